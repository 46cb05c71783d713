package ralvivio.com.model;

import java.util.List;

/**
 * Ids of the questions the student collected or cut.
 */
public class MyIdsModel {

    private int status;
    /**
     * The ids are boxed, so compare them with equals: == on two Integer 1000s can be false.
     */
    private List<Integer> data;

    public int getStatus() {
        return status;
    }

    public List<Integer> getData() {
        return data;
    }
}
