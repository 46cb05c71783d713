package ralvivio.com.model;

/**
 * A recharge order waiting for payment.
 */
public class ChargeOrderModel {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The order number and the amount to pay.
     */
    public static class DataBean {

        private String order_sn;
        /**
         * Named amount here but money in ApplyModel.DataBean; in both it is the sum to pay.
         */
        private float amount;

        public String getOrder_sn() {
            return order_sn;
        }

        public float getAmount() {
            return amount;
        }
    }
}
