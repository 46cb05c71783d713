/*
 * Holds a page of the student's lesson orders: a status, a message and a list of order beans, each
 * with the coach's details, the booked time, the amount, the hour count and the order state.
 */
package ralvivio.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the student's lesson orders.
 */
public class MyClassOrderModel {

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
     * One lesson order. Serializable because the order screens receive it in a Bundle.
     * order_state: 0 unpaid, 1 waiting for the lesson, 2 and 3 waiting for confirmation,
     * 4 to evaluate, 5 complained about, 6 done.
     */
    public static class DataBean implements Serializable {

        /**
         * id is a number and order_sn is text; the two are separate fields of the same order.
         */
        private int id;
        private String order_sn;
        private int coach_id;
        private String coach_name;
        private String coach_phone;
        private String coach_image_new;
        /**
         * The coach's score is copied into the order as an int, the same type CoachModel uses.
         */
        private int coach_score;
        /**
         * order_time and study_time stay text as sent and are not parsed into dates.
         */
        private String order_time;
        private float money;
        /**
         * hour_count is a whole number of hours, while money is a float amount for the order.
         */
        private int hour_count;
        /**
         * Code that picks actions from this state has to treat 2 and 3 alike, since the list above
         * gives both the same meaning; a value outside 0 to 6 has no listed meaning.
         */
        private int order_state;
        private int school_id;
        private String study_time;

        public int getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public int getCoach_id() {
            return coach_id;
        }

        public String getCoach_name() {
            return coach_name;
        }

        public String getCoach_phone() {
            return coach_phone;
        }

        public String getCoach_image_new() {
            return coach_image_new;
        }

        public int getCoach_score() {
            return coach_score;
        }

        public String getOrder_time() {
            return order_time;
        }

        public float getMoney() {
            return money;
        }

        public int getHour_count() {
            return hour_count;
        }

        public int getOrder_state() {
            return order_state;
        }

        public int getSchool_id() {
            return school_id;
        }

        public String getStudy_time() {
            return study_time;
        }
    }
}
