/*
 * Computes the score by subject: km_type 1 gives one point per right answer, 4 gives two, and any
 * other value leaves score at 0. Leaving through the home button or the come-again button calls
 * WrongDelete(1) when Selectqid(1) returns rows. The to-view button opens MainActivity and closes
 * this screen, while the wrong-topic button opens WrongtitleActivity with type 1 and keeps this
 * screen open.
 */
package ralvivio.com.tqxueche;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.util.DBHelper;

/**
 * Shows the result of the exam just finished, read from the static counters in General, and stores
 * it as a history record when the screen is first built.
 */
public class TestScoresActivity extends BaseActivity implements View.OnClickListener {
    int km_type;
    DBHelper mDBHelper;
    RelativeLayout sestscores_lin;
    TextView sestscores_user, sestscores_score_txt, sestscores_time_txt;
    LinearLayout sestscores_toview, sestscores_wrongtopic, sestscores_comeagain;
    int cuo, meizuo, score;
    String time_y;
    /**
     * True when the activity is rebuilt from saved state; into() uses it to skip the history
     * insert.
     */
    boolean recreated;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sestscores);
        recreated = savedInstanceState != null;
        km_type = getIntent().getIntExtra("km_type", 0);
        if (km_type == 1) {
            // Examples: 90 right gives 90 in subject 1, and 45 right gives 90 in subject 4.
            score = General.dui;
        } else if (km_type == 4) {
            score = General.dui * 2;
        }
        cuo = General.cuo;
        meizuo = General.meizuo;
        // General.time_s is taken as seconds and turned into the mm:ss string in time_y before
        // into() displays it.
        setTime_y(General.time_s);
        into();
    }

    public void into() {
        setTitle("考试成绩");
        sestscores_user= (TextView) findViewById(R.id.sestscores_user);
        sestscores_score_txt = (TextView) findViewById(R.id.sestscores_score_txt);
        sestscores_time_txt = (TextView) findViewById(R.id.sestscores_time_txt);
        sestscores_toview = (LinearLayout) findViewById(R.id.sestscores_toview);
        sestscores_lin = (RelativeLayout) findViewById(R.id.sestscores_lin);
        sestscores_wrongtopic = (LinearLayout) findViewById(R.id.sestscores_wrongtopic);
        sestscores_comeagain = (LinearLayout) findViewById(R.id.sestscores_comeagain);

        sestscores_toview.setOnClickListener(this);
        sestscores_wrongtopic.setOnClickListener(this);
        sestscores_comeagain.setOnClickListener(this);

        // The current time is stored with the record, while time_y holds the exam duration.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        String date = sDateFormat.format(new Date());
        mDBHelper=new DBHelper(this);
        if (MyApplication.student==null){
            sestscores_user.setText("未登录");
        }else{
            sestscores_user.setText(MyApplication.student.getStudent_name());
        }

        // A score of 90 or more selects the pass background, anything lower the other one.
        if (score>=90){
            sestscores_lin.setBackgroundResource(R.drawable.jige_bg);
        }else{
            sestscores_lin.setBackgroundResource(R.drawable.bujige_bg);
        }

        sestscores_score_txt.setText(""+score);
        sestscores_time_txt.setText(time_y);
        // Written on the first onCreate only, so recreating the activity adds no second row. The
        // score is the first argument, the right-answer count the fourth.
        if (!recreated) {
            mDBHelper.TestHistoryInsert(score,time_y,date,General.dui,cuo,meizuo);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            DBHelper mDBHelper = new DBHelper(this);
            // Rows are deleted only if Selectqid(1) finds any; the come-again button does the same
            // before closing.
            if (mDBHelper.Selectqid(1).size() > 0) {
                mDBHelper.WrongDelete(1);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sestscores_toview:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // finish() here means going back from MainActivity does not return to this result.
                finish();
                break;
            case R.id.sestscores_wrongtopic:
                HashMap<String, String> map_wrong = new HashMap<String, String>();
                map_wrong.put("" + km_type, "wrong");
                MobclickAgent.onEvent(this, General.N2, map_wrong);

                Intent mIntent = new Intent(this, WrongtitleActivity.class);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                // Unlike the other two buttons, this keeps both the screen and the rows.
                break;
            case R.id.sestscores_comeagain:
                HashMap<String, String> map_Rework = new HashMap<String, String>();
                map_Rework.put("" + km_type, "rework");
                MobclickAgent.onEvent(this, General.N2, map_Rework);
                DBHelper mDBHelper = new DBHelper(this);
                if (mDBHelper.Selectqid(1).size() > 0) {
                    mDBHelper.WrongDelete(1);
                }
                finish();
                break;
        }
    }

    /**
     * Splits seconds into minutes and seconds and pads each value below 10 with a zero: 605 gives
     * f=10 and m=5, so "10:05". Minutes are not capped at 59, so 3725 gives "62:05".
     */
    public void setTime_y(int time) {
        String ff, mm;
        int f = time / 60;
        int m = time % 60;
        if (f < 10) {
            ff = "0" + f;
        } else {
            ff = "" + f;
        }
        if (m < 10) {
            mm = "0" + m;
        } else {
            mm = "" + m;
        }
        time_y = ff + ":" + mm;
    }
}
