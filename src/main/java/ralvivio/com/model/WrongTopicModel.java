package ralvivio.com.model;

/**
 * One row of the local WrongTopicinfo table: a wrongly answered question (qid) of an exam
 * type with the option picked. id stays 0 when no row was found.
 */
public class WrongTopicModel {

    /**
     * Since 0 marks "no row found", a stored row must have an id other than 0.
     */
    private int id;
    private int type;
    private int qid;
    private int pick;
    private int number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getPick() {
        return pick;
    }

    public void setPick(int pick) {
        this.pick = pick;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
