/*
 * Shows the logged-in student's driving-school enrollment order and lets the user pay the deposit,
 * cancel the order or place a call from it. onCreate binds the views, builds the progress dialog
 * and calls loadData, which fetches the order for MyApplication.student and fills the screen from
 * it. It swaps to a message panel instead when there is no order, the server answers with a
 * non-200 code or the request fails. The fetched order is kept in data and read later by onClick
 * and cancelRegistration, so those actions depend on a successful load. Three of the four request
 * callbacks check txtMsg, which unbind clears in onDestroy, before touching views.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.bean.MySchoolAppointModel;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.util.Util;

/**
 * 我的学车报名
 */
public class MySchoolAppointActivity extends BaseActivity {
    @Bind(R.id.txt_appoint_num)
    TextView txtAppointNum;
    @Bind(R.id.txt_charge_name)
    TextView txtChargeName;
    @Bind(R.id.txt_charge_school_name)
    TextView txtChargeSchoolName;
    @Bind(R.id.txt_phone)
    TextView txtPhone;
    @Bind(R.id.rel_class_describe)
    RelativeLayout relClassDescribe;
    @Bind(R.id.rel_school_describe)
    RelativeLayout relSchoolDescribe;
    @Bind(R.id.txt_order_num)
    TextView txtOrderNum;
    @Bind(R.id.txt_order_state)
    TextView txtOrderState;
    @Bind(R.id.txt_student_name)
    TextView txtStudentName;
    @Bind(R.id.txt_student_num)
    TextView txtStudentNum;
    @Bind(R.id.txt_student_city)
    TextView txtStudentCity;
    @Bind(R.id.txt_school_name)
    TextView txtSchoolName;
    @Bind(R.id.txt_license_type)
    TextView txtLicenseType;
    @Bind(R.id.txt_class_type)
    TextView txtClassType;
    @Bind(R.id.txt_school_schooling)
    TextView txtSchoolSchooling;
    @Bind(R.id.txt_frist_pay)
    TextView txtFristPay;
    @Bind(R.id.txt_sencond_pay)
    TextView txtSencondPay;
    @Bind(R.id.txt_already_pay)
    TextView txtAlreadyPay;
    @Bind(R.id.txt_toolbar_title)
    TextView txtToolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.scrollView_main)
    ScrollView scrollViewMain;
    @Bind(R.id.scrollView_net_fail)
    RelativeLayout scrollViewNetFail;
    @Bind(R.id.txt_msg)
    TextView txtMsg;
    @Bind(R.id.rel_dingdan_state)
    RelativeLayout relDingdanState;
    @Bind(R.id.btn_to_pay)
    Button btnToPay;
    @Bind(R.id.cancel_dingdan)
    Button cancelDingDan;
    @Bind(R.id.txt_pay_value)
    TextView txtPayValue;

    /**
     * Holds the activity itself; it is used for the dialogs, toasts, network checks and intents.
     */
    Context context;
    /**
     * The order from the last successful load; null until the first one arrives, and replaced on
     * each reload.
     */
    MySchoolAppointModel.DataBean data;
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_appoint);
        ButterKnife.bind(this);
        context = this;
        // This single dialog is shared by both requests. cancelRegistration replaces it with a new
        // one, so later dismiss calls act on whichever dialog was assigned last.
        dialog = Util.getDialog(context, "请求中，请稍等");
        init();
        loadData();
    }

    void init() {

        setTitle("我的驾考报名");
    }

    /**
     * The dialog is shown only when the network check passes; otherwise the method goes straight
     * to the message panel without sending a request. It runs from onCreate and again from every
     * onResume, so each return to the screen refetches the order.
     */
    void loadData() {
        if (Util.CheckNetwork(context)) {
            dialog.show();
            ralvivio.com.api.Retrofit.getApiService().getSchoolOrder(MyApplication.student.getStudent_id()).enqueue(new Callback<MySchoolAppointModel>() {
                @Override
                public void onResponse(Response<MySchoolAppointModel> response, Retrofit retrofitClient) {
                    if (txtMsg == null) return; // the screen was left and its views unbound
                    dialog.dismiss();
                    if (response.code() == 200) {
                        // Status 0 in the body marks an existing order; any other status is shown
                        // as having no enrollment.
                        if (response.body().getStatus() == 0) {
                            data = response.body().getData();
                            // The order number fills both the header and the order section.
                            txtAppointNum.setText(data.getOrder_sn());
                            txtChargeName.setText(data.getLinkman());
                            txtChargeSchoolName.setText(data.getSchool_name() + "招生负责人");
                            txtOrderNum.setText(data.getOrder_sn());
                            txtOrderState.setText(getOrderState(data.getOrder_state()));
                            txtStudentName.setText(data.getFull_name());
                            txtStudentNum.setText(data.getPhone());
                            txtStudentCity.setText(data.getArea_name());
                            txtSchoolName.setText(data.getSchool_name());
                            Util.sout("data.getDriving_rank()", data.getDriving_rank() + "");
                            // The driving rank is turned into a string so that Util.getType can
                            // map it to the licence label.
                            txtLicenseType.setText(Util.getType(data.getDriving_rank() + ""));
                            // Class type 1 picks the ordinary-class label; every other value,
                            // including unknown ones, falls to the pay-after-learning label.
                            if (data.getClass_type() == 1) {
                                txtClassType.setText("普通班");
                            } else {
                                txtClassType.setText("先学后付");
                            }
                            txtSchoolSchooling.setText(data.getSale_price() + "元");
                            txtFristPay.setText(data.getDeposit() + "元");
                            // The balance due at the school is the sale price minus the deposit.
                            // For example, a price of 3000 and a deposit of 500 shows 2500,
                            // printed in whatever numeric form those getters return.
                            txtSencondPay.setText("前往驾校支付" + (data.getSale_price() - data.getDeposit()) + "元");
                            // State 1 (unpaid) shows nothing paid, puts the deposit on the pay bar
                            // and reveals the pay and cancel area. States 2 and 3 hide that area,
                            // and state 3 also overwrites the balance line. States 4, 5 and others
                            // match no branch, so the paid amount and the pay area keep whatever
                            // they showed before.
                            if (data.getOrder_state() == 1) {
                                txtAlreadyPay.setText("0.00" + "元");
                                txtPayValue.setText(data.getDeposit() + "元");
                                relDingdanState.setVisibility(View.VISIBLE);
                            } else if (data.getOrder_state() == 2) {
                                txtAlreadyPay.setText(data.getDeposit() + "元");
                                relDingdanState.setVisibility(View.GONE);
                            } else if (data.getOrder_state() == 3) {
                                txtSencondPay.setText("尾款已支付");
                                txtAlreadyPay.setText(data.getDeposit() + "元");
                                relDingdanState.setVisibility(View.GONE);
                            }
                            // Only this path reveals the detail scroll view; every error path
                            // hides it and shows the message panel.
                            scrollViewMain.setVisibility(View.VISIBLE);
                            scrollViewNetFail.setVisibility(View.GONE);
                        } else {
                            scrollViewMain.setVisibility(View.GONE);
                            scrollViewNetFail.setVisibility(View.VISIBLE);
                            relDingdanState.setVisibility(View.GONE);
                            txtMsg.setText("暂时没有报名");
                        }
                    } else {
                        // A non-200 HTTP code is reported as a server connection failure without
                        // reading the body.
                        scrollViewMain.setVisibility(View.GONE);
                        scrollViewNetFail.setVisibility(View.VISIBLE);
                        relDingdanState.setVisibility(View.GONE);
                        txtMsg.setText("服务器连接失败");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (txtMsg == null) return;
                    // The dialog is dismissed before the throwable's message is shown; a null
                    // message leaves the text empty.
                    dialog.dismiss();
                    scrollViewMain.setVisibility(View.GONE);
                    scrollViewNetFail.setVisibility(View.VISIBLE);
                    relDingdanState.setVisibility(View.GONE);
                    txtMsg.setText(t.getMessage());

                }
            });
        } else {
            // Unlike the error paths in the callbacks, this branch leaves relDingdanState as it
            // was.
            scrollViewMain.setVisibility(View.GONE);
            scrollViewNetFail.setVisibility(View.VISIBLE);
            txtMsg.setText("网络未连接");
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity. unbind comes last and nulls the views that pending callbacks test.
        dialog.dismiss();
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        loadData();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen; the item is still passed to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.txt_phone, R.id.rel_class_describe, R.id.rel_school_describe, R.id.btn_to_pay, R.id.cancel_dingdan})
    public void onClick(View view) {
        // All five clickable views from the binder arrive here and are told apart by id; the two
        // description rows do nothing.
        switch (view.getId()) {
            case R.id.txt_phone:
                // The check runs on the loaded order's phone through Util.isMobileNO. Only when it
                // passes is a call started, with the literal number below; otherwise a toast
                // reports a bad number.
                if (Util.isMobileNO(data.getPhone())) {
                    Util.callPhone("010-00000000", context);
                } else {
                    Toast.makeText(context, "电话号码不正确", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rel_class_describe:
                break;
            case R.id.rel_school_describe:
                break;
            case R.id.btn_to_pay:
                // An analytics event is logged under General.N4 before the payment screen opens.
                HashMap LearnCar = new HashMap<String, String>();
                LearnCar.put("我的报名付款", "我的报名付款");
                MobclickAgent.onEvent(context, General.N4, LearnCar);
                Intent mIntent = new Intent(context, ConfirmPaymentActivity.class);
                Bundle bundle = new Bundle();
                // ConfirmPaymentActivity receives is_star set to 4 and the whole loaded order;
                // putSerializable requires that order type to be Serializable.
                bundle.putInt("is_star", 4);
                bundle.putSerializable("data_MySchool", data);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            case R.id.cancel_dingdan:
                cancelRegistration();
                break;
        }
    }

    /**
     * Maps the numeric order state to its label. Values outside 1 to 5 return null, which setText
     * shows as empty, and state 4 returns the plain text "4".
     */
    String getOrderState(int state) {
        String orderState = null;
        switch (state) {
            case 1:
                orderState = "未付款";
                break;
            case 2:
                orderState = "首款已支付";
                break;
            case 3:
                orderState = "尾款已支付";
                break;
            case 4:
                orderState = "4";
                break;
            case 5:
                orderState = "取消订单";
                break;
        }
        return orderState;
    }

    /**
     * Logs the cancel event, then shows a fresh dialog before checking the network, which is why
     * the offline branch must dismiss it too. The cancel request uses data's order number, so it
     * needs a loaded order.
     */
    private void cancelRegistration() {
        HashMap LearnCar = new HashMap<String, String>();
        LearnCar.put("取消报名订单", "取消报名订单");
        MobclickAgent.onEvent(context, General.N4, LearnCar);
        dialog = Util.getDialog(context, "正在加载");
        dialog.show();
        if (Util.CheckNetwork(context)) {
            ralvivio.com.api.Retrofit.getApiService().CancelRegistration(data.getOrder_sn()).enqueue(new Callback<ApplyModel>() {
                @Override
                public void onResponse(final Response<ApplyModel> response, Retrofit retrofitClient) {
                    if (txtMsg == null) return;
                    dialog.dismiss();
                    if (response.code() == 200) {
                        ApplyModel cancelResult = response.body();
                        // Status 0 means the server accepted the cancel: its message is toasted
                        // and the screen switches to the no-enrollment panel. Any other status
                        // only toasts the server's message and keeps the order on screen.
                        if (cancelResult.getStatus() == 0) {
                            Toast.makeText(context, cancelResult.getMsg(), Toast.LENGTH_SHORT).show();
                            scrollViewMain.setVisibility(View.GONE);
                            scrollViewNetFail.setVisibility(View.VISIBLE);
                            relDingdanState.setVisibility(View.GONE);
                            txtMsg.setText("您还没有报名哦");
                        } else {
                            Toast.makeText(context, cancelResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-200 reply shows the HTTP reason phrase from response.message().
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        } else {
            dialog.dismiss();
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }
}
