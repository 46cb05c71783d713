/*
 * Collects free-text feedback and posts it for the logged-in student. The button handler in into()
 * logs an analytics event, rejects empty text and hands the text to getCreateFeedback. That method
 * checks connectivity and login before enqueueing the request. The Retrofit callback closes the
 * screen only when the reply has status 0. into() must run after setContentView so the views it
 * looks up exist.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.util.Util;

/** 问题反馈
 */
public class FeedbackActivity extends BaseActivity {

    EditText edit_text;
    Button btn_com;

    Context mContext;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// mContext is kept because the click listener and the Retrofit callbacks are anonymous
		// classes that need the activity as a Context for toasts, analytics and intents.
		mContext=this;
		into();
	}
	
	public void into(){
		setTitle("问题反馈");
		
		edit_text = (EditText) findViewById(R.id.edit_text);
		
		btn_com = (Button) findViewById(R.id.btn_com);
		btn_com.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("提交问题反馈", "提交问题反馈");
				// The analytics event is sent on every tap, before validation, so empty
				// submissions are counted too.
				MobclickAgent.onEvent(mContext, General.N4, map);

				String content_edit = edit_text.getText().toString();
				if(content_edit == null || content_edit.equals("")){
					Toast.makeText(mContext, "内容不能为空 ...", Toast.LENGTH_LONG).show();
				}else{
					getCreateFeedback(content_edit);
				}
			}
		});
	}
	
	/*
	 * 设置返回键的作用
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 问题反馈
	 */
	public void getCreateFeedback(String content){
		if (Util.CheckNetwork(mContext)){
			// Without a logged-in student there is no id to send, so the user is sent to
			// LoginActivity instead and the typed text is not submitted.
			if(MyApplication.student==null){
				Intent intent=new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
		        ralvivio.com.api.Retrofit.getApiService().createFeedback(MyApplication.student.getStudent_id(),1,content).enqueue(new retrofit.Callback<ApplyModel>() {
		            @Override
		            public void onResponse(Response<ApplyModel> response, Retrofit retrofit) {
		                if (response.code() == 200) {
		                	ApplyModel model = response.body();
		                    if(model.getStatus() == 0){
		                        Toast.makeText(mContext,model.getMsg(), Toast.LENGTH_SHORT).show();
		                        finish();
		                    }
		                } else {
		                	// A non-200 reply shows the HTTP status message and keeps the screen
		                	// open, so the same text can be sent again.
		                	Toast.makeText(mContext,response.message(), Toast.LENGTH_SHORT).show();
		                }
		            }

		            @Override
		            public void onFailure(Throwable t) {
		               Toast.makeText(mContext,"网络请求失败", Toast.LENGTH_SHORT).show();
		            }

		        });
			}
		}else {
			Toast.makeText(mContext,"网络请求失败", Toast.LENGTH_SHORT).show();
		}
	}
	
}
