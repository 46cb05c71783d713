/*
 * Holds the login reply: a status, a message and the student's account bean. Unlike the other
 * beans in this package, this one has a setter for every field, so it can be rebuilt field by
 * field without a parsed reply, together with the authxcid token it carries.
 */
package ralvivio.com.model;

/**
 * Login reply; data is the logged-in student, kept in MyApplication.student.
 */
public class LoginModel {

    /**
     * Status of the login; as in the package's other replies, 0 means success.
     */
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
     * The student account. MyApplication rebuilds it from the "system" preferences
     * with the no-arg constructor and the setters, so names and types match those keys.
     */
    public static class DataBean {

        /**
         * The available and frozen balances are kept as separate floats; neither is derived from
         * the other here.
         */
        private float available_predeposit;
        private float freeze_predeposit;
        private int identity_type;
        private String identity_value;
        private String ip;
        /**
         * last_login is a long and login_times an int, so whatever rebuilds the bean must read
         * each with the matching type.
         */
        private long last_login;
        private int login_times;
        /**
         * The int ids start at 0 on a bean built with the no-arg constructor and stay 0 until a
         * parsed reply or a setter fills them, so 0 here means unset.
         */
        private int student_id;
        private String student_name;
        private String student_phone;
        private String student_image_new;
        /**
         * study_state is an int code; this class does not check or name its values.
         */
        private int study_state;
        private int school_id;
        private int class_id;
        /**
         * Sent as the authxcid header of every request.
         */
        private String authxcid;

        /**
         * Each getter returns its field unchanged, and each setter overwrites it with no range or
         * null check, so any stored value comes back exactly as given.
         */
        public float getAvailable_predeposit() {
            return available_predeposit;
        }

        public void setAvailable_predeposit(float available_predeposit) {
            this.available_predeposit = available_predeposit;
        }

        public float getFreeze_predeposit() {
            return freeze_predeposit;
        }

        public void setFreeze_predeposit(float freeze_predeposit) {
            this.freeze_predeposit = freeze_predeposit;
        }

        public int getIdentity_type() {
            return identity_type;
        }

        public void setIdentity_type(int identity_type) {
            this.identity_type = identity_type;
        }

        public String getIdentity_value() {
            return identity_value;
        }

        public void setIdentity_value(String identity_value) {
            this.identity_value = identity_value;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public long getLast_login() {
            return last_login;
        }

        public void setLast_login(long last_login) {
            this.last_login = last_login;
        }

        public int getLogin_times() {
            return login_times;
        }

        public void setLogin_times(int login_times) {
            this.login_times = login_times;
        }

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getStudent_phone() {
            return student_phone;
        }

        public void setStudent_phone(String student_phone) {
            this.student_phone = student_phone;
        }

        public String getStudent_image_new() {
            return student_image_new;
        }

        public void setStudent_image_new(String student_image_new) {
            this.student_image_new = student_image_new;
        }

        public int getStudy_state() {
            return study_state;
        }

        public void setStudy_state(int study_state) {
            this.study_state = study_state;
        }

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        /**
         * On a bean built with the no-arg constructor this stays null until setAuthxcid is called.
         */
        public String getAuthxcid() {
            return authxcid;
        }

        /**
         * Replacing the token here changes what later readers of getAuthxcid send as the authxcid
         * header.
         */
        public void setAuthxcid(String authxcid) {
            this.authxcid = authxcid;
        }
    }
}
