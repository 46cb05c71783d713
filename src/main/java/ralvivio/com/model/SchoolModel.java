/*
 * Holds a page of schools as a status and a list of school beans; each bean has the school's name,
 * image, score, distance text, description, address, map position and its list of class beans.
 * Both bean types are Serializable, so a school and its classes can go into one Intent extra.
 */
package ralvivio.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of schools, each with its classes.
 */
public class SchoolModel {

    private int status;
    /**
     * Unlike most replies here, this one has no message field.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One school. Serializable because screens pass it in an Intent. distance is text
     * made by the server; lat and lng place the school on a map.
     */
    public static class DataBean implements Serializable {

        private int school_id;
        private String school_name;
        private String school_image;
        private int school_score;
        /**
         * Because distance is text, sorting by it compares characters, e.g. "10" sorts before "2".
         */
        private String distance;
        private String description;
        private String school_address;
        private double lat;
        private double lng;
        /**
         * Each entry is a SchoolClassListBean from below, so the classes arrive in the same reply
         * as their school.
         */
        private List<SchoolClassListBean> school_class_list;

        public int getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getSchool_image() {
            return school_image;
        }

        public int getSchool_score() {
            return school_score;
        }

        public String getDistance() {
            return distance;
        }

        public String getDescription() {
            return description;
        }

        public String getSchool_address() {
            return school_address;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public List<SchoolClassListBean> getSchool_class_list() {
            return school_class_list;
        }

        /**
         * One class of the school. class_type 1 shows the prices, 2 the deposit text;
         * license_type is the licence code ("1".."9").
         */
        public static class SchoolClassListBean implements Serializable {

            private int class_id;
            private String class_name;
            private String selling_point;
            /**
             * license_type is a String here but an int in ClassModel, so comparing the two needs a
             * conversion, e.g. "3" against 3.
             */
            private String license_type;
            private int class_type;
            /**
             * deposit is an int here but a float in ClassModel, so a deposit with cents only shows
             * up in the class details.
             */
            private int deposit;
            /**
             * sale_price and market_price are both ints, so their difference is a whole number,
             * e.g. 3500 - 3000 = 500.
             */
            private int sale_price;
            private int market_price;
            /**
             * deposit_desc is free text, used in place of the prices when class_type is 2, as
             * noted above.
             */
            private String deposit_desc;

            public int getClass_id() {
                return class_id;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getSelling_point() {
                return selling_point;
            }

            public String getLicense_type() {
                return license_type;
            }

            public int getClass_type() {
                return class_type;
            }

            public int getDeposit() {
                return deposit;
            }

            public int getSale_price() {
                return sale_price;
            }

            public int getMarket_price() {
                return market_price;
            }

            public String getDeposit_desc() {
                return deposit_desc;
            }
        }
    }
}
