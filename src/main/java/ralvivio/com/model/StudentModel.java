package ralvivio.com.model;

import java.io.Serializable;

/**
 * The student's account as the wallet shows it.
 */
public class StudentModel {

    private int status;
    private String msg;
    /**
     * Only DataBean is Serializable, so hand getData() to the recharge screen, not the model.
     */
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
     * Serializable because the wallet hands it to the recharge screen.
     */
    public static class DataBean implements Serializable {

        private int student_id;
        private String student_name;
        /**
         * A float, like available_predeposit in LoginModel.DataBean.
         */
        private float available_predeposit;

        public int getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public float getAvailable_predeposit() {
            return available_predeposit;
        }
    }
}
