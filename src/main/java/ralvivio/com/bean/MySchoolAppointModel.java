package ralvivio.com.bean;

import java.io.Serializable;

/**
 * The student's latest sign-up order.
 */
public class MySchoolAppointModel {

    /**
     * With no initializers or setters, a field the reply leaves out stays 0, 0.0f or null.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The order. Serializable because the payment screen receives it in a Bundle.
     * order_state 1 is unpaid; class_type 1 is a normal class; driving_rank is the licence
     * code; deposit is paid now and the rest of sale_price at the school.
     */
    public static class DataBean implements Serializable {

        private String order_sn;
        private String linkman;
        private String school_name;
        private int order_state;
        private String full_name;
        private String phone;
        private String area_name;
        /**
         * An int here, while SchoolClassListBean.license_type carries the licence code as a
         * String.
         */
        private int driving_rank;
        private int class_type;
        /**
         * The amount left for the school is sale_price minus deposit: 3000.0 - 500.0 leaves
         * 2500.0.
         */
        private float sale_price;
        private float deposit;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getSchool_name() {
            return school_name;
        }

        public int getOrder_state() {
            return order_state;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getArea_name() {
            return area_name;
        }

        public int getDriving_rank() {
            return driving_rank;
        }

        public int getClass_type() {
            return class_type;
        }

        public float getSale_price() {
            return sale_price;
        }

        public float getDeposit() {
            return deposit;
        }
    }
}
