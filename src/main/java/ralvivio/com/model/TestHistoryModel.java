package ralvivio.com.model;

/**
 * One row of the local TestHistoryinfo table: an exam's score, time used, date and its
 * right (fors), wrong and unanswered (didnt) counts.
 */
public class TestHistoryModel {

    private int id;
    private int score;
    /**
     * time and date are kept as the strings the table holds; nothing here parses them.
     */
    private String time;
    private String date;
    private int fors;
    private int wrong;
    private int didnt;

    public void setId(int id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFors(int fors) {
        this.fors = fors;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public void setDidnt(int didnt) {
        this.didnt = didnt;
    }
}
