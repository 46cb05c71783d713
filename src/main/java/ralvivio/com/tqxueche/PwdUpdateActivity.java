/*
 * Lets the logged-in student change their password. init wires up the form fields and the confirm
 * button. On click, onClick checks the three inputs in turn and stops at the first problem with a
 * toast. If the network is up, it then sends the phone number with the old and new passwords to
 * the server. A reply with status 0 shows the server message and closes the screen, while any
 * other status shows the message and keeps the form open.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.util.Util;

/**
 * 修改密码
 */
public class PwdUpdateActivity extends BaseActivity implements View.OnClickListener {

    ImageView update_img_raw;
    EditText update_edt_raw;
    ImageView update_img_new;
    EditText update_edt_new;
    ImageView update_img_yes;
    EditText update_edt_yes;
    Button update_btn;

    Context  context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_update);
        context = this;
        init();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_btn:

                // The analytics event is sent on every tap, before validation, so rejected
                // attempts are counted too.
                HashMap<String, String> map = new HashMap<>();
                map.put("确认修改密码", "确认修改密码");
                MobclickAgent.onEvent(context, General.N4, map);
                final String raw_pew = update_edt_raw.getText().toString();
                final String new_pew = update_edt_new.getText().toString();
                String yes_pew = update_edt_yes.getText().toString();

                // Checks run in this order and stop at the first failure: old password present,
                // new password present and at least 6 characters, confirmation present,
                // confirmation equal to the new password. For example, old "abc" with new "12345"
                // stops at the length check before the confirmation is read.
                if ("".equals(raw_pew)) {
                    Toast.makeText(context, "请输入原密码 ..." , Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("".equals(new_pew)) {
                    Toast.makeText(context, "新密码不能为空 ..." , Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (new_pew.length() < 6) {
                        Toast.makeText(context, "密码不能小于6位 ..." , Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if ("".equals(yes_pew)) {
                    Toast.makeText(context, "确认密码不能为空 ..." , Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!yes_pew.equals(new_pew)) {
                    Toast.makeText(context, "两次输入的密码不同" , Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request goes out only when Util.CheckNetwork reports a connection. Otherwise
                // a toast says so and nothing is sent.
                if(Util.CheckNetwork(context)){

                    // Identifies the account by the phone number of MyApplication.student. The
                    // reply arrives later through the callback below, while the form stays on
                    // screen.
                    ralvivio.com.api.Retrofit.getApiService()
                            .change_password(MyApplication.student.getStudent_phone(),raw_pew,new_pew)
                            .enqueue(new retrofit.Callback<ApplyModel>() {
                                @Override
                                public void onResponse(Response<ApplyModel> response, Retrofit retrofit) {
                                    // Only HTTP 200 is acted on, and other codes show nothing.
                                    // Within it, status 0 means the change succeeded and the
                                    // screen closes; any other status leaves the form open with
                                    // the server's message.
                                    if(response.code()==200){
                                        ApplyModel applyModel=response.body();
                                        if(applyModel.getStatus()==0){
                                            Toast.makeText(context,applyModel.getMsg(),Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else{
                                            Toast.makeText(context,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // Runs when the request cannot complete, for example on a
                                    // connection error. The form stays open for another try.
                                    Toast.makeText(context,"服务器连接失败",Toast.LENGTH_SHORT).show();
                                }
                            });

                }else{
                    Toast.makeText(context,"网络未连接",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Must run after setContentView, because the lookups search the activity's current layout. The
     * activity itself handles the button's clicks.
     */
    void init() {
        setTitle("修改密码");
        update_img_raw = (ImageView) findViewById(R.id.update_img_raw);
        update_edt_raw = (EditText) findViewById(R.id.update_edt_raw);
        update_img_new = (ImageView) findViewById(R.id.update_img_new);
        update_edt_new = (EditText) findViewById(R.id.update_edt_new);
        update_img_yes = (ImageView) findViewById(R.id.update_img_yes);
        update_edt_yes = (EditText) findViewById(R.id.update_edt_yes);
        update_btn = (Button) findViewById(R.id.update_btn);
        update_btn.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen. The call is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
