/*
 * Holds a page of evaluations as a status and a list of beans, each with the student's name and
 * image, the anonymity flag, the time, the text and the score. Unlike most replies here, it has no
 * message field.
 */
package ralvivio.com.model;

import java.util.List;

/**
 * A page of evaluations of a school or a coach.
 */
public class EvaluateModel {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One evaluation; create_time is in seconds, is_anonymous 1 hides the name.
     */
    public static class DataBean {

        private String student_name;
        private int is_anonymous;
        private String student_image_new;
        /**
         * This value must be multiplied by 1000 before it goes into java.util.Date, which counts
         * milliseconds, e.g. 1000 seconds become 1,000,000 ms.
         */
        private long create_time;
        private String description;
        private int evaluate_score;

        public String getStudent_name() {
            return student_name;
        }

        public int getIs_anonymous() {
            return is_anonymous;
        }

        public String getStudent_image_new() {
            return student_image_new;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getDescription() {
            return description;
        }

        public int getEvaluate_score() {
            return evaluate_score;
        }
    }
}
