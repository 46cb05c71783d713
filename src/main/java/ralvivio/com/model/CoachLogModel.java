package ralvivio.com.model;

/**
 * The coach's teaching log of an order; data is the log text.
 */
public class CoachLogModel {

    private int status;
    private String msg;
    /**
     * The log arrives as a plain String, not as a DataBean object.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
