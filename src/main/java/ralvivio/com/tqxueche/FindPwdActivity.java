/*
 * Resets a password through a phone verification code. Tapping the code label logs an analytics
 * event, starts a 60-second TimeCount that disables the label, and requests a code; a reply with a
 * nonzero status cancels the countdown and restores the label. Tapping the reset button logs an
 * event, validates the four fields in order and, if online, sends phone, code and new password.
 * The screen closes when that reply's status is 0. The time field is created in onCreate before
 * init(), so the label listener always has a timer to start.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import ralvivio.com.bean.General;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.util.Util;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseActivity{

    EditText mEditTextPhone;
    EditText mEditTextCode;
    EditText mEditTextnew;
    EditText mEditTextpwdyes;
    Button mButtonFindPwd;
    TextView mTextViewGetCode;

    /**
     * Shared by the code-label listener, the send-code callback and TimeCount itself: started on
     * tap, cancelled after a reply with a nonzero status, otherwise finishing on its own after 60
     * s.
     */
    private TimeCount time;
    Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_find_pwd);
		// 60000 ms total with a 1000 ms tick gives about one onTick per second, each rewriting the
		// label with the seconds left.
		time = new TimeCount(60000, 1000);
		init();
	}

    private void init(){
    	setTitle("找回密码");
        mEditTextPhone = (EditText) findViewById(R.id.find_pwd_edt_phone_num);
        mEditTextCode = (EditText) findViewById(R.id.find_pwd_edt_code);
        mEditTextnew = (EditText) findViewById(R.id.find_pwd_edt_new);
        mEditTextpwdyes = (EditText) findViewById(R.id.find_pwd_yes);

        mTextViewGetCode = (TextView) findViewById(R.id.find_pwd_txt_code);
        mTextViewGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> map_delete=new HashMap<String, String>();
		        map_delete.put("login", "获取验证码");
		        MobclickAgent.onEvent(context, General.log,map_delete);
				
				String Phone = mEditTextPhone.getText().toString();
				// An empty phone stops here, before the countdown starts, so the label stays
				// clickable.
				if("".equals(Phone)){
					Toast.makeText(context, "手机号码不能为空 ...", Toast.LENGTH_SHORT).show();
				}else{
					// The countdown starts before the network check and before any reply, so it
					// keeps running even when the device is offline and no request is sent.
					time.start();
					// 请求发送验证码
					if (Util.CheckNetwork(context)){
						ralvivio.com.api.Retrofit.getApiService().sendVerifyCode(Phone)
								.enqueue(new retrofit.Callback<ApplyModel>() {

									@Override
									public void onResponse(
											final Response<ApplyModel> response,
											Retrofit retrofit) {
										if (response.code() == 200) {
                                            ApplyModel model = response.body();
                                            if(model.getStatus() == 0){
                                                Toast.makeText(context,model.getMsg(), Toast.LENGTH_SHORT).show();

                                            }else{
                                            	// For a nonzero status the server message is shown
                                            	// and the label is reset and made clickable at once;
                                            	// cancelling the timer stops later ticks from
                                            	// disabling it again and keeps onFinish from
                                            	// running.
                                            	Toast.makeText(context,model.getMsg(), Toast.LENGTH_SHORT).show();
                                            	mTextViewGetCode.setText("获取验证码");
                    							mTextViewGetCode.setClickable(true);// 设置按钮再次可用
                    							time.cancel();
                                            }
										 }else{
											 // For a non-200 reply the countdown is left running,
											 // so the label stays disabled until it finishes.
											 Toast.makeText(context, "服务器访问失败", Toast.LENGTH_SHORT).show();
                                         }

									}

									@Override
									public void onFailure(Throwable t) {
										Toast.makeText(context, "网络访问失败", Toast.LENGTH_SHORT).show();
									}
								});

					}else{
						Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
        
        mButtonFindPwd = (Button) findViewById(R.id.find_pwd_btn);
        mButtonFindPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map_delete=new HashMap<String, String>();
		        map_delete.put("login", "找回密码");
		        MobclickAgent.onEvent(context, General.log,map_delete);
		        
				String Phone = mEditTextPhone.getText().toString();
				String Code = mEditTextCode.getText().toString();
				String new_pwd = mEditTextnew.getText().toString();
				String yes_pwd = mEditTextpwdyes.getText().toString();

				// Checks run in a fixed order and only the first failing one is reported; e.g. a
				// 5-character new password is rejected by the length check even if the
				// confirmation differs.
				if ("".equals(Phone)) {
					Toast.makeText(context, "手机号码不能为空 ...", Toast.LENGTH_SHORT).show();
				} else if ("".equals(Code)) {
					Toast.makeText(context, "验证码不能为空 ...", Toast.LENGTH_SHORT).show();
				} else if ("".equals(new_pwd)) {
					Toast.makeText(context, "新密码不能为空 ...", Toast.LENGTH_SHORT).show();
				}else if(new_pwd.length() < 6){
					Toast.makeText(context, "密码不能小于6位 ...", Toast.LENGTH_SHORT).show();
				}else if ("".equals(yes_pwd)) {
					Toast.makeText(context, "确认密码不能为空 ...", Toast.LENGTH_SHORT).show();
				}else if(! new_pwd.equals(yes_pwd)){
					Toast.makeText(context, "两次输入的密码不同 ...", Toast.LENGTH_SHORT).show();
				}else if (Util.CheckNetwork(context)) {
					ralvivio.com.api.Retrofit.getApiService().changePwd(Phone, Code, new_pwd)
							.enqueue(new retrofit.Callback<ApplyModel>() {

								@Override
								public void onResponse(Response<ApplyModel> response,
										Retrofit retrofit) {
										if (response.code() == 200) {
                                            ApplyModel model = response.body();
                                            if(model.getStatus() == 0){
                                                Toast.makeText(context,model.getMsg(), Toast.LENGTH_SHORT).show();
                                                // Only status 0 closes the screen; any other status
                                                // shows the server message and leaves the typed
                                                // values in place for correction.
                                                finish();
                                            }else{
                                                Toast.makeText(context,model.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
										 }else{
											 Toast.makeText(context, "服务器访问失败", Toast.LENGTH_SHORT).show();
										 }
								}

								@Override
								public void onFailure(Throwable t) {
									Toast.makeText(context, "网络访问失败", Toast.LENGTH_SHORT).show();
								}
							});

				} else {
					Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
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
	
	/*
	 * 一分钟倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After the full minute the label reads 重新获取 rather than the original text and accepts
			// taps again.
			mTextViewGetCode.setText("重新获取");
			mTextViewGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so with 59500 ms left the label shows 59秒.
			mTextViewGetCode.setText(millisUntilFinished / 1000 + "秒");
			mTextViewGetCode.setClickable(false);
		}
	}
}
