/*
 * Files or shows a complaint about one class order, in the same way CommentsActivity handles
 * evaluations. When isLook is true, the text and the kind buttons are locked and the saved
 * complaint is fetched. Otherwise submit checks and sends the complaint. The kind is a 1-based
 * position in KIND_IDS: it chooses the radio button to check when showing a complaint and gives
 * complain_state when filing one.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.BaseModel;
import ralvivio.com.model.ComplainModel;
import ralvivio.com.model.MyClassOrderModel;
import ralvivio.com.util.Util;

/**
 * 投诉: extras "data" (MyClassOrderModel.DataBean) and "isLook" (true: show the order's
 * complaint; false: file one). complain_state is the kind: 1 教练迟到, 2 态度不好, 3 教学不认真, 4 其他.
 */
public class ComplaintsActivity extends BaseActivity {

    /**
     * Order matters: position i holds the radio button for kind i + 1, so rb_kind_3 is kind 3.
     */
    static final int[] KIND_IDS = {R.id.rb_kind_1, R.id.rb_kind_2, R.id.rb_kind_3, R.id.rb_kind_4};

    TextView txtComplainOrder;
    RadioGroup rgKind;
    EditText editComplain;
    Button btnSubmit;
    Context context;
    MyClassOrderModel.DataBean data;
    boolean isLook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);
        context = this;
        data = (MyClassOrderModel.DataBean) getIntent().getSerializableExtra("data");
        isLook = getIntent().getBooleanExtra("isLook", false);
        setTitle(isLook ? "查看投诉" : "投诉");
        txtComplainOrder = (TextView) findViewById(R.id.txt_complain_order);
        rgKind = (RadioGroup) findViewById(R.id.rg_kind);
        editComplain = (EditText) findViewById(R.id.edit_complain);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // data must be present: it fills this header and supplies the order number, school id and
        // coach id for both requests.
        txtComplainOrder.setText(data.getCoach_name() + "教练 " + data.getOrder_time());
        if (isLook) {
            editComplain.setEnabled(false);
            // Each radio button is disabled on its own, because setEnabled on the RadioGroup does
            // not reach its children.
            for (int id : KIND_IDS) findViewById(id).setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
            loadData();
        } else {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
    }

    void loadData() {
        if (!Util.CheckNetwork(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        ralvivio.com.api.Retrofit.getApiService().getComplainStudent(data.getOrder_sn(), MyApplication.student.getStudent_id()).enqueue(new Callback<ComplainModel>() {
            @Override
            public void onResponse(Response<ComplainModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        ComplainModel.DataBean complain = response.body().getData();
                        editComplain.setText(complain.getDescription());
                        int kind = complain.getComplain_state();
                        // Kinds outside 1 to 4, such as 0 or 5, leave every button unchecked
                        // instead of indexing past the array.
                        if (kind >= 1 && kind <= KIND_IDS.length) rgKind.check(KIND_IDS[kind - 1]);
                    } else {
                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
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
    }

    void submit() {
        int kind = 0;
        // Maps the checked id back to its kind; with nothing checked the id is -1, matches no
        // entry and kind stays 0.
        for (int i = 0; i < KIND_IDS.length; i++) {
            if (rgKind.getCheckedRadioButtonId() == KIND_IDS[i]) kind = i + 1;
        }
        String description = editComplain.getText().toString().trim();
        // The kind is checked before the text, so an empty form asks for the type first.
        if (kind == 0) {
            Toast.makeText(context, "请选择投诉类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (description.isEmpty()) {
            Toast.makeText(context, "请输入投诉内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Util.CheckNetwork(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // The analytics event fires only after the kind, text and network checks pass.
        HashMap<String, String> map = new HashMap<>();
        map.put("提交投诉", "提交投诉");
        MobclickAgent.onEvent(context, General.N4, map);
        // The kind computed above goes out as the last argument, next to the logged-in student's
        // id and the trimmed text.
        ralvivio.com.api.Retrofit.getApiService().subComplain(data.getOrder_sn(), data.getSchool_id(), data.getCoach_id(),
                MyApplication.student.getStudent_id(), description, kind).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    // The server's msg is shown for any 200 reply; only status 0 closes the
                    // screen, so a rejected complaint can be edited and sent again.
                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    if (response.body().getStatus() == 0) {
                        finish();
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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without sending anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
