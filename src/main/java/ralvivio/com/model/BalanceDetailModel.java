package ralvivio.com.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A page of the account's transactions.
 */
public class BalanceDetailModel {

    private int status;
    private LinkedList<DataBean> data;

    public int getStatus() {
        return status;
    }

    public LinkedList<DataBean> getData() {
        return data;
    }

    /**
     * One transaction. Serializable because the detail screen receives it in a Bundle.
     * create_time is in seconds; trade_sort 0 is money going out, else coming in.
     */
    public static class DataBean implements Serializable {

        private String trade_name;
        /**
         * In seconds, so multiply by 1000 before building a java.util.Date, which counts
         * milliseconds.
         */
        private long create_time;
        private float amount;
        /**
         * Only 0 means money going out; any other value, not just 1, counts as coming in.
         */
        private int trade_sort;

        public String getTrade_name() {
            return trade_name;
        }

        public long getCreate_time() {
            return create_time;
        }

        public float getAmount() {
            return amount;
        }

        public int getTrade_sort() {
            return trade_sort;
        }
    }
}
