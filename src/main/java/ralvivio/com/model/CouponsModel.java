package ralvivio.com.model;

/**
 * The best usable coupon for an order, now tied to it.
 */
public class CouponsModel {

    /**
     * data is a single coupon here, unlike the list in CouponModel.
     */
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
     * The coupon: its id, the amount it takes off and its condition.
     */
    public static class DataBean {

        private int coupon_id;
        /**
         * This is taken off the order: 200.0 less a 20.0 coupon leaves 180.0 to pay.
         */
        private float money;
        private String use_condition_str;

        public int getCoupon_id() {
            return coupon_id;
        }

        public float getMoney() {
            return money;
        }

        public String getUse_condition_str() {
            return use_condition_str;
        }
    }
}
