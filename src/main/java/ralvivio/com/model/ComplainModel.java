package ralvivio.com.model;

/**
 * The student's complaint about a lesson order.
 */
public class ComplainModel {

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
     * Text and kind of the complaint.
     */
    public static class DataBean {

        private String description;
        /**
         * An int code; this class names none of its values, so compare the numbers the server
         * sends.
         */
        private int complain_state;

        public String getDescription() {
            return description;
        }

        public int getComplain_state() {
            return complain_state;
        }
    }
}
