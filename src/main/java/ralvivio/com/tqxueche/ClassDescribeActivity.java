/*
 * Shows one driving-school class's details. onCreate reads the school and a class summary from the
 * launching intent, shows a loading dialog and fetches the full class record by its id. Only a
 * success response (HTTP 200 with status 0) stores the record in classData and calls init. Any
 * other outcome hides the scroll view and bottom bar and shows a message panel instead. init picks
 * a header layout by class type, fills the shared body view and wires the sign-up and call
 * buttons, which read the fields set earlier.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ClassModel;
import ralvivio.com.model.SchoolModel;
import ralvivio.com.util.Util;

/**
 * 班型详情页面
 */
public class ClassDescribeActivity extends BaseActivity {
    Context context;
    /**
     * School passed in by the caller under "school"; its name and id feed the footer text and both
     * analytics maps.
     */
    SchoolModel.DataBean data;
    /**
     * Class summary passed in under "schoolClass"; its id drives the request, and its id and name
     * go into the call event.
     */
    SchoolModel.DataBean.SchoolClassListBean schoolClass;
    LinearLayout mLinearLayout;
    TextView mTextViewSingUp;
    /**
     * Full class record from the server, null until a successful response; init and the sign-up
     * click read it.
     */
    ClassModel.DataBean classData;
    LayoutInflater inflater;
    ScrollView scrollView;
    LinearLayout linBoom;
    RelativeLayout relMsg;
    ProgressDialog dialog;
    TextView txtMsg;
    /**
     * Body section included in the layout; init toggles its table rows and fills its text fields
     * for every class type.
     */
    View viewBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_describe);
        context = this;
        inflater = LayoutInflater.from(context);
        Intent intent = getIntent();
        // The caller must supply both extras, since the request below reads schoolClass right away
        // and init later reads data.
        data = (SchoolModel.DataBean) intent.getSerializableExtra("school");
        schoolClass = (SchoolModel.DataBean.SchoolClassListBean) intent.getSerializableExtra("schoolClass");
        setTitle("班型详情");
        mLinearLayout = (LinearLayout) findViewById(R.id.lin_header);
        viewBody = findViewById(R.id.include_body);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        linBoom = (LinearLayout) findViewById(R.id.lin_boom);
        relMsg = (RelativeLayout) findViewById(R.id.net_rel);
        txtMsg = (TextView) findViewById(R.id.net_msg);
        // The dialog is dismissed on every callback path, so it covers the whole request.
        dialog = Util.getDialog(context, "加载");
        dialog.show();
        // The class id becomes a string by appending an empty string; the request runs
        // asynchronously and its callback updates the views of this page.
        ralvivio.com.api.Retrofit.getApiService().get_class(schoolClass.getClass_id() + "").enqueue(new Callback<ClassModel>() {
            @Override
            public void onResponse(Response<ClassModel> response, Retrofit retrofit) {
                dialog.dismiss();
                if (response.code() == 200) {
                    // A 200 reply can still carry a nonzero status, in which case the server's own
                    // message is shown instead of the details.
                    if (response.body().getStatus() == 0) {
                        scrollView.setVisibility(View.VISIBLE);
                        linBoom.setVisibility(View.VISIBLE);
                        relMsg.setVisibility(View.GONE);
                        // classData must be set before init, which reads it throughout.
                        classData = response.body().getData();
                        init();
                    } else {
                        scrollView.setVisibility(View.GONE);
                        linBoom.setVisibility(View.GONE);
                        relMsg.setVisibility(View.VISIBLE);
                        txtMsg.setText(response.body().getMsg());
                    }
                } else {
                    // Non-200 HTTP codes and transport failures in onFailure get the same fixed
                    // failure text and hidden content.
                    scrollView.setVisibility(View.GONE);
                    linBoom.setVisibility(View.GONE);
                    relMsg.setVisibility(View.VISIBLE);
                    txtMsg.setText("服务器访问失败");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                dialog.dismiss();
                scrollView.setVisibility(View.GONE);
                linBoom.setVisibility(View.GONE);
                relMsg.setVisibility(View.VISIBLE);
                txtMsg.setText("服务器访问失败");
            }
        });

    }

    /**
     * Fills the views from classData; it is called only from the success branch of the request
     * callback, so classData is non-null whenever it runs.
     */
    void init() {
        // Type 1 gets the priced header with sale price, deposit and struck-through market price,
        // and shows the car-type, pickup and time rows. Type 2 gets the simpler header, shows the
        // deposit description in both header and body, and hides those three rows. Any other type
        // adds no header but still fills the common fields below.
        switch (classData.getClass_type()) {
            case 1:
                View viewType2 = inflater.inflate(R.layout.class_describe_header, null);
                ((TextView) viewType2.findViewById(R.id.txt_class_name)).setText(classData.getClass_name());
                ((TextView) viewType2.findViewById(R.id.txt_price_now)).setText(classData.getSale_price() + "元");
                ((TextView) viewType2.findViewById(R.id.txt_frist_pay)).setText("首付" + classData.getDeposit() + "元");
                ((TableRow) viewBody.findViewById(R.id.row_car_type)).setVisibility(View.VISIBLE);
                ((TableRow) viewBody.findViewById(R.id.get_car_type)).setVisibility(View.VISIBLE);
                ((TableRow) viewBody.findViewById(R.id.row_time)).setVisibility(View.VISIBLE);
                TextView mTextViewMarketPrice = (TextView) viewType2.findViewById(R.id.txt_market_price);
                mTextViewMarketPrice.setText("门店价" + classData.getMarket_price() + "元");
                // OR-ing in the strike-through flag keeps any paint flags already set on the view.
                mTextViewMarketPrice.setPaintFlags(mTextViewMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                ((TextView) viewBody.findViewById(R.id.txt_price)).setText(classData.getSale_price() + "");
                // addView appends, so each call of init adds another header to the container.
                mLinearLayout.addView(viewType2);
                break;
            case 2:
                View viewType1 = inflater.inflate(R.layout.class_describe_header_1, null);
                ((TextView) viewType1.findViewById(R.id.txt_class_name)).setText(classData.getClass_name());
                ((TextView) viewType1.findViewById(R.id.txt_price)).setText(classData.getDeposit_desc());
                ((TextView) viewBody.findViewById(R.id.txt_price)).setText(classData.getDeposit_desc());
                ((TableRow) viewBody.findViewById(R.id.row_car_type)).setVisibility(View.GONE);
                ((TableRow) viewBody.findViewById(R.id.get_car_type)).setVisibility(View.GONE);
                ((TableRow) viewBody.findViewById(R.id.row_time)).setVisibility(View.GONE);
                mLinearLayout.addView(viewType1);
                break;
            default:
                break;
        }
        ((TextView) viewBody.findViewById(R.id.txt_include)).setText(classData.getInclude());
        ((TextView) viewBody.findViewById(R.id.txt_not_include)).setText(classData.getNot_include());
        TextView mTextViewLicense = (TextView) viewBody.findViewById(R.id.txt_type);
        // The license type number is turned into a string and passed to Util.getType, and the
        // returned text is what gets displayed.
        mTextViewLicense.setText(Util.getType(classData.getLicense_type() + ""));
        ((TextView) viewBody.findViewById(R.id.txt_car_type)).setText(classData.getCar_type());
        ((TextView) viewBody.findViewById(R.id.txt_begin_time)).setText(classData.getBegin_time());
        ((TextView) viewBody.findViewById(R.id.txt_course_hours)).setText(classData.getCourse_hours());
        ((TextView) viewBody.findViewById(R.id.txt_transportation_way)).setText(classData.getTransportation_way());
        ((TextView) viewBody.findViewById(R.id.txt_selling_point)).setText(classData.getSelling_point());
        ((TextView) findViewById(R.id.txt_notes)).setText(classData.getNotes());
        ((TextView) findViewById(R.id.school_name)).setText(data.getSchool_name());
        mTextViewSingUp = (TextView) findViewById(R.id.txt_sign_up);
        mTextViewSingUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in student (non-null MyApplication.student) goes to sign-up. Otherwise
                // the login screen opens and this page stays, so the user can return and tap
                // again.
                if (MyApplication.student != null) {
                    HashMap<String, String> map = new HashMap<>();
                    // Each analytics map uses ids as keys and names as values, with one entry for
                    // the school and one for the class.
                    map.put(data.getSchool_id() + "", data.getSchool_name());
                    map.put(classData.getClass_id() + "", classData.getClass_name());
                    MobclickAgent.onEvent(context, General.Bxbm, map);
                    Intent intent = new Intent(context, SignUpActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("school", data);
                    // The fetched ClassModel record, not the incoming SchoolClassListBean, is
                    // passed on as "schoolClass", so the next screen gets the server's full class
                    // data under the same key.
                    bundle.putSerializable("schoolClass", classData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here removes the details page from the back stack once sign-up
                    // opens.
                    finish();
                } else {
                    Intent intent = new Intent(ClassDescribeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.txt_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials a fixed number string rather than one taken from the school or class data.
                String num = "000-00000000";
                Util.callPhone(num, context);
                HashMap<String, String> map = new HashMap<>();
                map.put(data.getSchool_id() + "", data.getSchool_name());
                // Unlike the sign-up event, this one takes the class id and name from the intent's
                // class summary instead of classData.
                map.put(schoolClass.getClass_id() + "", schoolClass.getClass_name());
                MobclickAgent.onEvent(context, General.Bxzx, map);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button closes this page; other items fall through to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The super call still runs after finish for the home item, so its return value is what
        // the framework receives.
        return super.onOptionsItemSelected(item);
    }

}
