/*
 * Signs the student in with phone and password and keeps the returned record. The login button
 * logs an analytics event and calls login, which checks both fields and the network before
 * posting. A status 0 reply stores the student in MyApplication.student and in the preferences,
 * then closes the screen so the caller sees the logged-in state. The two links open registration
 * and password recovery.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import ralvivio.com.model.LoginModel;
import ralvivio.com.util.Util;

/**
 * 登录: phone and password; the student is kept in MyApplication.student and in the "system"
 * preferences that MyApplication.setStudent reads on the next start.
 */
public class LoginActivity extends BaseActivity {

    EditText mEditTextPhone;
    EditText mEditTextPwd;
    Button mButtonLogin;
    TextView mTextViewRegister;
    TextView mTextViewFindPwd;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        context = this;
        mEditTextPhone = (EditText) findViewById(R.id.login_edt_phone);
        mEditTextPwd = (EditText) findViewById(R.id.login_edt_pwd);
        mButtonLogin = (Button) findViewById(R.id.login_btn);
        mTextViewRegister = (TextView) findViewById(R.id.login_txt_register);
        mTextViewFindPwd = (TextView) findViewById(R.id.login_txt_find_pwd);
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logged on every tap, before validation, so taps that fail validation also count.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("login", "登录");
                MobclickAgent.onEvent(context, General.log, map);
                login();
            }
        });
        mTextViewRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(context, RegisterActivity.class));
            }
        });
        mTextViewFindPwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(context, FindPwdActivity.class));
            }
        });
    }

    /**
     * Checks in this order: empty phone, empty password, no network. Only the first failing check
     * is reported, and nothing is sent unless all pass. The text is not trimmed, so a phone made
     * only of spaces passes.
     */
    private void login() {
        String phone = mEditTextPhone.getText().toString();
        String pwd = mEditTextPwd.getText().toString();
        if ("".equals(phone)) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(pwd)) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (Util.CheckNetwork(context)) {
            // General.DEVICE_TOKEN is sent along with the credentials.
            ralvivio.com.api.Retrofit.getApiService().login(phone, pwd, 1, General.DEVICE_TOKEN).enqueue(new retrofit.Callback<LoginModel>() {
                @Override
                public void onResponse(Response<LoginModel> response, Retrofit retrofit) {
                    if (response.code() == 200) {
                        LoginModel loginModel = response.body();
                        // Status 0 is success; any other status shows the server's message and
                        // keeps the screen open for another try.
                        if (loginModel.getStatus() == 0) {
                            // The in-memory student is set before saving and finishing, so screens
                            // resumed after finish read the new login at once.
                            MyApplication.student = loginModel.getData();
                            save(loginModel.getData());
                            finish();
                        } else {
                            Toast.makeText(context, loginModel.getMsg(), Toast.LENGTH_SHORT).show();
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
        } else {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }

    // 保存学员信息, the keys MyApplication.setStudent reads
    void save(LoginModel.DataBean student) {
        // The private preferences file "system", shared with the startup restore.
        SharedPreferences.Editor editor = getSharedPreferences("system", Context.MODE_PRIVATE).edit();
        editor.putFloat("available_predeposit", student.getAvailable_predeposit());
        editor.putFloat("freeze_predeposit", student.getFreeze_predeposit());
        editor.putInt("identity_type", student.getIdentity_type());
        editor.putString("identity_value", student.getIdentity_value());
        editor.putString("ip", student.getIp());
        editor.putLong("last_login", student.getLast_login());
        editor.putInt("login_times", student.getLogin_times());
        editor.putInt("student_id", student.getStudent_id());
        editor.putString("student_name", student.getStudent_name());
        editor.putString("student_phone", student.getStudent_phone());
        editor.putString("student_image_new", student.getStudent_image_new());
        editor.putInt("study_state", student.getStudy_state());
        editor.putInt("school_id", student.getSchool_id());
        editor.putInt("class_id", student.getClass_id());
        editor.putString("authxcid", student.getAuthxcid());
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
