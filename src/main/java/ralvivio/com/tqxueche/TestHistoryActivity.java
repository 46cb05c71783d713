/*
 * Shows the stored exam history: totals of right, wrong and unanswered questions with their
 * shares, the best score, a ring chart and a list of past exams. into() runs once from onCreate
 * and reads everything from DBHelper, so the screen shows the database as it was when the screen
 * was created. When TestHistorSelect returns no rows, the summary layout is hidden and a
 * placeholder text takes its place.
 */
package ralvivio.com.tqxueche;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;

import ralvivio.com.adapter.ScalelistAdapter;
import ralvivio.com.model.TestHistoryModel;
import ralvivio.com.util.DBHelper;
import ralvivio.com.view.RingView;

public class TestHistoryActivity extends BaseActivity {
    DBHelper mDBHelper;
    RingView scale_ringView;
    TextView scale_check, scale_check_txt, scale_txtnot;
    TextView scale_error, scale_error_txt;
    TextView scale_notdoing, scale_notdoing_txt;
    ArrayList<TestHistoryModel> Scalelist_list;
    ScalelistAdapter mScalelistAdapter;
    ListView scale_list_view;
    int Total_dui, Total_cuo, Total_meizuo, Max_Score;
    TextView scale_maxscore;
    LinearLayout scale_lin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testhistory);
        into();
    }
    public void into(){
        mDBHelper=new DBHelper(this);
        Scalelist_list=new ArrayList<>();
        setTitle("考试记录");
        scale_lin= (LinearLayout) findViewById(R.id.scale_lin);
        scale_txtnot= (TextView) findViewById(R.id.scale_txtnot);
        scale_ringView = (RingView) findViewById(R.id.scale_ringView);
        scale_check = (TextView) findViewById(R.id.scale_check);
        scale_error = (TextView) findViewById(R.id.scale_error);
        scale_notdoing = (TextView) findViewById(R.id.scale_notdoing);
        scale_check_txt = (TextView) findViewById(R.id.scale_check__txt);
        scale_error_txt = (TextView) findViewById(R.id.scale_error_txt);
        scale_notdoing_txt = (TextView) findViewById(R.id.scale_notdoing_txt);
        scale_list_view=(ListView)findViewById(R.id.scale_list_view);
        scale_maxscore=(TextView)findViewById(R.id.scale_maxscore);
        // Replaces the empty list created above with the database rows.
        Scalelist_list=mDBHelper.TestHistorSelect();
        // Totals are read only when at least one record exists; the shares below divide by the sum
        // of the three totals.
        if (Scalelist_list.size()>0){

            Total_dui = mDBHelper.getFors();
            Total_cuo = mDBHelper.getWrong();
            Total_meizuo = mDBHelper.getDidnt();
            Max_Score=mDBHelper.getMaxScore();
            scale_maxscore.setText("您的最高历史成绩为"+Max_Score+"分");
            scale_check_txt.setText("做对了" + Total_dui + "道题");
            scale_error_txt.setText("做错了" + Total_cuo + "道题");
            scale_notdoing_txt.setText("未做" + Total_meizuo + "道题");

            // Default-locale format with at most two fraction digits. For example, 45 right of 60
            // gives 75 and shows "75", while 1 of 3 gives 33.333… and shows "33.33".
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);

            // The cast to float comes before the division; integer division would give 0 for any
            // count smaller than the total.
            String dui_b = numberFormat.format((float) Total_dui / (Total_cuo + Total_dui + Total_meizuo) * 100);
            String cuo_b = numberFormat.format((float) Total_cuo / (Total_cuo + Total_dui + Total_meizuo) * 100);
            String meizuo_b = numberFormat.format((float) Total_meizuo / (Total_cuo + Total_dui + Total_meizuo) * 100);
            scale_check.setText("占" + dui_b + "%");
            scale_error.setText("占" + cuo_b + "%");
            scale_notdoing.setText("占" + meizuo_b + "%");

            // The ring gets the right and wrong counts with the sum of all three as its maximum,
            // and all three are set before refalsh is called.
            scale_ringView.setCount(Total_dui);
            scale_ringView.setCount_error(Total_cuo);
            scale_ringView.setMaxCount(Total_cuo + Total_dui + Total_meizuo);
            scale_ringView.refalsh();
            mScalelistAdapter=new ScalelistAdapter(this,Scalelist_list);
            scale_list_view.setAdapter(mScalelistAdapter);

        }else{
            Toast.makeText(this,"还没有考试记录！",Toast.LENGTH_LONG).show();
            scale_lin.setVisibility(View.GONE);
            scale_txtnot.setText("暂无考试记录 ...");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
