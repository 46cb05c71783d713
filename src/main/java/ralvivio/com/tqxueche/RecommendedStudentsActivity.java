/*
 * Shows the logged-in student's own referral code and lets the student share it or submit a
 * friend's code. onCreate binds the four views and calls load, which asks getMyReferral for the
 * student's code and writes it into txt_code. onClick handles both buttons: the share path reads
 * that text view, and the submit path reads edt_code and passes it to submit. Both requests use
 * the id from MyApplication.student and report problems with toasts: one when there is no network,
 * one when the connection fails, and otherwise the HTTP message or the body's msg.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.BaseModel;
import ralvivio.com.model.CodeModel;
import ralvivio.com.util.Util;

/**
 * 推荐学员优惠: 我的推荐码(可分享), 填写好友的推荐码
 */
public class RecommendedStudentsActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    TextView txt_code;
    Button btn_share;
    EditText edt_code;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_students);
        setTitle("推荐学员优惠");
        // Kept so the anonymous Retrofit callbacks below can build toasts without naming the outer
        // activity.
        context = this;
        txt_code = (TextView) findViewById(R.id.txt_code);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        edt_code = (EditText) findViewById(R.id.edt_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // The code is fetched at once; until the response arrives, txt_code keeps whatever text
        // the layout gives it.
        load();
    }

    void load() {
        if (Util.CheckNetwork(context)) {
            ralvivio.com.api.Retrofit.getApiService().getMyReferral(MyApplication.student.getStudent_id(), 1).enqueue(new retrofit.Callback<CodeModel>() {
                @Override
                public void onResponse(Response<CodeModel> response, Retrofit retrofit) {
                    // Only an HTTP 200 reaches the body; there a status of 0 fills in the code and
                    // any other status shows the server's msg, while any other HTTP code shows the
                    // response's own message.
                    if (response.code() == 200) {
                        if (response.body().getStatus() == 0) {
                            txt_code.setText(response.body().getData().getReferral_code());
                        } else {
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                String code = txt_code.getText().toString();
                // Sharing is silently skipped while the text is empty, for example when load
                // failed, so an empty code is never put into the message.
                if ("".equals(code)) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("分享推荐码", "分享推荐码");
                // The analytics event is recorded before the share sheet opens, under General.N4
                // with a one-entry map naming the action.
                MobclickAgent.onEvent(context, General.N4, map);
                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that
                // accepts text; the code is embedded in the sentence sent.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "注册学车时填写我的推荐码 " + code + " 可享优惠");
                startActivity(Intent.createChooser(intent, "分享推荐码"));
                break;
            case R.id.btn_submit:
                HashMap<String, String> map_submit = new HashMap<>();
                map_submit.put("提交推荐码", "提交推荐码");
                // Logged before validation, so a tap on an empty field is still counted as a
                // submit.
                MobclickAgent.onEvent(context, General.N4, map_submit);
                // trim makes a field holding only spaces count as empty, so it is rejected with a
                // toast before any request is made.
                String referral_code = edt_code.getText().toString().trim();
                if ("".equals(referral_code)) {
                    Toast.makeText(context, "请输入推荐码", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit(referral_code);
                break;
        }
    }

    void submit(String referral_code) {
        if (Util.CheckNetwork(context)) {
            ralvivio.com.api.Retrofit.getApiService().submitReferralCode(MyApplication.student.getStudent_id(), referral_code).enqueue(new retrofit.Callback<BaseModel>() {
                @Override
                public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                    // The server's msg is shown for every 200 response whatever its status; only
                    // status 0 clears the field, so a rejected code stays there to be edited.
                    if (response.code() == 200) {
                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        if (response.body().getStatus() == 0) {
                            edt_code.setText("");
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen, and the item is still passed on to super in
        // every case.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
