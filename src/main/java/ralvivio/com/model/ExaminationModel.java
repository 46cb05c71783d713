package ralvivio.com.model;

/**
 * Question range of a subject: max is the number of questions, min the lowest id.
 */
public class ExaminationModel {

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
     * The range itself.
     */
    public static class DataBean {

        /**
         * max is a count, not an id: with min 1 and max 100, the highest id is 100 only if the ids
         * have no gaps.
         */
        private int max;
        private int min;

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }
    }
}
