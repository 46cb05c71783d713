/*
 * Writes or shows the student's evaluation of one class order. With isLook true the inputs are
 * locked, the submit button is hidden and the saved evaluation is fetched to fill them. Otherwise
 * submit checks the text, the rating and the network before sending the order's ids, the text, the
 * rating and the anonymous flag, and a status-0 reply closes the screen.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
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
import ralvivio.com.model.CommentsModel;
import ralvivio.com.model.MyClassOrderModel;
import ralvivio.com.util.Util;

/**
 * 评论: extras "data" (MyClassOrderModel.DataBean) and "isLook" (true: show the order's
 * evaluation; false: write one).
 */
public class CommentsActivity extends BaseActivity {

    TextView txtCommentOrder;
    EditText editComment;
    RatingBar ratingScore;
    CheckBox cbAnonymous;
    Button btnSubmit;
    Context context;
    MyClassOrderModel.DataBean data;
    boolean isLook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        context = this;
        // data is read at once for the header and later for order_sn and the school and coach ids,
        // so callers must always pass it.
        data = (MyClassOrderModel.DataBean) getIntent().getSerializableExtra("data");
        isLook = getIntent().getBooleanExtra("isLook", false);
        setTitle(isLook ? "查看评论" : "评论");
        txtCommentOrder = (TextView) findViewById(R.id.txt_comment_order);
        editComment = (EditText) findViewById(R.id.edit_comment);
        ratingScore = (RatingBar) findViewById(R.id.rating_score);
        cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        txtCommentOrder.setText(data.getCoach_name() + "教练 " + data.getOrder_time());
        // Read-only mode: setIsIndicator keeps the stars visible but not touchable, and hiding the
        // button means submit cannot run.
        if (isLook) {
            editComment.setEnabled(false);
            ratingScore.setIsIndicator(true);
            cbAnonymous.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
            loadData();
        } else {
            // The listener is attached only in write mode.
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
        // The saved evaluation is looked up by the order number and the logged-in student's id.
        ralvivio.com.api.Retrofit.getApiService().evaluateDetailStudent(data.getOrder_sn(), MyApplication.student.getStudent_id()).enqueue(new Callback<CommentsModel>() {
            @Override
            public void onResponse(Response<CommentsModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        CommentsModel.DataBean comment = response.body().getData();
                        editComment.setText(comment.getDescription());
                        ratingScore.setRating(comment.getEvaluate_score());
                        // is_anonymous 1 ticks the box; 0 or any other value leaves it unticked.
                        cbAnonymous.setChecked(comment.getIs_anonymous() == 1);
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
        String description = editComment.getText().toString().trim();
        if (description.isEmpty()) {
            Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // A rating of 0 means no star was chosen, so the request is refused here.
        if (ratingScore.getRating() == 0) {
            Toast.makeText(context, "请评分", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Util.CheckNetwork(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // The analytics event is sent only after every local check passes, unlike ChargeActivity,
        // where it fires before the amount is checked.
        HashMap<String, String> map = new HashMap<>();
        map.put("提交评论", "提交评论");
        MobclickAgent.onEvent(context, General.N4, map);
        // The float rating is sent as it stands, e.g. 4.5 for four and a half stars, and the
        // anonymous box becomes 1 or 0.
        ralvivio.com.api.Retrofit.getApiService().myOrderEvaluate(data.getOrder_sn(), MyApplication.student.getStudent_id(), data.getSchool_id(), data.getCoach_id(),
                description, ratingScore.getRating(), cbAnonymous.isChecked() ? 1 : 0).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    // The server's msg is shown for any 200 reply; only status 0 closes the
                    // screen, so a rejected comment stays on screen for editing.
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
        // The up arrow closes the screen; nothing typed is kept.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
