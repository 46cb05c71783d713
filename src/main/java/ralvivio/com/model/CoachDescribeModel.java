/*
 * Holds the reply for one coach: a status, a message and a data bean with the coach's id, name,
 * score and image, and with the school the coach belongs to.
 */
package ralvivio.com.model;

/**
 * Details of one coach.
 */
public class CoachDescribeModel {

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
     * The coach and the school he teaches for.
     */
    public static class DataBean {

        private int coach_id;
        private String coach_name;
        /**
         * school_id ties the coach to the school whose name and address follow, so one reply is
         * enough to show both.
         */
        private int school_id;
        private String school_name;
        private String school_address;
        /**
         * coach_score is a whole number, whereas the score of a student's evaluation in
         * CommentsModel is a float.
         */
        private int coach_score;
        private String coach_image_new;

        public int getCoach_id() {
            return coach_id;
        }

        public String getCoach_name() {
            return coach_name;
        }

        public int getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getSchool_address() {
            return school_address;
        }

        public int getCoach_score() {
            return coach_score;
        }

        public String getCoach_image_new() {
            return coach_image_new;
        }
    }
}
