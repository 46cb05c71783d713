/*
 * Tops up the student's balance. The typed amount is checked and sent to the server, which creates
 * a recharge order; that order is then handed to the payment SDK on a worker thread, and the
 * result is shown on the UI thread. The student comes from the "data" extra when present, else
 * from MyApplication.student. Each step stops with a toast on a bad amount, no network, a non-200
 * reply or a non-zero status.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ChargeOrderModel;
import ralvivio.com.model.StudentModel;
import ralvivio.com.util.Util;

/**
 * 充值: 金额 → 充值订单 → 支付
 */
public class ChargeActivity extends BaseActivity {
    Context context;
    /**
     * Optional student from the "data" extra; when it is null, charge takes the id and name from
     * MyApplication.student and the balance label keeps its layout text.
     */
    StudentModel.DataBean data;
    TextView txt_balance;
    EditText edt_amount;
    Button btn_charge;
    TextView txt_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        setTitle("充值");
        context = this;
        data = (StudentModel.DataBean) getIntent().getSerializableExtra("data");
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        btn_charge = (Button) findViewById(R.id.btn_charge);
        txt_result = (TextView) findViewById(R.id.txt_result);
        if (data != null) {
            txt_balance.setText("当前余额：" + data.getAvailable_predeposit() + "元");
        }
        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("确认充值", "确认充值");
                // The analytics event fires before the amount is checked, so taps with an empty or
                // invalid amount are counted too.
                MobclickAgent.onEvent(context, General.N4, map);
                charge(edt_amount.getText().toString().trim());
            }
        });
    }

    void charge(String amount) {
        // Unparsable text leaves money at 0, so "", "abc" and "-5" all get the same prompt below;
        // only a positive number goes on to the request.
        double money = 0;
        try {
            money = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
        }
        if (money <= 0) {
            Toast.makeText(context, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Util.CheckNetwork(context)) {
            int student_id = data != null ? data.getStudent_id() : MyApplication.student.getStudent_id();
            String student_name = data != null ? data.getStudent_name() : MyApplication.student.getStudent_name();
            // The trimmed string the user typed is sent as the amount, not the parsed double, so
            // "50.0" goes out as "50.0".
            ralvivio.com.api.Retrofit.getApiService().memberRecharge(student_id, 1, student_name, amount).enqueue(new retrofit.Callback<ChargeOrderModel>() {
                @Override
                public void onResponse(Response<ChargeOrderModel> response, Retrofit retrofit) {
                    if (response.code() == 200) {
                        // Status 0 in the body means the order was created and can be paid; any
                        // other status shows the server's msg and stops.
                        if (response.body().getStatus() == 0) {
                            pay(response.body().getData());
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

    /**
     * 支付充值订单: 在子线程支付, 结果回主线程显示
     */
    void pay(ChargeOrderModel.DataBean order) {
        // Builds the order text the payment call takes, from the server's order number and amount
        // plus a fixed subject; for example order_sn 123 and amount 50 give
        // out_trade_no="123"&subject="余额充值"&total_fee="50".
        final String orderInfo = "out_trade_no=\"" + order.getOrder_sn() + "\"&subject=\"余额充值\"&total_fee=\"" + order.getAmount() + "\"";
        new Thread() {
            @Override
            public void run() {
                // PayTask.pay returns its result only when the payment flow ends, which is why it
                // runs on this worker thread rather than the main thread.
                final String result = new PayTask(ChargeActivity.this).pay(orderInfo, true);
                // Views may only be changed on the UI thread, so the result is posted back before
                // any label or toast is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result containing resultStatus={9000} counts as paid; any other
                        // result shows "充值未完成".
                        if (result.contains("resultStatus={9000}")) {
                            txt_result.setText("充值成功");
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            txt_result.setText("充值未完成");
                            Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without touching any order already created.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
