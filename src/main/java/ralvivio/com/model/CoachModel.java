/*
 * Holds a page of coaches as a status, a message and a list of beans, each with the coach's id,
 * name, image, self-description, lesson-hour price, score and number of evaluations.
 */
package ralvivio.com.model;

import java.util.List;

/**
 * A page of coaches that can be booked on a day.
 */
public class CoachModel {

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
     * One coach; price is the price of a lesson hour.
     */
    public static class DataBean {

        private int coach_id;
        private String coach_name;
        private String coach_image_new;
        private String self_evaluation;
        /**
         * price is a double, while the order models keep their amounts as floats.
         */
        private double price;
        private int coach_score;
        /**
         * evaluate_num is a separate count and is not derived from coach_score.
         */
        private int evaluate_num;

        public int getCoach_id() {
            return coach_id;
        }

        public String getCoach_name() {
            return coach_name;
        }

        public String getCoach_image_new() {
            return coach_image_new;
        }

        public String getSelf_evaluation() {
            return self_evaluation;
        }

        public double getPrice() {
            return price;
        }

        public int getCoach_score() {
            return coach_score;
        }

        public int getEvaluate_num() {
            return evaluate_num;
        }
    }
}
