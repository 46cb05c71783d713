package ralvivio.com.model;

/**
 * One row of the local Collectioninfo, Choptitleinfo or Doneinfo table: a question id.
 * id stays 0 when no row was found.
 */
public class CollectionModel {

    /**
     * 0 marks "no row found", so a stored row must never have id 0.
     */
    private int id;
    private int qid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
