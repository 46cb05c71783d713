/*
 * Holds the reply with the student's referral code, nested in a data bean beside the status and
 * message.
 */
package ralvivio.com.model;

/**
 * The student's own referral code.
 */
public class CodeModel {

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
     * The code.
     */
    public static class DataBean {

        private String referral_code;

        public String getReferral_code() {
            return referral_code;
        }
    }
}
