package ralvivio.com.model;

import java.util.List;

/**
 * Question ids of a mock exam, in the order to ask them.
 */
public class SimulationTestIdsModel {

    private int status;
    /**
     * Don't sort or dedupe this list; each id's position is its place in the exam.
     */
    private List<Integer> data;

    public int getStatus() {
        return status;
    }

    public List<Integer> getData() {
        return data;
    }
}
