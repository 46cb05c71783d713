/*
 * Shows the teaching log for one class order. onCreate binds the views with ButterKnife, reads a
 * serialized MyClassOrderModel.DataBean from the "data" extra and fills in the coach name, phone,
 * order time, price, hour count and star score from it. loadData then fetches the log text using
 * the order number and coach id. Tapping the phone icon calls the coach through Util.callPhone.
 * onDestroy unbinds the views so that a late network reply finds txtLog null and does nothing.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.model.CoachLogModel;
import ralvivio.com.model.MyClassOrderModel;
import ralvivio.com.util.Util;
import ralvivio.com.widget.StarLinearLayout;

public class CoachLogActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.fragment_my_image_user)
    ImageView fragmentMyImageUser;
    @Bind(R.id.txt_coach_name)
    TextView txtCoachName;
    @Bind(R.id.lin_star)
    StarLinearLayout linStar;
    @Bind(R.id.txt_coach_phone)
    TextView txtCoachPhone;
    @Bind(R.id.img_phone)
    ImageView imgPhone;
    @Bind(R.id.txt_appoint_time)
    TextView txtAppointTime;
    @Bind(R.id.txt_price)
    TextView txtPrice;
    @Bind(R.id.txt_hour_count)
    TextView txtHourCount;
    @Bind(R.id.txt_log)
    TextView txtLog;

    Context context;
    /**
     * Comes from the launching intent and is also used by the phone click.
     */
    MyClassOrderModel.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_log);
        // Must follow setContentView so the ids resolve, and must come before any bound field is
        // used.
        ButterKnife.bind(this);
        context = this;
        setTitle("教学日志");
        // The extra must be present and of this type, because it is used on the next line without
        // a check.
        data = (MyClassOrderModel.DataBean) getIntent().getSerializableExtra("data");
        txtCoachName.setText(data.getCoach_name());
        txtCoachPhone.setText(data.getCoach_phone());
        txtAppointTime.setText(data.getOrder_time());
        // Adds a yuan sign before the amount, so a money value of 80 shows as "￥80".
        txtPrice.setText("￥" + data.getMoney());
        // Adds the hour unit after the count.
        txtHourCount.setText(data.getHour_count() + "小时");
        linStar.setSatr(data.getCoach_score());
        loadData();
    }

    void loadData() {
        // The log is identified by order number together with coach id.
        ralvivio.com.api.Retrofit.getApiService().getOrderLog(data.getOrder_sn(), data.getCoach_id()).enqueue(new Callback<CoachLogModel>() {
            @Override
            public void onResponse(Response<CoachLogModel> response, Retrofit retrofit) {
                if (txtLog == null) return; // the screen was left and its views unbound
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        System.out.println(response.body().getData());
                        // On success the log text goes into txtLog; for a non-zero status the same
                        // view shows the server's msg instead of a toast.
                        txtLog.setText(response.body().getData());
                    } else {
                        txtLog.setText(response.body().getMsg());
                    }
                } else {
                    // A non-200 reply leaves txtLog unchanged and shows a toast.
                    Toast.makeText(CoachLogActivity.this, "服务器请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(CoachLogActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.img_phone)
    public void onClick() {
        // Dials the phone number from the intent data, not from the TextView.
        Util.callPhone(data.getCoach_phone(), context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the activity is torn down; a network callback that
        // returns later finds them null and does nothing.
        ButterKnife.unbind(this);
        super.onDestroy();
    }


}
