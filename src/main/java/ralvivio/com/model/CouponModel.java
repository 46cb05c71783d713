package ralvivio.com.model;

import java.util.List;

/**
 * A page of the student's coupons.
 */
public class CouponModel {

    private int status;
    private String msg;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One coupon. Times are in seconds, end_time 0 meaning no end; coupon_type 1 is for
     * sign-ups, else for lessons.
     */
    public static class DataBean {

        private long start_time;
        /**
         * Check for 0 before comparing with the current time, or every coupon without an end looks
         * expired. Compare against System.currentTimeMillis() / 1000, since the times are in
         * seconds.
         */
        private long end_time;
        /**
         * Only 1 is for sign-ups; every other value counts as a lesson coupon.
         */
        private int coupon_type;
        private float money;
        private String use_condition_str;

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getCoupon_type() {
            return coupon_type;
        }

        public float getMoney() {
            return money;
        }

        public String getUse_condition_str() {
            return use_condition_str;
        }
    }
}
