package ralvivio.com.model;

import java.util.List;

/**
 * A coach's time slots of one day.
 */
public class AvailByDayModel {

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
     * One slot: its id, start time text ("08:00") and state, 0 free, 1 booked, 2 not set.
     */
    public static class DataBean {

        private int avail_id;
        /**
         * This is text, so ordering by it works only while times are zero-padded: "08:00" sorts
         * before "10:00", but "8:00" would not.
         */
        private String start_time;
        private int state;
        /**
         * A String here, unlike the int class_type of the class models.
         */
        private String class_type;

        public int getAvail_id() {
            return avail_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getState() {
            return state;
        }

        public String getClass_type() {
            return class_type;
        }
    }
}
