/*
 * Runs a timed mock exam screen: it fetches the exam's question ids, then loads the questions in
 * batches of up to 20 and shows them on three pages inside a ViewFlipper that swipes cycle
 * through. Randlist holds every id, lstText the questions loaded so far in the same order, and
 * index the shown one; the pages are refilled on each move so the neighbouring question is ready.
 * A one-second Handler tick counts down the time limit chosen by km_type and closes the screen at
 * zero. Answer tallies live in static General fields reset in onCreate, and each batch's video
 * questions are downloaded to a cache folder.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.SimulationTestIdsModel;
import ralvivio.com.model.TestQuestionsModel;
import ralvivio.com.util.DBHelper;
import ralvivio.com.util.Util;
import ralvivio.com.view.CustomDialog;
import ralvivio.com.widget.ViewFlipperLinearLayout;

/**
 * Registered in init as the flipper's touch listener; swipes on the flipper are the only way to
 * move between questions.
 */
public class StartexamActivity extends BaseActivity implements View.OnTouchListener{
	Context context;
	/**
	 * Three reusable question pages; ViewFli_show is the one currently displayed.
	 */
	ViewFlipperLinearLayout ViewFli_show,ViewFli_one,ViewFli_two,ViewFli_three;
	/**
	 * Position in lstText of the shown question.
	 */
	int index = 0;
	/**
	 * Every exercise id of this exam, in the order the server returned them.
	 */
	ArrayList<Integer> Randlist;
	Context mContext;
	TextView startexam_txtnot,startexam_submit,startexam_miss_txt,startexam_check_txt,startexam_notdoing_txt;
	RelativeLayout start;
	private ViewFlipper viewFlipper;
	private float touchDownX, touchUpX;
	/**
	 * Questions loaded so far; grows by batches and never shrinks, so lstText.get(i) belongs to
	 * Randlist.get(i).
	 */
	ArrayList<TestQuestionsModel.DataBean>  lstText;
		private int Summax;
		private int Summin;
		// 科目
		private int km_type;
		/**
		 * Comma-separated ids of the latest batch request.
		 */
		private String ex_id;
		int exam_type;
		TextView list_iten_time;
		/**
		 * Seconds left on the countdown.
		 */
		int time;
		LinearLayout startexam_boot_lin,in_toolbar;
		HttpUtils httpUtils ;
		ProgressDialog dialog=null;
		/**
		 * Screen height in pixels, used to size the flipper.
		 */
		int height=0;
		// The wrong-answer count last prompted about, and whether a batch is on its way.
		int asked;
		boolean loading;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_startexam);
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        height = wm.getDefaultDisplay().getHeight();
	        httpUtils = new HttpUtils();
			Intent intent = getIntent();
			Summax = intent.getIntExtra("Summax", 0);
			Summin = intent.getIntExtra("Summin", 0);
			km_type = intent.getIntExtra("km_type", 0);
			exam_type = intent.getIntExtra("exam_type", 0);
			mContext = this;
			General.cuo=0;
			General.dui=0;
			
			// km_type 1 starts at 2701 so the first tick shows 45:00; km_type 4 starts at 1800 and
			// first shows 29:59. meizuo and zong are set to the exam's question count, 100 or 50.
			if (km_type==1) {
				time = 2701;
				General.meizuo=100;
				General.zong=100;
			}else if (km_type==4) {
				time = 1800;
				General.meizuo=50;
				General.zong=50;
			}
			
			// Stays up until the first request finishes or fails.
			dialog = Util.getDialog(mContext, "正在加载");
			dialog.show();
			// init must come first: Rand's callbacks write into lstText and the pages, and the
			// tick writes list_iten_time, all created there.
			init();
			Rand();
			mHandler.post(mRunnable);
		}
		/**
		 * Ticks once per second on the main thread. Every run, the first included, is posted
		 * through mHandler. General.time_s holds the elapsed seconds,
		 * counted from the same starting value the countdown used.
		 */
		Runnable mRunnable = new Runnable() {
			public void run() {
                // Example: with km_type 4 and time 1800, the first run leaves time 1799 and time_s
                // 1.
                time--;
                if (km_type==1) {
                	General.time_s = 2701-time;
				}else if (km_type==4) {
					 
					General.time_s = 1800-time;
				}
                // Removing any queued copy before reposting keeps at most one tick pending.
                mHandler.removeCallbacks(mRunnable);
				if (time==0) {
					list_iten_time.setText("00：00");
					// Running out of time deletes the wrong-answer records and closes without the
					// score screen, the same cleanup the exit dialogs do.
					DBHelper mDBHelper = new DBHelper(mContext);
					if (mDBHelper.Selectqid(1).size()>0) {
						mDBHelper.WrongDelete(1);
					}
					mHandler.removeCallbacks(mRunnable);
					finish();
				} else {
					 
					// Example: 125 seconds gives f 2 and m 5, shown as "02:05".
					int f = time / 60;
                    int m = time % 60;
                     
                    String ff=null,mm=null;
                    if (f<10) {
                    	ff = "0"+f;
					}else {
						ff = ""+f;
					}
                    
                    if (m<10) {
                    	mm = "0"+m;
					}else {
						mm = ""+m;
					}
                    list_iten_time.setText(ff+":"+mm);
					mHandler.postDelayed(mRunnable, 1000);
				}
			}
		};

		Handler mHandler = new Handler();;

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The countdown ends with the screen, and so does the loading dialog.
			mHandler.removeCallbacks(mRunnable);
			dialog.dismiss();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Nothing reacts to touch until the id list has arrived. The wrong-answer prompt is
			// shown once for each wrong-answer count at or above the limit: 11 for km_type 1, 6
			// for km_type 4.
			if (Randlist.size()>0) {
			if (km_type==1) {
				
			
			if (General.cuo>=11 && General.cuo!=asked) {
				asked = General.cuo;
				CustomDialog.Builder builder = new CustomDialog.Builder(StartexamActivity.this);
				builder.setMessage("你已经错了" + General .cuo+ "道题，是否继续答题？");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DBHelper mDBHelper = new DBHelper(mContext);
						if (mDBHelper.Selectqid(1).size()>0) {
							mDBHelper.WrongDelete(1);
						}
						finish();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("继续答题", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}else if(km_type==4) {
			if (General.cuo>=6 && General.cuo!=asked) {
				asked = General.cuo;
				CustomDialog.Builder builder = new CustomDialog.Builder(StartexamActivity.this);
				builder.setMessage("你已经错了" + General.cuo + "道题，是否继续答题？");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DBHelper mDBHelper = new DBHelper(mContext);
						if (mDBHelper.Selectqid(1).size()>0) {
							mDBHelper.WrongDelete(1);
						}
						finish();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("继续答题", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			
			}
			
			// Returning true on DOWN keeps the rest of the gesture coming to this listener.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				touchUpX = event.getX();
				// A leftward move of more than 100 pixels goes forward; shorter moves still
				// consume the UP without changing question.
				if (touchDownX - touchUpX > 100) {
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));

					
					// Moving forward needs the next question already loaded; otherwise the swipe
					// does nothing.
					if ((index+1)<lstText.size()) {
					viewFlipper.showNext(); index++;
					// Rotating ViewFli_show with getNext stays in step with showNext because the
					// pages were added in order one, two, three and both wrap around.
					ViewFli_show = getNext(ViewFli_show);
					
					// Every page's video view is hidden, then only the new current page shows it
					// if its question is a video (img_type 2).
					ViewFli_one.getVideoView().setVisibility(View.GONE);
					ViewFli_two.getVideoView().setVisibility(View.GONE);
					ViewFli_three.getVideoView().setVisibility(View.GONE);
					if (lstText.get(index).getImg_type()==2) {
						ViewFli_show.getVideoView().setVisibility(View.VISIBLE);
					}
					
					
					
					if (lstText.get(index).getImg_type()==2) {
						ViewFli_show.LoadTheVideo();
					}
						
					
					
					
					if ((index + 1)<lstText.size()) {
						// After moving from B to C, the page that held the earlier question A
						// becomes the next page and is refilled with index+1.
						getNext(ViewFli_show).init(lstText.get(index+1), index+1);
					}else {
						// More ids than loaded questions means a batch is still pending; otherwise
						// this is the exam's end.
						if (lstText.size()<Randlist.size()) {
							Toast.makeText(StartexamActivity.this, "数据正在加载，请稍后", Toast.LENGTH_SHORT).show();
							
						}else {
							Toast.makeText(StartexamActivity.this, "已是最后一题", Toast.LENGTH_SHORT).show();
						}
					}
					
					// Fetches the next batch when five questions remain, so the next swipe usually
					// finds data already loaded. The size check stops requests once every id is
					// loaded, and no second request goes out while one is on its way.
					if (index==lstText.size()-5) {
						if (lstText.size()<Randlist.size() && !loading) {
						QuestionsList(false);
						}
					}
				}
				} else if (touchUpX - touchDownX > 100) {
					// A rightward move of more than 100 pixels goes back one question, with
					// mirrored animations.
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));

					if (index>0) {
					viewFlipper.showPrevious(); index--;
					ViewFli_show = getPrevious(ViewFli_show);
					
					ViewFli_one.getVideoView().setVisibility(View.GONE);
					ViewFli_two.getVideoView().setVisibility(View.GONE);
					ViewFli_three.getVideoView().setVisibility(View.GONE);
					if (lstText.get(index).getImg_type()==2) {
						ViewFli_show.getVideoView().setVisibility(View.VISIBLE);
					}
					
					if (lstText.get(index).getImg_type()==2) {
						ViewFli_show.LoadTheVideo();
					}
					
					if (index!=0) {
						// The page that just left as next is reused for index-1; at index 0 there
						// is nothing before to show.
						getPrevious(ViewFli_show).init(lstText.get(index-1), index-1);
					}
				}else {
					Toast.makeText(StartexamActivity.this, "已是第一题", Toast.LENGTH_SHORT).show();
				}
				}
				return true;
			}
		}
			
			// Reached before any ids arrive and for events other than DOWN and UP.
			return false;
		}
		
		 public void Rand(){

					// A fresh list each call; it stays empty if the request fails, which keeps
					// onTouch inert.
					Randlist = new ArrayList<Integer>();
					if (Util.CheckNetwork(mContext)) {
						Call<SimulationTestIdsModel> call = ralvivio.com.api.Retrofit.getApiService().getSimulationTestIdIds
			                        (km_type,exam_type);
			                call.enqueue(new Callback<SimulationTestIdsModel>() {
								@Override
								public void onResponse(Response<SimulationTestIdsModel> response, Retrofit retrofit) {
									// Only a 200 reply with status 0 fills the ids and starts the
									// first batch; every other outcome hides the dialog.
									if (response.code() == 200) {
										SimulationTestIdsModel model = response.body();
										if (model.getStatus()==0) {
											for (int i = 0; i < model.getData().size(); i++) {
												Randlist.add(model.getData().get(i));
											}
											QuestionsList(true);
										} else {
											startexam_txtnot.setText("数据加载失败 ...");
											dialog.hide();
										}
									} else {
										Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
										dialog.hide();
									}
								}

								@Override
								public void onFailure(Throwable t) {
									Toast.makeText(mContext, "服务器连接失败", Toast.LENGTH_SHORT).show();
									dialog.hide();
								}
							});
					} else {
						Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
						startexam_txtnot.setText("数据加载失败 ...");
						dialog.hide();
					}
		            
		 }
		
		 
		 public void QuestionsList(final boolean isFrist){
			 // Loads only while ids remain beyond the loaded questions; from Rand, failing this
			 // means the server sent no ids.
			 if (Randlist.size()>0 && lstText.size()<Randlist.size()) {
						ex_id = "";
						// Takes up to 20 ids from the first unloaded position, skipping those past
						// the end. Example: 100 ids with 80 loaded requests ids 80 to 99.
						for(int i=lstText.size();i<lstText.size()+20;i++){
							 if (i==0) {
								ex_id+=String.valueOf(Randlist.get(i));
							}else {
								
								 if ((Randlist.size()-1)>=i) {
									 ex_id+=","+String.valueOf(Randlist.get(i));
								}
								
							}
						 }
							if (Util.CheckNetwork(mContext)) {
								Call<TestQuestionsModel> call = ralvivio.com.api.Retrofit.getApiService().getExerciseByIds
			                			(ex_id, "" + MyApplication.student.getStudent_id());
			                // Set before the request and cleared in both callbacks, so onTouch
			                // sends no second batch meanwhile.
			                loading = true;
			                call.enqueue(new Callback<TestQuestionsModel>() {
									@Override
									public void onResponse(Response<TestQuestionsModel> response, Retrofit retrofit) {
										// Hidden on every reply, so a later batch also removes a
										// dialog left from the first.
										dialog.hide();
										loading = false;
										if (response.code() == 200) {
											
											TestQuestionsModel model = response.body();
											if (model.getStatus()==0) {
												viewFlipper.setVisibility(View.VISIBLE);
												startexam_boot_lin.setVisibility(View.VISIBLE);
												// Appended in request order, keeping lstText aligned
												// with Randlist.
												lstText.addAll(model.getData());
												Xiazai(model.getData());
												// The first batch fills page one with question 0 and
												// page two with question 1; page three waits until
												// it is needed.
												if (isFrist) {
													ViewFli_one.init(lstText.get(index), index);
													if (lstText.get(index).getImg_type() == 2) {
														ViewFli_show.LoadTheVideo();
													}
													ViewFli_show = ViewFli_one;
													
													ViewFli_two.init(lstText.get(index+1), index+1);
												} else if (index + 1 < lstText.size()) {
													// The page after the shown one may still hold an old question.
													getNext(ViewFli_show).init(lstText.get(index+1), index+1);
												}
											}else {
												Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
											}
											
										}
									}

									@Override
									public void onFailure(Throwable t) {
										dialog.hide();
										loading = false;
										Toast.makeText(mContext, "服务器连接失败", Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								dialog.hide();
								Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
							}
			}else {
				// Both the failure text and the toast show, and the loading dialog is closed.
				startexam_txtnot.setText("数据加载失败 ...");
				Toast.makeText(mContext, "没有相关数据", Toast.LENGTH_SHORT).show();
				dialog.hide();
			}
		 }
		 
		 void init(){
			 setTitle("开始考试");
			 setSubtitle("交卷");
             // The toolbar subtitle serves as the submit button.
             startexam_submit = textViewSubtitle;
             startexam_boot_lin = (LinearLayout) findViewById(R.id.startexam_boot_lin);
             in_toolbar = (LinearLayout) findViewById(R.id.in_toolbar);
             
             // Measuring with UNSPECIFIED gives the bars' natural heights before layout, so the
             // flipper's minimum height is the screen height minus the toolbar and bottom bar.
             int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
             int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
             
             in_toolbar.measure(w, h);
             int toolbar_h = in_toolbar.getMeasuredHeight();
             startexam_boot_lin.measure(w, h);
             int menu_h = startexam_boot_lin.getMeasuredHeight();
             
			 startexam_txtnot = (TextView)findViewById(R.id.startexam_txtnot);
			 start = (RelativeLayout)findViewById(R.id.start);
			 viewFlipper = (ViewFlipper)findViewById(R.id.myViewFlipper);
			 viewFlipper.setMinimumHeight(height-toolbar_h-menu_h);
			 
			 viewFlipper.setOnTouchListener(this);
			 // Both stay hidden until the first batch of questions arrives.
			 viewFlipper.setVisibility(View.GONE);
			 startexam_boot_lin.setVisibility(View.GONE);
			 list_iten_time = (TextView) findViewById(R.id.list_iten_time);
			 
			 startexam_miss_txt = (TextView) findViewById(R.id.startexam_miss_txt);
			 startexam_miss_txt.setText(""+General.cuo);
			 startexam_check_txt = (TextView) findViewById(R.id.startexam_check_txt);
			 startexam_check_txt.setText(""+General.dui);
			 startexam_notdoing_txt = (TextView) findViewById(R.id.startexam_notdoing_txt);
			 startexam_notdoing_txt.setText(""+General.meizuo);
			 
			 startexam_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Analytics event keyed by km_type with value "testScores".
					HashMap<String, String> mo_map = new HashMap<String, String>();
					mo_map.put(""+km_type, "testScores");
					MobclickAgent.onEvent(mContext , General.N2 , mo_map);
					CustomDialog.Builder builder = new CustomDialog.Builder(StartexamActivity.this);
					// The prompt shows the count of unanswered questions from General.meizuo.
					builder.setMessage("你还有" + General.meizuo + "道题未做，是否继续答题？");
					builder.setTitle("温馨提示");
					builder.setPositiveButton("交卷", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Submitting passes km_type to TestScoresActivity and closes this
							// screen; unlike the exit paths, the wrong-answer records are kept.
							Intent mintent = new Intent(StartexamActivity.this,TestScoresActivity.class);
							mintent.putExtra("km_type", km_type);
							startActivity(mintent);
							finish();
						}
					});
					builder.setNegativeButton("继续答题", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			 
			 lstText = new ArrayList<TestQuestionsModel.DataBean>();
		     // Each page gets the three tally views shown at the bottom of the screen.
		     ViewFli_one = new ViewFlipperLinearLayout(mContext,startexam_miss_txt,startexam_check_txt,startexam_notdoing_txt, 1);
		        ViewFli_one.recordState();
		        ViewFli_two = new ViewFlipperLinearLayout(mContext,startexam_miss_txt,startexam_check_txt,startexam_notdoing_txt, 1);
		        ViewFli_two.recordState();
		        ViewFli_three = new ViewFlipperLinearLayout(mContext,startexam_miss_txt,startexam_check_txt,startexam_notdoing_txt, 1);
		        ViewFli_three.recordState();
		        
		        // Page one starts shown, matching the flipper's first child.
		        ViewFli_show = ViewFli_one;
		        viewFlipper.addView(ViewFli_one);
				viewFlipper.addView(ViewFli_two);
				viewFlipper.addView(ViewFli_three);
				ViewFli_show.detailedState();
		 }
		 
		 /**
		  * Cycles one to two to three to one; any other view gives null.
		  */
		 ViewFlipperLinearLayout getNext(ViewFlipperLinearLayout mViewFlipperLinearLayout){
			 return mViewFlipperLinearLayout==ViewFli_one?ViewFli_two:
				 mViewFlipperLinearLayout==ViewFli_two?ViewFli_three:
				 mViewFlipperLinearLayout==ViewFli_three?ViewFli_one:null;
		 }
		 
		 /**
		  * The reverse cycle of getNext.
		  */
		 ViewFlipperLinearLayout getPrevious(ViewFlipperLinearLayout mViewFlipperLinearLayout){
			 return mViewFlipperLinearLayout==ViewFli_one?ViewFli_three:
				 mViewFlipperLinearLayout==ViewFli_two?ViewFli_one:
				 mViewFlipperLinearLayout==ViewFli_three?ViewFli_two:null;
		 }


		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
	        // The home button asks for confirmation; leaving deletes the wrong-answer records like
	        // the other exit paths.
	        case android.R.id.home:
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("你还有" + General .meizuo + "道题未做，是否继续答题？");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DBHelper mDBHelper = new DBHelper(mContext);
						if (mDBHelper.Selectqid(1).size()>0) {
							mDBHelper.WrongDelete(1);
						}
						finish();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("继续答题", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
	        }
			// Returns super's result whether or not the confirmation dialog opened.
			return super.onOptionsItemSelected(item);
		}

		

		/**
		 * Starts a download for each video question (img_type 2) into the cache folder, named
		 * mp4_<exercise id>.mp4. Files already present are skipped; a failed download's file is
		 * deleted.
		 */
		public void Xiazai(List<TestQuestionsModel.DataBean> list) {
			File dir = new File(General.DOWNLAOD_IMG_CACHE_PATH);// 新建一个文件夹存放视频

			// 判断文件夹是否存在如果不存在就创建一个
			if (!dir.exists()) {
				// mkdir creates only the last folder, so the parent path must already exist.
				dir.mkdir();
			}
			if (list!=null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getImg_type()==2) {
						// 下载后的文件名
						String file_name = General.DOWNLAOD_IMG_CACHE_PATH + "mp4_" +
								list.get(i).getExercise_id() + ".mp4";
						File file1 = new File(file_name);
						// An existing file counts as downloaded and is not fetched again.
						if (!(file1.exists())) {
							// The video's address comes from getNew_image, and it is saved under
							// the name built above.
							httpUtils.download(list.get(i).getNew_image(), file_name,
									true,true,new RequestCallBack<File>() {

										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											
										}

										@Override
										public void onFailure(HttpException error, String msg) {
											// A partial file would count as present next time.
											new File(file_name).delete();
										}
									});
						}
					}
				}

			}
		}
	
}
