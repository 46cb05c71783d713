/*
 * Holds the reply that describes one class: a status and a message around a single data bean with
 * the class's name, prices, deposit, licence and schedule details. The types have getters only, so
 * nothing in them changes the values once they are filled.
 */
package ralvivio.com.model;

import java.io.Serializable;

/**
 * Details of one class.
 */
public class ClassModel {

    /**
     * Status of the reply; as in the package's other replies, 0 means success.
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
     * The class. Serializable because SignUpActivity receives it in a Bundle; deposit is the
     * amount paid at sign-up.
     */
    public static class DataBean implements Serializable {

        private int class_id;
        private int class_type;
        private String class_name;
        /**
         * The prices are whole numbers while deposit is a float, so only the deposit can carry
         * cents.
         */
        private int sale_price;
        private int market_price;
        private float deposit;
        private String deposit_desc;
        private String include;
        private String not_include;
        /**
         * license_type is an int here but a String in SchoolModel's class list, so the two can
         * only be compared after a conversion, e.g. 3 against "3".
         */
        private int license_type;
        private String car_type;
        /**
         * begin_time and course_hours stay text as the server sends them and are not parsed into
         * times or numbers.
         */
        private String begin_time;
        private String course_hours;
        private String notes;
        private String selling_point;
        /**
         * transportation_way, notes and selling_point are free text that is shown as it arrives.
         */
        private String transportation_way;

        public int getClass_id() {
            return class_id;
        }

        public int getClass_type() {
            return class_type;
        }

        public String getClass_name() {
            return class_name;
        }

        public int getSale_price() {
            return sale_price;
        }

        public int getMarket_price() {
            return market_price;
        }

        public float getDeposit() {
            return deposit;
        }

        public String getDeposit_desc() {
            return deposit_desc;
        }

        public String getInclude() {
            return include;
        }

        public String getNot_include() {
            return not_include;
        }

        public int getLicense_type() {
            return license_type;
        }

        public String getCar_type() {
            return car_type;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getCourse_hours() {
            return course_hours;
        }

        public String getNotes() {
            return notes;
        }

        public String getSelling_point() {
            return selling_point;
        }

        public String getTransportation_way() {
            return transportation_way;
        }
    }
}
