package ralvivio.com.model;

/**
 * Plain reply: status (0 = success) and the server's message.
 */
public class BaseModel {

    /**
     * The other models repeat status and msg rather than extending this class.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
