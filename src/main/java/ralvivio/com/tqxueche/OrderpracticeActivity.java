/*
 * Runs sequential practice over an ordered list of question ids passed in the intent. Questions
 * are fetched from the API in batches of up to 20 and appended to lstText, which keeps Randlist's
 * order. Three pages in a ViewFlipper are reused in a ring, and swipes move index and ViewFli_show
 * together. The page ahead or behind is filled before it is reached. Coming within five questions
 * of the loaded end requests the next batch, and the loading flag allows only one request at a
 * time. Video questions are downloaded to cache files as each batch arrives.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.OrderPracticeIdsModel;
import ralvivio.com.model.TestQuestionsModel;
import ralvivio.com.util.DBHelper;
import ralvivio.com.util.Util;
import ralvivio.com.view.CustomDialog;
import ralvivio.com.widget.ViewFlipperLinearLayout;

/****
 *
 * 顺序练习
 * */
public class OrderpracticeActivity extends BaseActivity implements View.OnTouchListener,
		View.OnClickListener {
	LinearLayout in_toolbar;
	LinearLayout order_menu;
	LinearLayout order_topic;
	LinearLayout order_cut;
	LinearLayout order_explain;
	LinearLayout order_collect;
	ImageView order_collect_img;
	TextView order_txtnot;
	private ViewFlipper viewFlipper;
	ViewFlipperLinearLayout ViewFli_one,ViewFli_show,ViewFli_two,ViewFli_three;
	/**
	 * Position in lstText of the question on ViewFli_show; every swipe and cut moves it in step
	 * with the flipper.
	 */
	int index = 0;
	Context context;
	/**
	 * X of the last ACTION_DOWN and ACTION_UP on the flipper; their difference decides whether a
	 * swipe happened.
	 */
	private float touchDownX, touchUpX;
	DBHelper mHelper;
	private int km_type;
	int exam_type;

	HttpUtils httpUtils;
	ProgressDialog dialog = null;
	int height = 0;
	/** True while a batch request is in flight, so the same batch is not asked for twice. */
	boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpractice);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen height in pixels, read before into() because the flipper's minimum height is
		// derived from it there.
		height = wm.getDefaultDisplay().getHeight();
		httpUtils = new HttpUtils();
		context = OrderpracticeActivity.this;
		// The tally shown on leaving reads these shared counters, so they are zeroed for each
		// session.
		General.dui =0;
		General.cuo =0;
		Randlist = new ArrayList<Integer>();
		mHelper = new DBHelper(context);
		Intent intent = getIntent();
		km_type = intent.getIntExtra("km_type", 0);
		exam_type = intent.getIntExtra("exam_type", 0);
		Summax = intent.getIntExtra("Summax", 0);
		Summin = intent.getIntExtra("Summin", 0);
		Randlist = intent.getIntegerArrayListExtra("list_ids");
		// into() must run before QuestionsList, which reads lstText and fills the pages into()
		// creates.
		into();
		dialog = Util.getDialog(context, "正在加载");
		dialog.show();
		QuestionsList(true);

	}

	/**
	 * Questions loaded so far in Randlist order: entry i belongs to Randlist position i, so
	 * lstText.size() is where the next batch starts.
	 */
	ArrayList<TestQuestionsModel.DataBean> lstText;
	public void into() {
		setTitle("顺序练习");
		in_toolbar = (LinearLayout)findViewById(R.id.in_toolbar);
		order_menu = (LinearLayout)findViewById(R.id.order_menu);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED gives the bars' natural heights before layout has run; e.g. a
		// 1920 px screen with bars of 150 and 120 leaves the flipper at least 1650.
		in_toolbar.measure(w, h);
		int toolbar_h =in_toolbar.getMeasuredHeight();
		order_menu .measure(w, h);
		int menu_h = order_menu.getMeasuredHeight();
		order_topic = (LinearLayout)findViewById(R.id. order_topic);
		order_cut = (LinearLayout)findViewById(R.id. order_cut);
		order_explain = (LinearLayout)findViewById(R.id.order_explain);
		order_collect = (LinearLayout)findViewById(R.id. order_collect);
		order_topic.setOnClickListener(this);
		order_cut.setOnClickListener(this);
		order_explain.setOnClickListener(this);
		order_collect.setOnClickListener(this);
		order_collect_img = (ImageView)findViewById(R.id. order_collect_img);
		lstText = new ArrayList<>();
		viewFlipper = (ViewFlipper)findViewById(R.id.myViewFlipper);
		viewFlipper.setMinimumHeight(height - toolbar_h- menu_h);
		order_txtnot  =  (TextView)findViewById(R.id.order_txtnot);
		viewFlipper.setOnTouchListener(this);
		// Flipper and menu stay hidden until the first batch returns with status 0.
		viewFlipper.setVisibility(View.GONE);
		order_menu.setVisibility(View.GONE);
		ViewFli_one = new ViewFlipperLinearLayout(context,2,order_collect_img);
		ViewFli_one.record_hintState();
		ViewFli_one.star();
		ViewFli_one.recordState();
		ViewFli_two = new ViewFlipperLinearLayout(context,2,order_collect_img);
		ViewFli_two.record_hintState();
		ViewFli_two.star();
		ViewFli_two.recordState();
		ViewFli_three = new ViewFlipperLinearLayout(context,2,order_collect_img);
		ViewFli_three.record_hintState();
		ViewFli_three.star();
		ViewFli_three.recordState();
		// ViewFli_show starts on the first child, which the flipper shows first; getNext and
		// getPrevious follow the order these three are added in.
		ViewFli_show = ViewFli_one;
		viewFlipper.addView(ViewFli_one);
		viewFlipper.addView(ViewFli_two);
		viewFlipper.addView(ViewFli_three);
		ViewFli_show.detailedState();

		SelectDoneqid = new ArrayList<Integer>();
		SelectDoneqid = mHelper.SelectDoneqid();
		System.out.println("---------SelectDoneqid.size()= "+SelectDoneqid.size());



	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no ids the touch is not consumed.
		if(Randlist.size()>0){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
				// Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				touchUpX = event.getX();

				// Moves shorter than 100 px in either direction change no question.
				if (touchDownX  - touchUpX > 100) { // 左移
					General.explain_is_state = false;
					ViewFli_show.detailedState();
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(OrderpracticeActivity.this,
							R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(OrderpracticeActivity.this,
							R.anim.slide_out_left));
						// Moving on needs the next question already loaded; otherwise the swipe
						// only closes the explanation.
						if (index + 1 < lstText.size()) {
							viewFlipper.showNext();
							index++;
							ViewFli_show = getNext(ViewFli_show);
							// All three video views are hidden first so only the shown page can
							// display one.
							ViewFli_one.getVideoView().setVisibility(View.GONE);
							ViewFli_two.getVideoView().setVisibility(View.GONE);
							ViewFli_three.getVideoView().setVisibility(View.GONE);
							if(lstText.get(index).getImg_type()==2) {
								ViewFli_show.getVideoView().setVisibility(View.VISIBLE);

							}
							if(lstText.get(index).getImg_type()==2) {
								ViewFli_show.LoadTheVideo();
							}
							if (index+1 < lstText.size()) {
								// Fill the page after the new one; the page behind still holds
								// index-1, so the ring covers index-1 to index+1.
								getNext(ViewFli_show).init(lstText.get(index+1), index+1);
							}else {
								// No next question is loaded: ids left over mean a batch is still
								// pending, otherwise this is the end.
								if(lstText.size()< Randlist.size()){
									Toast.makeText(OrderpracticeActivity.this,"数据正在加载，请稍后"
											,Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(OrderpracticeActivity.this,"已是最后一题"
											,Toast.LENGTH_SHORT).show();
								}
							}
							//分页加载下一页数据：倒数第五题起，且无请求在途
							if(!loading && index >= lstText.size()-5) {
								// E.g. with 20 loaded, reaching index 15 requests Randlist
								// positions 20 to 39.
								if(lstText.size()< Randlist.size()){
									QuestionsList(false);
								}

							}
						}
				} else if (touchUpX - touchDownX > 100) { // 右移
					General.explain_is_state = false;
					ViewFli_show.detailedState();
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(OrderpracticeActivity.this,
							android.R.anim.slide_in_left));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(OrderpracticeActivity.this,
							android.R.anim.slide_out_right));
						if (index > 0) {
							viewFlipper.showPrevious();
							index--;
							ViewFli_show = getPrevious(ViewFli_show);
							ViewFli_one.getVideoView().setVisibility(View.GONE);
							ViewFli_two.getVideoView().setVisibility(View.GONE);
							ViewFli_three.getVideoView().setVisibility(View.GONE);
							if(lstText.get(index).getImg_type()==2) {
								ViewFli_show.getVideoView().setVisibility(View.VISIBLE);
							}
							if(lstText.get(index).getImg_type()==2) {
								ViewFli_show.LoadTheVideo();
							}
							// At index 0 there is nothing before it to prefill.
							if (index != 0) {
								getPrevious(ViewFli_show).init(lstText.get(index - 1), index-1);
							}
						} else {
							Toast.makeText(OrderpracticeActivity.this, "已是第一题", Toast.LENGTH_SHORT)
									.show();
						}
				}
				// Pre-filling a neighbour page paints the shared icon; show the shown question's state.
				if (index < lstText.size()) setorder_collect_img(lstText.get(index).is_collect());
			}
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_cut:
				//统计剪枝
				HashMap<String, String> cut_map = new HashMap<String, String>();
				cut_map.put(km_type+"", "ord_cut");// 此参数根据类型区分
				MobclickAgent.onEvent(context, General.N2, cut_map);

				ViewFli_show.myExerciseDeal(3);
				// The page shown next has its explanation closed, so the toggle starts closed too.
				General.explain_is_state = false;
				// Both lists lose the same position so they stay aligned; removing only from
				// lstText would make the next batch start one id early and fetch a loaded question
				// again.
				Randlist.remove(index);   //顺序练习直接删除
				lstText.remove(index);
				// A later question has slid into index, so the same page is refilled in place and
				// its successor prefilled, without flipping.
				if(lstText.size()>index) {
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(OrderpracticeActivity.this,
							R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(OrderpracticeActivity.this,
							R.anim.slide_out_left));
					ViewFli_show.init(lstText.get(index), index);
					if(lstText.size()>index+1) {
						getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
					}
				} else if(lstText.size() > 0){
					// The cut question was the last loaded one, so step back a page; e.g. 3 loaded
					// at index 2 becomes 2 loaded at index 1.
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(OrderpracticeActivity.this,
							android.R.anim.slide_in_left));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(OrderpracticeActivity.this,
							android.R.anim.slide_out_right));

					viewFlipper.showPrevious();
					index--;
					ViewFli_show = getPrevious(ViewFli_show);


					if (index != 0) {
						getPrevious(ViewFli_show).init(lstText.get(index - 1), index-1);
					}
				}else {
					//删除完全部数据，后
					viewFlipper.setVisibility(View.GONE);
					order_menu.setVisibility(View.GONE);
				}
				if (index < lstText.size()) setorder_collect_img(lstText.get(index).is_collect());
				break;
			case R.id.order_explain:
				//统计解释
				HashMap<String, String> explain_map = new HashMap<String, String>();
				explain_map.put(km_type+"", "ord_explain");// 此参数根据类型区分
				MobclickAgent.onEvent(context, General.N2, explain_map);

				// Toggles the shown page's explanation; the flag is reset to false on every swipe
				// and cut, so the first tap on a new page opens it.
				if(General.explain_is_state==false){
					ViewFli_show.ShowdetailedState();
					General.explain_is_state=true;
				}else{
					ViewFli_show.detailedState();
					General.explain_is_state=false;
				}
				break;
			case R.id.order_collect:
				//统计收藏
				HashMap<String, String> collect_map = new HashMap<String, String>();
				collect_map.put(km_type+"", "ord_collect");// 此参数根据类型区分
				MobclickAgent.onEvent(context, General.N2, collect_map);

				ViewFli_show.myExerciseDeal(1);
				break;
			default:
				break;
		}
	}
	ArrayList<Integer> Randlist, SelectDoneqid;
	private String ex_id;
	private int Summax;
	private int Summin;
	public void QuestionsList(final boolean isFrist) {
		// Callers are onCreate and the swipe handler, which checks the same size condition first,
		// so the else branch is reached only when the intent gave no ids.
		if(Randlist.size()>0&&lstText.size()<Randlist.size()) {
			ex_id = "";
			// Collects up to 20 ids from Randlist starting at lstText.size(); positions past the
			// end are skipped, e.g. 45 ids with 40 loaded gives only the last five.
			for (int i = lstText.size(); i < lstText.size()+20; i++) {
				if (i == 0) {
					ex_id += String.valueOf(Randlist.get(i));
				} else {
					if(Randlist.size()-1 >= i) {
						ex_id += "," + String.valueOf(Randlist.get(i));
					}
				}
			}
			if (Util.CheckNetwork(context)) {
				// Set before the request and cleared in both callbacks; without network it stays
				// false, so a later swipe retries.
				loading = true;
				ralvivio.com.api.Retrofit.getApiService().getExerciseByIds(ex_id, MyApplication.student.getStudent_id() + "")
						.enqueue(new retrofit.Callback<TestQuestionsModel>() {

							@Override
							public void onResponse(Response<TestQuestionsModel> response, Retrofit retrofit) {
								loading = false;
								// The dialog is hidden for every response, even non-200 ones,
								// which otherwise leave the views as they are.
								dialog.hide();
								if (response.code() == 200) {
									TestQuestionsModel model = response.body();
									if (model.getStatus() == 0) {// 数据返回成功
										viewFlipper.setVisibility(View.VISIBLE);
										order_menu.setVisibility(View.VISIBLE);
										// The user may be on the last loaded question; its next page
										// is then filled below.
										boolean atEnd = index + 1 == lstText.size();
										lstText.addAll(model.getData());
										// Starts video downloads for the new batch.
										Xiazai(model.getData());
										// First batch: page one shows question 0, and page two
										// gets question 1 when the batch has more than one.
										if(isFrist) {
											ViewFli_one.init(lstText.get(index), index);

											if (lstText.get(index).getImg_type() == 2) {
												ViewFli_show.LoadTheVideo();
											}
											ViewFli_show = ViewFli_one;
											if(lstText.size()>1) {
												if (lstText.size() > 0)
													ViewFli_two.init(lstText.get(index + 1), index + 1);

											}
											setorder_collect_img(lstText.get(index).is_collect());
										} else if (atEnd && index + 1 < lstText.size()) {
											// The earlier swipe found no next question and left
											// this page empty; it is filled now that the batch has
											// arrived.
											getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
											setorder_collect_img(lstText.get(index).is_collect());
										}
									}else {
										Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
									}
								}
							}
							@Override
							public void onFailure(Throwable t) {
								loading = false;
								dialog.hide();
								// The placeholder text changes only while nothing is loaded; later
								// batch failures just show a toast.
								if(lstText.size()==0){
									order_txtnot.setText("服务器连接失败 ...");
								}
								Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
							}
						});
			} else{
				dialog.hide();
				if(lstText.size()==0){
					order_txtnot.setText("网络请求失败 ...");
				}
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}else {
			//顺序练习加载全部数据后提示没有相关数据
			Toast.makeText(context,"没有相关数据"
					,Toast.LENGTH_SHORT).show();
			order_txtnot.setText("暂无相关数据 ...");
			dialog.hide();
		}

	}

	ViewFlipperLinearLayout getNext(ViewFlipperLinearLayout mViewFlipperLinearLayout) {
		// Ring order one, two, three, then back to one, matching the flipper's child order so it
		// stays in step with showNext; any other view gives null.
		return mViewFlipperLinearLayout == ViewFli_one ? ViewFli_two : (mViewFlipperLinearLayout == ViewFli_two ? ViewFli_three : (mViewFlipperLinearLayout == ViewFli_three ? ViewFli_one : null));
	}

	ViewFlipperLinearLayout getPrevious(ViewFlipperLinearLayout mViewFlipperLinearLayout) {
		// Reverse of getNext, in step with showPrevious.
		return mViewFlipperLinearLayout == ViewFli_one ? ViewFli_three : (mViewFlipperLinearLayout == ViewFli_two ? ViewFli_one : (mViewFlipperLinearLayout == ViewFli_three ? ViewFli_two : null));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// Totals the shared counters zeroed in onCreate into the done, right and wrong counts
			// of the message.
			builder.setMessage("你本次做了"+(General.dui+General.cuo)+"道题，做对"+General.dui+"道题，做错"+General.cuo+"道题");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		// super still runs after the dialog is shown; the activity finishes only from the dialog's
		// exit button.
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		// The dialog is created in onCreate, so it exists here; dismissing it keeps its window
		// from outliving the activity.
		dialog.dismiss();
		super.onDestroy();
	}
	public void setorder_collect_img(boolean NewWord_State) {
		// Collected shows test_icon4, otherwise test_icon6; the same ImageView was given to all
		// three pages.
		if (NewWord_State)
			order_collect_img.setBackgroundResource(R.drawable.test_icon4);
		else
			order_collect_img.setBackgroundResource(R.drawable.test_icon6);
	}
	public void ExerciseIds() {
		// Requests the id list for km_type and exam_type; only errors are acted on, showing the
		// HTTP message for non-200 or the throwable's message on failure.
		if (Util.CheckNetwork(context))
			ralvivio.com.api.Retrofit.getApiService().getOrderPracticeIdIds(km_type, exam_type)
					.enqueue(new retrofit.Callback<OrderPracticeIdsModel>() {
						@Override
						public void onResponse(Response<OrderPracticeIdsModel> response, Retrofit retrofit) {
							if(response.code() != 200){
								Toast.makeText(context, response.message(),Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onFailure(Throwable t) {
							Toast.makeText(context, t.getMessage(),Toast.LENGTH_SHORT).show();
						}
					});
		else{
			Toast.makeText(context, "网络请求失败",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Video questions, where img_type is 2, are downloaded into the cache directory as
	 * mp4_<exercise_id>.mp4. A file that already exists is not fetched again, so a failed download
	 * deletes its partial file. mkdir creates only the last folder, so the parent path must
	 * already exist.
	 */
	public void Xiazai(List<TestQuestionsModel.DataBean> txt) {
		File file_mk = new File(General.DOWNLAOD_IMG_CACHE_PATH);
		if (!file_mk.exists()) {
			file_mk.mkdir();
		}
		if (txt != null) {
			for (int i = 0; i < txt.size(); i++) {
				if(txt.get(i).getImg_type()==2){
					// The cache path is concatenated directly, so it must end with a separator;
					// exercise id 57 gives the cache path followed by mp4_57.mp4.
					String savePath = General.DOWNLAOD_IMG_CACHE_PATH + "mp4_"
							+ txt.get(i).getExercise_id() + ".mp4";
					File file = new File(savePath);
					if (!file.exists()) {
						httpUtils.download(txt.get(i).getNew_image(),
								savePath, true, true,
								new RequestCallBack<File>() {

									@Override
									public void onFailure(
											HttpException error,
											String msg) {
										new File(savePath).delete();
									}

									// Nothing else happens on success; the file now at savePath
									// makes later batches skip this download.
									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {

									}
								});
					}
				}
			}
		}
	}
}
