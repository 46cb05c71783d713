package ralvivio.com.model;

import java.util.List;

/**
 * Questions fetched by id.
 */
public class TestQuestionsModel {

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
     * One question. e_type 1 single choice, 2 multiple choice, 3 true/false; img_type 0 none,
     * 1 image, 2 video at new_image; choose_list holds the options joined by "|" and answer
     * the right letters ("A|C" for several) or 对/错. optional and didnot are the screen's own
     * state: the option picked and 1 once answered.
     */
    public static class DataBean {

        private int exercise_id;
        private String title;
        private int e_type;
        private int img_type;
        private String new_image;
        private String answer;
        /**
         * choose_list split on "|" gives the options in order, and the answer letters index into
         * it from A, e.g. choose_list "红|黄|绿" with answer "B" means 黄.
         */
        private String choose_list;
        private String note;
        /**
         * is_collect is the one server flag with a setter, so the screen can flip it locally
         * without refetching.
         */
        private boolean is_collect;
        private boolean is_cut;
        /**
         * optional and didnot stay 0 unless the reply carries them, so a freshly fetched question
         * reads as unanswered until the screen sets them.
         */
        private int optional;
        private int didnot;

        public int getExercise_id() {
            return exercise_id;
        }

        public String getTitle() {
            return title;
        }

        public int getE_type() {
            return e_type;
        }

        public int getImg_type() {
            return img_type;
        }

        public String getNew_image() {
            return new_image;
        }

        public String getAnswer() {
            return answer;
        }

        public String getChoose_list() {
            return choose_list;
        }

        public String getNote() {
            return note;
        }

        public boolean is_collect() {
            return is_collect;
        }

        public void setIs_collect(boolean is_collect) {
            this.is_collect = is_collect;
        }

        public boolean is_cut() {
            return is_cut;
        }

        public int getOptional() {
            return optional;
        }

        public void setOptional(int optional) {
            this.optional = optional;
        }

        public int getDidnot() {
            return didnot;
        }

        public void setDidnot(int didnot) {
            this.didnot = didnot;
        }
    }
}
