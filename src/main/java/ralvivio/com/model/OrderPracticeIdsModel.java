/*
 * A plain data holder: a status code plus a list of chapter entries. Each entry carries km_type,
 * exercise_chapter, chapter_name, chapter_image, set_num and a list of integer ids in ceIds. The
 * getters return the stored lists themselves, not copies, so a caller that changes a returned list
 * changes the model. Every field keeps its Java default, 0 or null, until its setter runs.
 */
package ralvivio.com.model;

import java.util.List;

public class OrderPracticeIdsModel {

    /**
     * Stays 0 until setStatus is called.
     */
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int km_type;
        private String chapter_name;
        private int exercise_chapter;
        private String chapter_image;
        private int set_num;
        /**
         * Null until setCeIds runs; getCeIds hands back this same list instance.
         */
        private List<Integer> ceIds;

        public int getKm_type() {
            return km_type;
        }

        public void setKm_type(int km_type) {
            this.km_type = km_type;
        }

        public int getExercise_chapter() {
            return exercise_chapter;
        }

        public void setExercise_chapter(int exercise_chapter) {
            this.exercise_chapter = exercise_chapter;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public void setChapter_name(String chapter_name) {
            this.chapter_name = chapter_name;
        }

        public String getChapter_image() {
            return chapter_image;
        }

        public void setChapter_image(String chapter_image) {
            this.chapter_image = chapter_image;
        }

        public int getSet_num() {
            return set_num;
        }

        public void setSet_num(int set_num) {
            this.set_num = set_num;
        }

        public List<Integer> getCeIds() {
            return ceIds;
        }

        public void setCeIds(List<Integer> ceIds) {
            this.ceIds = ceIds;
        }
    }
}
