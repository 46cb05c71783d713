package ralvivio.com.model;

import java.io.Serializable;

/**
 * Reply of the order, password and exercise calls: status (0 = success) and message. A created
 * order (sign-up or lesson) also carries data with its order number and amount; other calls
 * leave data absent. Serializable because SignUpActivity hands it on in a Bundle.
 */
public class ApplyModel implements Serializable {

    /**
     * Check status first, since only calls that create an order fill data.
     */
    private int status;
    private String msg;
    /**
     * Null when the reply has no data.
     */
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
     * The created order: its number and the amount to pay.
     */
    public static class DataBean implements Serializable {

        /**
         * Must stay Serializable: writing an ApplyModel writes this object too, and a
         * non-Serializable field makes that fail.
         */
        private String order_sn;
        private float money;

        public String getOrder_sn() {
            return order_sn;
        }

        public float getMoney() {
            return money;
        }
    }
}
