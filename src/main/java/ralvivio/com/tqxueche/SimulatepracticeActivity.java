/*
 * Shows the pre-exam screen for a mock test of subject 1 or 4 and passes the exam parameters on to
 * StartexamActivity. onCreate reads km_type, exam_type, Summax and Summin from the launching
 * intent, each defaulting to 0, before into() binds the views, because into() uses km_type to
 * choose the time limit, title and tip text. The header row with the student's name and avatar
 * depends on the shared MyApplication.student. When it is null, the header is clickable and opens
 * LoginActivity, and onResume checks it again after the user returns. The start button forwards
 * the four values unchanged.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.SimulationTestIdsModel;
import ralvivio.com.util.Util;

public class SimulatepracticeActivity extends BaseActivity implements View.OnClickListener {

    TextView simulate_user;
    TextView simulate_models;
    TextView simulate_time;
    TextView simulate_standard;
    TextView simulate_therules;
    Button willbegin_btn;
    String user;
    int exam_type;
    LinearLayout simulate_layout_top;
    ImageView simulate_headportrait_img;
    Context mContext;
    TextView willbegin_tishi;

    private int km_type;

    /**
     * The question range received from the launching intent, forwarded to StartexamActivity
     * without being read here.
     */
    private int Summax;
    private int Summin;

    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the network callbacks in ExerciseIds and the analytics calls have a Context.
        mContext = this;
        setContentView(R.layout.activity_simulate_practice);
        Intent intent = getIntent();
        km_type = intent.getIntExtra("km_type", 0);
        exam_type = intent.getIntExtra("exam_type", 0);
        Summax = intent.getIntExtra("Summax", 0);
        Summin = intent.getIntExtra("Summin", 0);
        // into() must run after km_type is read. For any km_type other than 1 or 4, neither branch
        // in into() runs, and the layout's own texts and the default title remain.
        into();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so simulate_layout_top is already bound. After a successful
        // login the header is disabled and shows the name. With no student it is re-enabled, which
        // undoes the setClickable(false) that onClick applied before opening LoginActivity.
        if (MyApplication.student != null) {
            simulate_layout_top.setClickable(false);
            simulate_user.setText(MyApplication.student.getStudent_name());
        } else {
            simulate_layout_top.setClickable(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.simulate_layout_top:
                user = simulate_user.getText().toString();
                if (MyApplication.student == null) {
                    // The analytics event is keyed by subject number, so km_type 4 records {"4":
                    // "head"} under General.N2.
                    HashMap<String, String> loing_map = new HashMap<String, String>();
                    loing_map.put(km_type + "", "head");
                    MobclickAgent.onEvent(mContext, General.N2, loing_map);
                    mIntent = new Intent(this, LoginActivity.class);
                    startActivity(mIntent);
                    // The header stays disabled until onResume runs, so a second tap before then
                    // does nothing.
                    simulate_layout_top.setClickable(false);
                }
                break;
            case R.id.willbegin_btn:
                HashMap<String, String> mo_map = new HashMap<String, String>();
                mo_map.put(km_type + "", "startexam");
                MobclickAgent.onEvent(mContext, General.N2, mo_map);
                // exam_type comes from the caller; SimulationTestFragment sends 1.
                mIntent = new Intent(this, StartexamActivity.class);
                mIntent.putExtra("km_type", km_type);
                mIntent.putExtra("exam_type", exam_type);
                mIntent.putExtra("Summax", Summax);
                mIntent.putExtra("Summin", Summin);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    public void into() {
        simulate_headportrait_img = (ImageView) findViewById(R.id.simulate_headportrait_img);
        // The avatar loads only when a student exists and its image URL is not the empty string;
        // otherwise the layout's own image stays.
        if (MyApplication.student != null && !"".equals(MyApplication.student.getStudent_image_new())) {
            // default_item is shown while loading, for an empty URI and on failure. The bitmap is
            // cached in memory and on disk and fades in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_item)
                    .showImageForEmptyUri(R.drawable.default_item)
                    .showImageOnFail(R.drawable.default_item)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
            ImageLoader.getInstance().displayImage(MyApplication.student.getStudent_image_new(), simulate_headportrait_img, options);
        }
        simulate_layout_top = (LinearLayout) findViewById(R.id.simulate_layout_top);
        simulate_layout_top.setOnClickListener(this);
        simulate_user = (TextView) findViewById(R.id.simulate_user);
        simulate_models = (TextView) findViewById(R.id.simulate_models);
        simulate_time = (TextView) findViewById(R.id.simulate_time);
        simulate_standard = (TextView) findViewById(R.id.simulate_standard);
        simulate_therules = (TextView) findViewById(R.id.simulate_therules);
        willbegin_tishi = (TextView) findViewById(R.id.willbegin_tishi);
        // Subject 1 allows 45 minutes and deducts 1 point per wrong answer. Subject 4 allows 30
        // minutes and deducts 2 points. Both tips give 90 as the pass mark.
        if (km_type == 1) {
            simulate_time.setText("45分钟");
            setTitle("科目一模拟考试");
            willbegin_tishi.setText("温馨提示：全真模拟考试下不能修改答案，每做错1道题扣1分,合格标准为90分");
        } else if (km_type == 4) {
            simulate_time.setText("30分钟");
            setTitle("科目四模拟考试");
            willbegin_tishi.setText("温馨提示：全真模拟考试下不能修改答案，每做错1道题扣2分,合格标准为90分");
        }
        willbegin_btn = (Button) findViewById(R.id.willbegin_btn);
        willbegin_btn.setOnClickListener(this);
    }

    /**
     * Requests the simulation question ids for km_type and exam_type when Util.CheckNetwork
     * reports a connection. On HTTP 200 the body is read into a local model. A transport failure
     * shows "server connection failed", and no network shows "network request failed".
     */
    public void ExerciseIds() {
        if (Util.CheckNetwork(mContext)) {
            ralvivio.com.api.Retrofit.getApiService().getSimulationTestIdIds(km_type, exam_type)
                    .enqueue(new Callback<SimulationTestIdsModel>() {
                        @Override
                        public void onResponse(Response<SimulationTestIdsModel> response,
                                               Retrofit retrofit) {
                            if (response.code() == 200) {
                                SimulationTestIdsModel model = response.body();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(mContext, "服务器连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    }

}
