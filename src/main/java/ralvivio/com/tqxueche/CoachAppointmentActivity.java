/*
 * Books practice hours with a coach for one day. The coach's slots for that day are fetched and
 * laid out as cells in a grid; bookable cells move in and out of lstSelect on each tap, and submit
 * turns the selection into one order. The order's start time is the day's timestamp with the hour
 * and minute of the earliest chosen slot. On success the reply goes to ConfirmPaymentActivity and
 * this screen closes; a refused order reloads the slots.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.model.AvailByDayModel;
import ralvivio.com.model.LoginModel;
import ralvivio.com.util.DateConvertUtil;
import ralvivio.com.util.Util;
import ralvivio.com.widget.LinearLayoutClassTime;

/**
 * 预约练车: 教练当天的时段(可预约的可选中), 选好后下单, 再去确认支付.
 */
public class CoachAppointmentActivity extends BaseActivity {
    Context context;
    GridLayout mGridLayout;
    TextView mTextViewCount;
    Button mButtonAppoint;
    ProgressDialog dialog;

    int coachId;
    int schoolId;
    String start_time;//当天时间戳(秒)
    String schoolName;
    /**
     * Holds the same bean objects the grid cells were built from; showAvail clears it on every
     * load, so it never outlives the grid it belongs to.
     */
    ArrayList<AvailByDayModel.DataBean> lstSelect = new ArrayList<>();//选中的时段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_appointment);
        init();
    }

    void init() {
        setTitle("预约练车");
        context = this;
        Intent intent = getIntent();
        // Missing int extras become 0 and missing strings null; a null start_time only skips the
        // date label here.
        coachId = intent.getIntExtra("coach_id", 0);
        start_time = intent.getStringExtra("start_time");
        schoolName = intent.getStringExtra("School_name");
        schoolId = intent.getIntExtra("School_id", 0);

        ((TextView) findViewById(R.id.txt_school_name)).setText(schoolName);
        if (start_time != null) {
            ((TextView) findViewById(R.id.txt_date)).setText(DateConvertUtil.timeStampToString(Long.parseLong(start_time), "MM月dd日"));
        }
        mGridLayout = (GridLayout) findViewById(R.id.grid_time);
        mTextViewCount = (TextView) findViewById(R.id.txt_count);
        mButtonAppoint = (Button) findViewById(R.id.btn_appoint);
        mButtonAppoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The progress dialog is built once and is shown and dismissed around each submit request.
        dialog = Util.getDialog(context, "正在提交订单...");
        loadAvail();
    }

    //当天的时段
    void loadAvail() {
        // With no network nothing is requested and the grid keeps whatever it showed before.
        if (!Util.CheckNetwork(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        ralvivio.com.api.Retrofit.getApiService().getAvailByDay(coachId, start_time).enqueue(new Callback<AvailByDayModel>() {
            @Override
            public void onResponse(Response<AvailByDayModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        showAvail(response.body().getData());
                    } else {
                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void showAvail(List<AvailByDayModel.DataBean> lst) {
        // Clearing the grid, the selection and the count first means a reload after a refused
        // order starts from the server's states with "已选0小时".
        mGridLayout.removeAllViews();
        lstSelect.clear();
        showCount();
        for (final AvailByDayModel.DataBean bean : lst) {
            final LinearLayoutClassTime cell = new LinearLayoutClassTime(context);
            cell.setState(bean.getState(), bean.getStart_time(), bean.getClass_type(), stateText(bean.getState()));
            // Only STATE_CAN_APPOINT cells get a listener; booked, unset and other cells show
            // their label but ignore taps.
            if (bean.getState() == LinearLayoutClassTime.STATE_CAN_APPOINT) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击切换选中
                        int state = lstSelect.remove(bean) ? LinearLayoutClassTime.STATE_CAN_APPOINT : LinearLayoutClassTime.STATE_SELECT;
                        if (state == LinearLayoutClassTime.STATE_SELECT) {
                            lstSelect.add(bean);
                        }
                        cell.setState(state, bean.getStart_time(), bean.getClass_type(), stateText(state));
                        showCount();
                    }
                });
            }
            mGridLayout.addView(cell);
        }
    }

    /**
     * Maps a cell state to its label; any state not matched here, including STATE_CAN_APPOINT,
     * reads "可预约".
     */
    String stateText(int state) {
        if (state == LinearLayoutClassTime.STATE_ALREADY_APPOINT) {
            return "已预约";
        } else if (state == LinearLayoutClassTime.STATE_NO_SET) {
            return "未设置";
        } else if (state == LinearLayoutClassTime.STATE_SELECT) {
            return "已选中";
        }
        return "可预约";
    }

    void showCount() {
        // Each chosen slot counts as one hour, so three chosen slots show "已选3小时".
        mTextViewCount.setText("已选" + lstSelect.size() + "小时");
    }

    //提交预约订单
    void submit() {
        if (lstSelect.size() == 0) {
            Toast.makeText(context, "请选择预约时段", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Util.CheckNetwork(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the avail ids with commas and keeps the earliest start by string comparison; for
        // example slot 12 at "10:00" and slot 15 at "09:00" give "12,15" and first "09:00", since
        // "HH:mm" text sorts in time order.
        String avail_id = "";
        String first = null;
        for (AvailByDayModel.DataBean bean : lstSelect) {
            avail_id += (avail_id.length() == 0 ? "" : ",") + bean.getAvail_id();
            if (first == null || bean.getStart_time().compareTo(first) < 0) {
                first = bean.getStart_time();
            }
        }
        //练车开始时间 = 当天 + 最早选中时段
        Calendar cal = Calendar.getInstance();
        // start_time is in seconds, so it is scaled to milliseconds; the hour and minute come from
        // characters 0-1 and 3-4 of the earliest slot, and the result goes back to seconds, e.g.
        // first "09:30" gives that day at 09:30:00.
        cal.setTimeInMillis(Long.parseLong(start_time) * 1000);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(first.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(first.substring(3, 5)));
        cal.set(Calendar.SECOND, 0);
        final String study_time = cal.getTimeInMillis() / 1000 + "";

        // The order's student details come from the logged-in MyApplication.student, not from an
        // extra.
        final LoginModel.DataBean student = MyApplication.student;
        dialog.show();
        // The number of chosen slots is sent as the hour count alongside the comma-joined avail
        // ids and the computed study_time.
        ralvivio.com.api.Retrofit.getApiService().create(student.getStudent_name(), student.getStudent_phone(),
                student.getIdentity_value(), student.getStudent_id(), schoolId, student.getClass_id(), coachId,
                study_time, 0, 0, lstSelect.size(), avail_id).enqueue(new Callback<ApplyModel>() {
            @Override
            public void onResponse(Response<ApplyModel> response, Retrofit retrofit) {
                // Both callbacks dismiss the dialog, so it does not stay up after a reply or a
                // failure.
                dialog.dismiss();
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(coachId + "", schoolName);
                        MobclickAgent.onEvent(context, General.N3s3, map);
                        // ConfirmPaymentActivity gets is_star 1, the whole ApplyModel reply, the
                        // coach id and study_time; finish removes this screen so going back does
                        // not return to the booked grid.
                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("is_star", 1);
                        bundle.putSerializable("applyModel", response.body());
                        bundle.putInt("coach_id", coachId);
                        bundle.putString("study_time", study_time);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        // A refused order reloads the slots, which also clears the selection, so
                        // the grid shows the server's current states.
                        loadAvail();
                    }
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dialog.dismiss();
                Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
