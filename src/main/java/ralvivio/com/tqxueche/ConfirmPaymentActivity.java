/*
 * Shows one order ready for payment, asks the server for the best coupon bound to that order, and
 * pays the remainder through the Alipay SDK. onCreate reads the order number, amount and coupon
 * type from the extras for the case given by is_star. getMostCoupon then fills coupon, and
 * showMoney redraws the coupon and payable lines from it. A tap on pay builds the order string
 * from getPayMoney and runs PayTask on a worker thread; showResult marks the order paid and, for
 * lesson orders only, reminds the coach. A coupon still bound when the screen closes unpaid is
 * released in onDestroy.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.bean.MySchoolAppointModel;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.model.BaseModel;
import ralvivio.com.model.CouponsModel;
import ralvivio.com.model.MyClassOrderModel;
import ralvivio.com.model.ClassModel;
import ralvivio.com.util.Util;

/**
 * 确认支付
 * Extras (one Bundle), by "is_star" (int):
 * 1 - a new lesson order (CoachAppointmentActivity): "applyModel" ApplyModel, the reply of
 *     coach_order/create (its data carries order_sn and money); "coach_id" int; "study_time"
 *     String, the lesson's start in unix seconds as sent to create.
 * 2 - an unpaid lesson order (MyClassOrderAdapter): "condata" MyClassOrderModel.DataBean.
 * 3 - a new sign-up (SignUpActivity): "deposit" float, "data_signup"
 *     ClassModel.DataBean, "applyModel_signup" ApplyModel.
 * 4 - an unpaid sign-up (MySchoolAppointActivity): "data_MySchool" MySchoolAppointModel.DataBean.
 */
public class ConfirmPaymentActivity extends BaseActivity implements View.OnClickListener {

    TextView txtPayName;
    TextView txtOrderSn;
    TextView txtOrderMoney;
    TextView txtCoupon;
    TextView txtPayMoney;
    TextView txtPayResult;
    Button btnDropCoupon;
    Button btnPay;

    Context context;
    /**
     * The is_star case from the extras: 1 and 2 are lesson orders, 3 and 4 are sign-ups, and later
     * checks use isStar <= 2 to tell them apart.
     */
    int isStar;
    String orderSn;
    float money;
    //  优惠券类型 1 报名 2 课时
    int couponType;
    /**
     * Set only in cases 1 and 2; for sign-ups studyTime stays null, which makes remindCoach return
     * at once.
     */
    int coachId;
    String studyTime;
    /**
     * The coupon the server has bound to this order, or null; getPayMoney, showMoney, the drop
     * button and onDestroy all read it.
     */
    CouponsModel.DataBean coupon;
    /**
     * Set only when the payment service reports success, so onDestroy leaves the coupon bound to a
     * paid order.
     */
    boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_payment);
        setTitle("确认支付");
        context = this;
        txtPayName = (TextView) findViewById(R.id.txt_pay_name);
        txtOrderSn = (TextView) findViewById(R.id.txt_pay_order_sn);
        txtOrderMoney = (TextView) findViewById(R.id.txt_order_money);
        txtCoupon = (TextView) findViewById(R.id.txt_coupon);
        txtPayMoney = (TextView) findViewById(R.id.txt_pay_money);
        txtPayResult = (TextView) findViewById(R.id.txt_pay_result);
        btnDropCoupon = (Button) findViewById(R.id.btn_drop_coupon);
        btnDropCoupon.setOnClickListener(this);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);

        // The extras must be present, since getExtras returns null for an intent without any and
        // getInt would then throw.
        Bundle bundle = getIntent().getExtras();
        isStar = bundle.getInt("is_star");
        String payName = "";
        // An is_star outside 1..4 matches no case, leaving orderSn null, money 0 and the pay name
        // empty.
        switch (isStar) {
            case 1:
                ApplyModel applyModel = (ApplyModel) bundle.getSerializable("applyModel");
                orderSn = applyModel.getData().getOrder_sn();
                money = applyModel.getData().getMoney();
                coachId = bundle.getInt("coach_id");
                studyTime = bundle.getString("study_time");
                payName = "预约教练课时";
                couponType = 2;
                break;
            case 2:
                MyClassOrderModel.DataBean condata = (MyClassOrderModel.DataBean) bundle.getSerializable("condata");
                orderSn = condata.getOrder_sn();
                money = condata.getMoney();
                coachId = condata.getCoach_id();
                studyTime = condata.getStudy_time();
                payName = "预约" + condata.getCoach_name() + "教练 " + condata.getOrder_time();
                couponType = 2;
                break;
            case 3:
                ClassModel.DataBean dataSignup = (ClassModel.DataBean) bundle.getSerializable("data_signup");
                ApplyModel applyModelSignup = (ApplyModel) bundle.getSerializable("applyModel_signup");
                orderSn = applyModelSignup.getData().getOrder_sn();
                // The sign-up deposit comes from its own extra, not from the create reply.
                money = bundle.getFloat("deposit");
                payName = dataSignup.getClass_name() + " 报名定金";
                couponType = 1;
                break;
            case 4:
                MySchoolAppointModel.DataBean dataMySchool = (MySchoolAppointModel.DataBean) bundle.getSerializable("data_MySchool");
                orderSn = dataMySchool.getOrder_sn();
                money = dataMySchool.getDeposit();
                payName = dataMySchool.getSchool_name() + " 报名定金";
                couponType = 1;
                break;
        }
        txtPayName.setText(payName);
        txtOrderSn.setText("订单号：" + orderSn);
        txtOrderMoney.setText("订单金额：￥" + money);
        // showMoney runs first with no coupon, so the payable line shows the full amount until the
        // coupon request answers.
        showMoney();
        getMostCoupon();
    }

    /**
     * The amount to pay: the order amount less the chosen coupon, never below 0.
     */
    float getPayMoney() {
        // Example: money 100 with a 30 coupon gives 70; a 120 coupon gives 0 rather than -20.
        return coupon == null ? money : Math.max(0, money - coupon.getMoney());
    }

    void showMoney() {
        if (coupon != null) {
            txtCoupon.setText("优惠券：-￥" + coupon.getMoney() + "（" + coupon.getUse_condition_str() + "）");
            btnDropCoupon.setVisibility(View.VISIBLE);
        } else {
            btnDropCoupon.setVisibility(View.GONE);
        }
        txtPayMoney.setText("实付：￥" + getPayMoney());
    }

    //  最优优惠券（与订单关联）
    void getMostCoupon() {
        if (!Util.CheckNetwork(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount goes as a string together with the order number, so the server can bind the
        // chosen coupon to this order; getUpdateCoupons undoes that binding.
        ralvivio.com.api.Retrofit.getApiService().getMostCoupon(MyApplication.student.getStudent_id(), MyApplication.student.getSchool_id(), "", couponType, money + "", orderSn, couponType).enqueue(new Callback<CouponsModel>() {
            @Override
            public void onResponse(Response<CouponsModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    // Status 0 carries the coupon; any other status puts the server's message in
                    // the coupon line and leaves coupon unchanged.
                    if (response.body().getStatus() == 0) {
                        coupon = response.body().getData();
                    } else {
                        txtCoupon.setText(response.body().getMsg());
                    }
                    showMoney();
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

    //  取消优惠券与订单的关联 (state 0)
    void getUpdateCoupons(final boolean leaving) {
        if (!Util.CheckNetwork(context)) {
            if (!leaving) Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        ralvivio.com.api.Retrofit.getApiService().getUpdateCoupons(0, couponType, orderSn, coupon.getCoupon_id()).enqueue(new Callback<ApplyModel>() {
            @Override
            public void onResponse(Response<ApplyModel> response, Retrofit retrofit) {
                // While leaving, the reply is ignored; the release only matters to the server.
                if (leaving) return;
                if (response.code() == 200) {
                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    // Only a status 0 reply clears the coupon locally; otherwise it stays bound
                    // and shown.
                    if (response.body().getStatus() == 0) {
                        coupon = null;
                        txtCoupon.setText("不使用优惠券");
                        showMoney();
                    }
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!leaving) Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_drop_coupon:
                if (coupon != null) getUpdateCoupons(false);
                break;
            case R.id.btn_pay:
                HashMap<String, String> map = new HashMap<>();
                map.put("支付宝支付", "支付宝支付");
                // The analytics key depends on the order kind: lesson payments (1, 2) use one key
                // and sign-up payments (3, 4) the other.
                MobclickAgent.onEvent(context, isStar <= 2 ? General.Yyzfbzf : General.Bmzfbzf, map);
                pay();
                break;
        }
    }

    /**
     * Pays through the payment service off the main thread and shows its answer on the main
     * thread.
     */
    void pay() {
        // Quoted key="value" pairs joined by &. total_fee is the coupon-reduced amount, e.g.
        // "70.0" for 100 less 30, and the subject is the pay name on screen.
        final String orderInfo = "out_trade_no=\"" + orderSn + "\"&subject=\"" + txtPayName.getText() + "\"&total_fee=\""
                + getPayMoney() + "\"&notify_url=\"" + General.NOTIFY_URL + "\"";
        // Stays disabled until showResult sees a cancel or a failure, so a second tap cannot start
        // another payment while one is open; after success it stays disabled.
        btnPay.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, so it runs off the main thread;
                // the result goes back to the main thread because showResult updates views.
                final String result = new PayTask(ConfirmPaymentActivity.this).pay(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }).start();
    }

    void showResult(String result) {
        String msg;
        // The result is matched as text: resultStatus 9000 counts as paid, 6001 as cancelled, and
        // anything else as failed.
        if (result.contains("resultStatus={9000}")) {
            paid = true;
            msg = "支付成功";
            // The coupon is now spent on this order, so dropping it is no longer offered.
            btnDropCoupon.setVisibility(View.GONE);
            //  提醒教练上课
            if (isStar <= 2) remindCoach();
        } else if (result.contains("resultStatus={6001}")) {
            msg = "支付已取消";
            btnPay.setEnabled(true);
        } else {
            msg = "支付失败";
            btnPay.setEnabled(true);
        }
        txtPayResult.setText(msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    void remindCoach() {
        // Returns silently when there is no network or for sign-ups (studyTime null); otherwise
        // studyTime must parse as a long.
        if (!Util.CheckNetwork(context) || studyTime == null) return;
        // study_time is in seconds and the reminder takes milliseconds as a string, so
        // "1500000000" becomes "1500000000000". Both callbacks ignore the outcome.
        ralvivio.com.api.Retrofit.getApiService().remindCoachStartLesson(coachId, Long.parseLong(studyTime) * 1000 + "").enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
            }

            @Override
            public void onFailure(Throwable t) {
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

    @Override
    protected void onDestroy() {
        //  未支付离开：释放优惠券
        if (!paid && coupon != null) getUpdateCoupons(true);
        super.onDestroy();
    }
}
