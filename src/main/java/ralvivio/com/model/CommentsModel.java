/*
 * Holds the reply with a student's evaluation of a lesson order: a status, a message, and a bean
 * with the text, the score and the anonymity flag.
 */
package ralvivio.com.model;

/**
 * The student's evaluation of a lesson order.
 */
public class CommentsModel {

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
     * Text, score and whether it was given anonymously (1).
     */
    public static class DataBean {

        private String description;
        /**
         * The score is a float, so fractional values fit, whereas EvaluateModel holds scores as
         * ints.
         */
        private float evaluate_score;
        private int is_anonymous;

        public String getDescription() {
            return description;
        }

        public float getEvaluate_score() {
            return evaluate_score;
        }

        public int getIs_anonymous() {
            return is_anonymous;
        }
    }
}
