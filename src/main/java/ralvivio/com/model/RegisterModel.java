package ralvivio.com.model;

/**
 * Reply to a registration: status (0 = success) and the server's message.
 */
public class RegisterModel {

    /**
     * The same two fields as BaseModel, kept as a separate class.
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
