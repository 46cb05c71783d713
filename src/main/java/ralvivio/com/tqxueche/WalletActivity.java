/*
 * Shows the logged-in student's wallet balance and opens the charge, balance detail and withdrawal
 * screens. init() sets up the views and creates the loading dialog once. onResume calls load()
 * every time the screen comes to the front, so the balance is fetched again after returning from
 * ChargeActivity or the others. load() fills data, which the charge button passes on, so until the
 * first successful load that extra is null.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.StudentModel;
import ralvivio.com.util.Util;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    Button mButtonCharge;
    Button mButtonBalance;
    LinearLayout mLinearLayout;
    RelativeLayout mRelativeLayoutMsg;
    TextView mTextViewMsg;
    TextView mTextViewBalance;
    ProgressDialog dialog;
    Context context;
    Button btn_withdrawdeposit;
    StudentModel.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        context = this;
        init();
    }

    void init() {
        setTitle("我的钱包");
        mLinearLayout = (LinearLayout) findViewById(R.id.lin_body);
        mRelativeLayoutMsg = (RelativeLayout) findViewById(R.id.rel_msg);
        mTextViewMsg = (TextView) findViewById(R.id.txt_msg_to_login);
        mTextViewBalance = (TextView) findViewById(R.id.txt_balance);
        // Shown until load succeeds or replaces the body with a message.
        mTextViewBalance.setText("0.00");
        mButtonCharge = (Button) findViewById(R.id.btn_charge);
        mButtonCharge.setOnClickListener(this);
        mButtonBalance = (Button) findViewById(R.id.btn_balance);
        mButtonBalance.setOnClickListener(this);
        btn_withdrawdeposit = (Button) findViewById(R.id.btn_withdrawdeposit);
        // Hidden here, yet it keeps its listener; nothing in this class makes it visible again.
        btn_withdrawdeposit.setVisibility(View.GONE);
        btn_withdrawdeposit.setOnClickListener(this);
        // Created once, so each load() from onResume shows and dismisses the same dialog.
        dialog = Util.getDialog(context, "加载数据");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // One intent serves all buttons; each case sets its own target class before starting it.
        Intent intent = new Intent();
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btn_charge:
                intent.setClass(context, ChargeActivity.class);
                bundle = new Bundle();
                // data holds whatever the last successful load stored, and is null before that.
                bundle.putSerializable("data", data);
                intent.putExtras(bundle);
                startActivity(intent);
                HashMap<String, String> map = new HashMap<>();
                map.put("钱包充值", "钱包充值");
                MobclickAgent.onEvent(context, General.N4, map);
                break;
            case R.id.btn_balance:
                intent.setClass(context, BalanceActivity.class);
                startActivity(intent);
                HashMap<String, String> map_ce = new HashMap<>();
                map_ce.put("余额明细", "余额明细");
                MobclickAgent.onEvent(context, General.N4, map_ce);
                break;
            case R.id.btn_withdrawdeposit:
                HashMap<String, String> map_ced = new HashMap<>();
                map_ced.put("提现", "提现");
                MobclickAgent.onEvent(context, General.N4, map_ced);
                intent.setClass(context, WithdrawDepositActivity.class);
                startActivity(intent);
                break;
        }
    }

    void load() {
        dialog.show();
        // The student id comes from MyApplication.student, which has to be set before this screen
        // resumes.
        ralvivio.com.api.Retrofit.getApiService().getStudentInf(MyApplication.student.getStudent_id()).enqueue(new retrofit.Callback<StudentModel>() {
            @Override
            public void onResponse(Response<StudentModel> response, Retrofit retrofit) {
                dialog.dismiss();
                // Four outcomes: status 0 shows the body and balance; any other status shows the
                // server's msg; a non-200 code shows the HTTP message; onFailure shows the
                // throwable's message. The last three hide the body.
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        mLinearLayout.setVisibility(View.VISIBLE);
                        mRelativeLayoutMsg.setVisibility(View.GONE);
                        data = response.body().getData();
                        // The balance value is shown with the currency character "元" appended.
                        mTextViewBalance.setText(data.getAvailable_predeposit() + "元");
                        Util.sout(data.getAvailable_predeposit() + "", data.getAvailable_predeposit() + "");
                    } else {
                        mLinearLayout.setVisibility(View.GONE);
                        mRelativeLayoutMsg.setVisibility(View.VISIBLE);
                        mTextViewMsg.setText(response.body().getMsg());
                    }
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                    mRelativeLayoutMsg.setVisibility(View.VISIBLE);
                    mTextViewMsg.setText(response.message());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dialog.dismiss();
                mLinearLayout.setVisibility(View.GONE);
                mRelativeLayoutMsg.setVisibility(View.VISIBLE);
                mTextViewMsg.setText(t.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreate, so the first
        // fetch happens here and not in init().
        load();
    }
}
