/*
 * Lets a user register with a phone number, an SMS code, a password typed twice, an optional
 * referral code and a ticked agreement box, after checking these on the device. Tapping the code
 * label starts a shared 60-second TimeCount, which keeps the label unclickable and shows the
 * seconds left, and then sends the code request. A non-zero status from that request cancels the
 * countdown and restores the label at once. register() reports only the first rule that fails and
 * finishes the activity once the server returns status 0. Both taps log an analytics event before
 * any check runs.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Pattern;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.bean.General;
import ralvivio.com.model.BaseModel;
import ralvivio.com.model.RegisterModel;
import ralvivio.com.util.Util;

public class RegisterActivity extends BaseActivity {

    EditText mEditTextPhoneNum;
    EditText mEditTextCode;
    EditText mEditTextPwd;
    EditText mEditTextPwdCom;
    TextView mTextViewCode;
    CheckBox mCheckBox;
    Button mButtonRegister;
    Context context;
    EditText mEditTextReferral_Code;

    /**
     * One countdown is shared by the code-request click, the send callback and onDestroy. It is
     * built once in onCreate, so each new request restarts this same instance.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // 60000 ms in total with 1000 ms ticks gives about one onTick per second. The label uses
        // integer seconds, so 59400 ms left shows as 59.
        time = new TimeCount(60000, 1000);
        // Holds this activity so the anonymous listeners and callbacks can show toasts and log
        // events.
        context = this;

        init();
    }

    void init() {

        setTitle("注册");
        mEditTextPhoneNum = (EditText) findViewById(R.id.register_edt_phone_num);
        mEditTextCode = (EditText) findViewById(R.id.register_edt_code);
        mEditTextPwd = (EditText) findViewById(R.id.register_edt_pwd);
        mEditTextPwdCom = (EditText) findViewById(R.id.register_edt_pwd_com);
        mEditTextReferral_Code= (EditText) findViewById(R.id.referral_code);
        mTextViewCode = (TextView) findViewById(R.id.register_txt_code);
        mTextViewCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                HashMap<String, String> map_delete = new HashMap<String, String>();
                map_delete.put("login", "获取验证码");
                MobclickAgent.onEvent(context, General.log, map_delete);

                String num = mEditTextPhoneNum.getText().toString();
                // The empty check comes first, so an empty field gets its own message instead of
                // the format error.
                if ("".equals(num)) {
                    Toast.makeText(context, "账号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!Pattern.compile("^[1][34578][0-9]{9}$").matcher(num).find()) {
                    Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                } else {


                    // The countdown starts before the network check, so the label stays locked for
                    // 60 s even when the device is offline.
                    time.start();
                    if (Util.CheckNetwork(context)) {
                        ralvivio.com.api.Retrofit.getApiService().msgSend(num, "1").enqueue(new retrofit.Callback<BaseModel>() {
                            @Override
                            public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                                if (response.code() == 200) {
                                    BaseModel baseModel = response.body();
                                    // Status 0 counts as sent, and the countdown keeps running.
                                    if (baseModel.getStatus() == 0) {
                                        Toast.makeText(context, baseModel.getMsg(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, baseModel.getMsg(), Toast.LENGTH_SHORT).show();
                                        // A cancelled CountDownTimer never calls onFinish, so the
                                        // label and clickability must be restored here by hand.
                                        mTextViewCode.setText("获取验证码");
                                        mTextViewCode.setClickable(true);
                                        time.cancel();

                                    }
                                } else {
                                    // An HTTP error, like a network failure below, leaves the
                                    // countdown running until it ends.
                                    Toast.makeText(context, "服务器访问失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Toast.makeText(context, "网络访问失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mCheckBox = ((CheckBox) findViewById(R.id.checkbox));
        mButtonRegister = (Button) findViewById(R.id.register_btn_register);
        mButtonRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> map_delete = new HashMap<String, String>();
                map_delete.put("login", "注册");
                // The event is logged on every tap, whether or not validation passes.
                MobclickAgent.onEvent(context, General.log, map_delete);
                register();

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops further onTick and onFinish calls from writing to the label after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * The checks run in a fixed order: phone empty, phone format, code empty, password empty,
     * password length, confirmation empty, mismatch, agreement. Only the first failure is shown.
     */
    private void register() {
        String num = mEditTextPhoneNum.getText().toString();
        String code = mEditTextCode.getText().toString();
        String pwd = mEditTextPwd.getText().toString();
        String pwdcom = mEditTextPwdCom.getText().toString();
        String referral_code=mEditTextReferral_Code.getText().toString();
        if ("".equals(num)) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!Pattern.compile("^[1][34578][0-9]{9}$").matcher(num).find()) {
            Toast.makeText(context, "您输入的不是有效的手机号", Toast.LENGTH_SHORT).show();
        } else if ("".equals(code)) {
            Toast.makeText(context, "验证码为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(pwd)) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6) {
            Toast.makeText(context, "密码不能小于6位", Toast.LENGTH_SHORT).show();
        } else if ("".equals(pwdcom)) {
            Toast.makeText(context, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!pwd.equals(pwdcom)) {
            Toast.makeText(context, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
        } else if (!mCheckBox.isChecked()) {
            Toast.makeText(context, "没有同意服务协议", Toast.LENGTH_SHORT).show();
        } else {

            if (Util.CheckNetwork(context)) {
                // The referral code is never checked, so an empty field is sent as it is.
                ralvivio.com.api.Retrofit.getApiService().register(num, pwd, code,referral_code).enqueue(new retrofit.Callback<RegisterModel>() {
                    @Override
                    public void onResponse(Response<RegisterModel> response, Retrofit retrofit) {
                        // A non-200 response ends silently, with no message shown.
                        if (response.code() == 200) {
                            if (response.body().getStatus() == 0) {
                                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                                // Registration succeeded, so this screen closes and the user
                                // returns to the one below it.
                                finish();
                            } else {
                                Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(context, "网络访问失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An inner class, so its callbacks update the activity's code label directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the label shows the retry text rather than the original
            // prompt.
            mTextViewCode.setText("重新获取");
            mTextViewCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mTextViewCode.setText(millisUntilFinished / 1000 + "秒");
            // Clickability is turned off again on every tick. Only onFinish or a non-zero send
            // status turns it back on.
            mTextViewCode.setClickable(false);
        }
    }


}
