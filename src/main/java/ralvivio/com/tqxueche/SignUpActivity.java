/*
 * Order-confirmation screen that collects a name and ID number, validates them together with the
 * logged-in student's phone, and submits an order for the school and class passed in the starting
 * intent. On a successful reply it saves the name and ID number, logs an analytics event, opens
 * ConfirmPaymentActivity with the class and the order, and finishes itself. Any other outcome
 * stays on this screen and shows a toast.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Pattern;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.model.ClassModel;
import ralvivio.com.model.SchoolModel;
import ralvivio.com.util.Util;

/**
 * 确定报名
 */

public class SignUpActivity extends BaseActivity {
    Context context;

    /**
     * Both beans arrive as the serializable extras "school" and "schoolClass" and must be present;
     * their ids and the deposit feed the order request.
     */
    SchoolModel.DataBean data; // 驾校
    ClassModel.DataBean schoolClass;

    EditText txt_name; // 姓名
    EditText txt_phone; // 电话号码
    EditText txt_IDnumber; // 身份证号码

    Button mButtonPay; // 定金支付
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        context = this;
        data = (SchoolModel.DataBean) getIntent().getSerializableExtra("school");
        schoolClass = (ClassModel.DataBean) getIntent().getSerializableExtra("schoolClass");
        init();
    }

    void init() {
        setTitle("确认报名");

        txt_name = (EditText) findViewById(R.id.txt_name);
        txt_phone = (EditText) findViewById(R.id.txt_phone);
        // Requires MyApplication.student to be non-null when the screen opens; the phone field is
        // filled from it and cannot be focused.
        txt_phone.setText(MyApplication.student.getStudent_phone()); // 取出电话号码
        txt_phone.setFocusable(false); // 电话号码无法编辑修改
        txt_IDnumber=(EditText)findViewById(R.id.txt_IDnumber);
        mButtonPay = (Button) findViewById(R.id.btn_pay);
        mButtonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //  支付定金 -> 提交订单

                final String stu_name = txt_name.getText().toString(); // 姓名
                // The phone is read from the student record, not from the text field, so the phone
                // checks below validate the stored number.
                final String phone = MyApplication.student.getStudent_phone(); // 电话
                final String IDnumber=txt_IDnumber.getText().toString(); // 身份证号码

                // Checks run in order and stop at the first failure, each with its own toast;
                // empty means zero characters, so a name made only of spaces passes.
                if ("".equals(stu_name)) {
                    Toast.makeText(context, "名字不能为空 ...", Toast.LENGTH_SHORT).show();
                } else if ("".equals(phone)) {
                    Toast.makeText(context, "电话号码不能为空 ...", Toast.LENGTH_SHORT).show();
                } else if (!Util.isMobileNO(phone)) {
                    Toast.makeText(context, "电话号码格式不对 ...", Toast.LENGTH_SHORT).show();
                }  else if ("".equals(IDnumber)) {
                    Toast.makeText(context, "身份证号码不能为空 ...", Toast.LENGTH_SHORT).show();
                } else if (!Pattern.compile("^[0-9Xx]{18}$").matcher(IDnumber).find() && !Pattern.compile("^[0-9Xx]{15}$").matcher(IDnumber).find()) { //  身份证号码不是由数字或X组成的15位或18位
                    Toast.makeText(context, "身份证号码格式不对 ...", Toast.LENGTH_SHORT).show();
                } else {
                    dialog = Util.getDialog(context, "正在提交订单 ...");
                    dialog.show();
                    if (Util.CheckNetwork(context)) {
                        //  请求
                        ralvivio.com.api.Retrofit.getApiService().createOrder(MyApplication.student.getStudent_id() + "", data.getSchool_id() + "", schoolClass.getClass_id() + "", MyApplication.student.getStudent_phone(), stu_name,IDnumber, schoolClass.getDeposit() + "").enqueue(new retrofit.Callback<ApplyModel>() {
                            @Override
                            public void onResponse(Response<ApplyModel> response, Retrofit retrofit) {
                                dialog.dismiss();
                                if (response.code() == 200) {
                                    ApplyModel applyModel = response.body();
                                    // A 200 reply with an empty body only dismisses the progress
                                    // dialog and shows no message.
                                    if (applyModel != null) {
                                        if (applyModel.getStatus() == 0) {

                                            // Saved under "user_txt" so the entered name and ID
                                            // number outlive this screen.
                                            SharedPreferences sp = getSharedPreferences("user_txt", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putString("stu_name", stu_name);
                                            editor.putString("IDnumber", IDnumber);
                                            editor.commit();

                                            //  umeng
                                            HashMap<String, String> map = new HashMap<>();
                                            // The event map uses the school and class ids as keys
                                            // and their names as values.
                                            map.put(data.getSchool_id()+"", data.getSchool_name());
                                            map.put(schoolClass.getClass_id()+"", schoolClass.getClass_name());
                                            MobclickAgent.onEvent(context, General.Tjdd,map);

                                            Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                                            Bundle bundle = new Bundle();
                                            // is_star is set to 3, and the deposit is passed both
                                            // on its own and inside the serialized class bean.
                                            bundle.putInt("is_star", 3);
                                            bundle.putFloat("deposit", schoolClass.getDeposit());
                                            //  数据
                                            bundle.putSerializable("data_signup", schoolClass);
                                            //  订单
                                            bundle.putSerializable("applyModel_signup", applyModel);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            // Finishing removes this screen from the back stack,
                                            // so going back from payment does not return here.
                                            finish();
                                        } else {
                                            Toast.makeText(SignUpActivity.this, applyModel.getMsg(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                dialog.dismiss();
                                // Shows the throwable's own message rather than a fixed text.
                                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        dialog.dismiss();
                        Toast.makeText(context, "请检查网络 ...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * onStart and onStop only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 标题栏点击调用返回上一个页面
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
