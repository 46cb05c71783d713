/*
 * Renders one question as a page and grades the user's answer in place. A host calls init with a
 * question bean and its index. init resets the per-question fields, fills in the title, image and
 * option texts, works out the correct option, and replays any answer already stored on the bean.
 * Taps then go through onClick: types 1 and 3 are graded on the first tap, while type 2 collects
 * several picks that the confirm button grades. Grading writes to the bean, to the static counters
 * in General, to the local database through DBHelper, and to the option styles set by the setX_d
 * and setX_c helpers. Collect and cut requests go to the server through myExerciseDeal, and
 * onDetachedFromWindow dismisses the progress dialog they share.
 */
package ralvivio.com.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.model.CollectionModel;
import ralvivio.com.model.TestQuestionsModel;
import ralvivio.com.model.WrongTopicModel;
import ralvivio.com.tqxueche.R;
import ralvivio.com.util.DBHelper;
import ralvivio.com.util.Util;

/**
 * 练习题测试题公用画面的widget
 *
 */
public class ViewFlipperLinearLayout extends LinearLayout implements
		View.OnClickListener, MediaPlayer.OnCompletionListener {
	/**
	 * Question shown on this page. init replaces it, and grading writes the pick and didnot 1 back
	 * into it so that a later init of the same bean can replay the result.
	 */
	TestQuestionsModel.DataBean data_t;
	/**
	 * Zero-based position passed to init. The title shows it as index + 1, and the delete methods
	 * and myExerciseDeal return it so the caller can find this page.
	 */
	int index_t;
	/**
	 * Mode set by the constructor. Value 1 updates the counter TextViews, 1 and 2 record wrong
	 * answers in the database, 2 records done questions and drives the collect icon, and 3 makes
	 * init replay a stored pick.
	 */
	int who;
	/**
	 * Correct option as 1 to 4, taken from the answer text in init. It stays 0 when the answer
	 * matches no single option, as with an answer such as A|C.
	 */
	int choose = 0;
	/**
	 * Holds 1 to 4 for A to D after a tap on a type 1 or 3 question; confirm sets it to 0.
	 */
	int pick = 0;// 用户选择的选项
	String[] chooseStr;// 多选题用户选择切割
	/**
	 * Filled in init from the answer split on '|', so "A|C" gives {"A","C"}; confirm compares the
	 * picks against it and highlights each entry.
	 */
	String[] correctspStr;// 正确答案
	/**
	 * Kept with a leading comma, as in ",A,C", so each option is added or removed as the
	 * two-character token ",X"; confirm drops that first comma before splitting.
	 */
	String Strchoose;// 多选题用户选择拼接
	/**
	 * Created by the first network request and reused by later ones; callbacks only hide it, and
	 * onDetachedFromWindow dismisses it.
	 */
	ProgressDialog dialog = null;

	TextView startexam_miss_txt;
	TextView startexam_check_txt;
	TextView startexam_notdoing_txt;

	ImageView tartexam_img;
	VideoView tartexam_video;
	RelativeLayout startexam_scr;
	LinearLayout startexam_option_lin_a;
	LinearLayout startexam_option_lin_b;
	LinearLayout startexam_option_lin_c;
	LinearLayout startexam_option_lin_d;
	TextView startexam_title_type;
	TextView startexam_title;
	TextView startexam_option_a;
	TextView startexam_option_b;
	TextView startexam_option_c;
	TextView startexam_option_d;
	TextView startexam_option_key_a;
	TextView startexam_option_key_b;
	TextView startexam_option_key_c;
	TextView startexam_option_key_d;
	StarLinearLayout startexam_star;
	TextView startexam_answer;
	TextView startexam_record_hint;
	RelativeLayout startexam_record;
	RelativeLayout moreView;
	TextView startexam_record_txt;
	Button startexam_btnConfirm;
	LinearLayout startexam_detailed;
	ViewGroup.LayoutParams para;

	WrongTopicModel WrongModel;
	CollectionModel CollecModel;

	/**
	 * Copy of getE_type made in init; it decides whether a tap grades at once (1 or 3) or toggles
	 * a pick (2).
	 */
	int tilt_type;
	/**
	 * Whether each option is toggled on for a type 2 question; init clears all four, and each tap
	 * flips one along with its style and its token in Strchoose.
	 */
	boolean oncli_a = false;
	boolean oncli_b = false;
	boolean oncli_c = false;
	boolean oncli_d = false;

	Context context;
	DBHelper mHelper;

	/**
	 * Request code sent to the server: 1 collect, 2 uncollect, 3 cut, 4 uncut, chosen in
	 * myExerciseDeal.
	 */
	int from_ty = 0;
	/**
	 * Starts at -1 and keeps the last index set by myExerciseDeal; no shown code resets it between
	 * calls.
	 */
	int ff = -1;

	ImageView order_collect_img;
	/**
	 * Image settings built in every constructor and used by init when the question has an image.
	 */
	DisplayImageOptions options;

	public VideoView getVideoView() {
		return this.tartexam_video;
	}

	/**
	 * Constructor used when inflating from XML; it builds the views and image options only, and
	 * sets no mode, database helper or models.
	 */
	public ViewFlipperLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);

		// Placeholder default_item shows while loading, for an empty URI and on failure; images
		// are cached in memory and on disk, stretched to the view and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item)
				.showImageForEmptyUri(R.drawable.default_item)
				.showImageOnFail(R.drawable.default_item)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * Builds the views plus the database helper and models, leaving who at 0, so none of the
	 * mode-specific branches run.
	 */
	public ViewFlipperLinearLayout(Context context) {
		super(context);
		this.context = context;
		initView(context);

		mHelper = new DBHelper(context);
		WrongModel = new WrongTopicModel();
		CollecModel = new CollectionModel();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item)
				.showImageForEmptyUri(R.drawable.default_item)
				.showImageOnFail(R.drawable.default_item)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * The database helper and models are created before initView; who only matters later, in
	 * onClick, init and the insert helpers.
	 */
	public ViewFlipperLinearLayout(Context context, int who) {
		super(context);
		this.context = context;
		this.who = who;

		mHelper = new DBHelper(context);
		WrongModel = new WrongTopicModel();
		CollecModel = new CollectionModel();

		initView(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item)
				.showImageForEmptyUri(R.drawable.default_item)
				.showImageOnFail(R.drawable.default_item)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * The three TextViews passed in are the counters that setGeneral_d and setGeneral_c rewrite
	 * when who is 1.
	 */
	public ViewFlipperLinearLayout(Context context, TextView startexam_miss_txt, TextView startexam_check_txt, TextView startexam_notdoing_txt, int who) {
		super(context);
		this.context = context;
		this.startexam_miss_txt = startexam_miss_txt;
		this.startexam_check_txt = startexam_check_txt;
		this.startexam_notdoing_txt = startexam_notdoing_txt;
		this.who = who;

		mHelper = new DBHelper(context);
		WrongModel = new WrongTopicModel();
		CollecModel = new CollectionModel();

		initView(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item)
				.showImageForEmptyUri(R.drawable.default_item)
				.showImageOnFail(R.drawable.default_item)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * The ImageView passed in is the collect icon that init (when who is 2), setCollect,
	 * setorder_collect_img and myExerciseDeal restyle.
	 */
	public ViewFlipperLinearLayout(Context context, int who, ImageView order_collect_img) {
		super(context);
		this.context = context;
		this.who = who;
		this.order_collect_img = order_collect_img;

		mHelper = new DBHelper(context);
		WrongModel = new WrongTopicModel();
		CollecModel = new CollectionModel();

		initView(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item)
				.showImageForEmptyUri(R.drawable.default_item)
				.showImageOnFail(R.drawable.default_item)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * Inflates the page layout into this view, finds every child view used later, wires the option
	 * rows and confirm button to onClick, and sizes the image.
	 */
	private void initView(Context context) {
		// Clears the static explanation flag each time a page is built, so a new page does not
		// start in the wrong-answer state left by another.
		General.explain_is_state = false;
		// Inflating with a null parent means the layout's root width and height attributes are not
		// applied before addView attaches it.
		moreView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.flipper_one, null);
		this.addView(moreView);
		startexam_detailed = (LinearLayout) moreView
				.findViewById(R.id.startexam_detailed);
		// Looked up on this rather than moreView; it is still found because moreView was just
		// added as a child.
		startexam_scr = (RelativeLayout) this.findViewById(R.id.startexam_scr);
		startexam_title_type = (TextView) moreView
				.findViewById(R.id.startexam_title_type);
		startexam_btnConfirm = (Button) moreView
				.findViewById(R.id.startexam_btnConfirm);
		startexam_btnConfirm.setOnClickListener(this);
		startexam_title = (TextView) moreView
				.findViewById(R.id.startexam_title);

		tartexam_img = (ImageView) moreView.findViewById(R.id.tartexam_img);

		// The context is cast to Activity to read the screen metrics, so these constructors need
		// an Activity context or the cast throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）
		int screenHeight = dm.heightPixels;// 屏幕高（像素，如：800p）
		int densityDpi = dm.densityDpi;// 屏幕密度dpi（120 / 160 / 240）

		//此处参数需要注意，高度是按照dp设置
		int mHeight = densityDpi * 140 / 160;//140dp
		// Turns 140 dp into pixels: at densityDpi 240 it is 240 * 140 / 160 = 210 px, at 160 it is
		// 140 px, and the integer division drops any fraction.
		tartexam_img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight));

		tartexam_video = (VideoView) moreView.findViewById(R.id.tartexam_video);
		startexam_option_lin_a = (LinearLayout) moreView
				.findViewById(R.id.startexam_option_lin_a);
		// Each option row is the click target; setClick_f and setClick_t later turn all four off
		// or on together.
		startexam_option_lin_a.setOnClickListener(this);
		startexam_option_lin_b = (LinearLayout) moreView
				.findViewById(R.id.startexam_option_lin_b);
		startexam_option_lin_b.setOnClickListener(this);
		startexam_option_lin_c = (LinearLayout) moreView
				.findViewById(R.id.startexam_option_lin_c);
		startexam_option_lin_c.setOnClickListener(this);
		startexam_option_lin_d = (LinearLayout) moreView
				.findViewById(R.id.startexam_option_lin_d);
		startexam_option_lin_d.setOnClickListener(this);

		startexam_option_a = (TextView) moreView
				.findViewById(R.id.startexam_option_a);
		startexam_option_b = (TextView) moreView
				.findViewById(R.id.startexam_option_b);
		startexam_option_c = (TextView) moreView
				.findViewById(R.id.startexam_option_c);
		startexam_option_d = (TextView) moreView
				.findViewById(R.id.startexam_option_d);

		startexam_option_key_a = (TextView) moreView
				.findViewById(R.id.startexam_option_key_a);
		startexam_option_key_b = (TextView) moreView
				.findViewById(R.id.startexam_option_key_b);
		startexam_option_key_c = (TextView) moreView
				.findViewById(R.id.startexam_option_key_c);
		startexam_option_key_d = (TextView) moreView
				.findViewById(R.id.startexam_option_key_d);

		startexam_star = (StarLinearLayout) moreView
				.findViewById(R.id.startexam_star);
		startexam_answer = (TextView) moreView
				.findViewById(R.id.startexam_answer);
		startexam_record_hint = (TextView) moreView
				.findViewById(R.id.startexam_record_hint);
		startexam_record = (RelativeLayout) moreView
				.findViewById(R.id.startexam_record);
		startexam_record_txt = (TextView) moreView
				.findViewById(R.id.startexam_record_txt);

	}

	@Override
	public void onClick(View v) {
		// Every option case works the same way with its own letter and pick value; confirm grades
		// only type 2 questions.
		switch (v.getId()) {
			case R.id.startexam_option_lin_a:
				// Types 1 and 3 are graded on this single tap.
				if (tilt_type == 1 || tilt_type == 3) {
					DoneInsert(who);// 是否已经做过的收藏题插入
					// Option A is 1; B, C and D below use 2, 3 and 4 so they can be compared
					// directly with choose.
					pick = 1;
					// A right tap only counts it and restyles the tapped option; the explanation
					// panel stays hidden.
					if (choose == pick) {
						General.dui++;
						// The pick and the answered flag are stored on the bean so init can replay
						// this result if the page is shown again.
						data_t.setOptional(pick);
						data_t.setDidnot(1);

						setGeneral_d(who);

						setA_d();
					} else {
						// A wrong tap marks A with X, highlights the correct option and opens the
						// explanation. For example, with choose 2 a tap on A runs setA_c and then
						// setB_d. With choose 0, no option is highlighted.
						General.explain_is_state = true;
						General.cuo++;
						data_t.setOptional(pick);
						data_t.setDidnot(1);

						setGeneral_c(who);
						if ((who == 1) || (who == 2)) {
							WrongTopicInsert(who);// 错题专项练习插入
						}
						setA_c();

						if (choose == 2) {
							setB_d();
						} else if (choose == 3) {
							setC_d();
						} else if (choose == 4) {
							setD_d();
						}
						ShowdetailedState();
					}
					if (data_t.getE_type() != 2) {
						setClick_f();
					}// 2为多选题，特殊处理
				} else if (tilt_type == 2) {
					// For type 2 the tap only toggles A in or out of the pending picks; nothing is
					// graded until confirm.
					if (oncli_a == true) {
						startexam_option_a
								.setBackgroundResource(R.drawable.order_option);
						startexam_option_a.setTextColor(context.getResources()
								.getColor(R.color.order_option_font));
						// Removes every ",A" token, so ",A,C" becomes ",C".
						Strchoose = removeAll(Strchoose, ",A");
						oncli_a = false;
					} else {
						startexam_option_a
								.setBackgroundResource(R.drawable.order_option_true);
						startexam_option_a.setTextColor(context.getResources()
								.getColor(R.color.course));

						// An empty or null Strchoose starts over with the token alone, keeping the
						// leading-comma form.
						if (!"".equals(Strchoose) && Strchoose != null) {
							Strchoose = Strchoose + ",A";
						} else {
							Strchoose = ",A";
						}
						oncli_a = true;
					}
				}
				break;
			case R.id.startexam_option_lin_b:
				// Same flow as option A, with pick 2 for B.
				if (tilt_type == 1 || tilt_type == 3) {
					DoneInsert(who);// 是否已经做过的收藏题插入
					pick = 2;
					if (choose == pick) {
						General.dui++;
						data_t.setOptional(pick);
						data_t.setDidnot(1);

						setGeneral_d(who);

						setB_d();
					} else {
						General.explain_is_state = true;
						General.cuo++;
						data_t.setOptional(pick);
						data_t.setDidnot(1);

						setGeneral_c(who);
						if ((who == 1) || (who == 2)) {
							WrongTopicInsert(who);// 错题专项练习插入
						}
						setB_c();

						if (choose == 1) {
							setA_d();
						} else if (choose == 3) {
							setC_d();
						} else if (choose == 4) {
							setD_d();
						}

						ShowdetailedState();
					}
					if (data_t.getE_type() != 2) {
						setClick_f();
					}// 2为多选题，特殊处理
				} else if (tilt_type == 2) {
					if (oncli_b == true) {
						startexam_option_b
								.setBackgroundResource(R.drawable.order_option);
						startexam_option_b.setTextColor(context.getResources()
								.getColor(R.color.order_option_font));
						Strchoose = removeAll(Strchoose, ",B");
						oncli_b = false;
					} else {
						startexam_option_b
								.setBackgroundResource(R.drawable.order_option_true);
						startexam_option_b.setTextColor(context.getResources()
								.getColor(R.color.course));
						if (!"".equals(Strchoose) && Strchoose != null) {
							Strchoose = Strchoose + ",B";
						} else {
							Strchoose = ",B";
						}
						oncli_b = true;
					}
				}
				break;
			case R.id.startexam_option_lin_c:
				// Same flow as option A, with pick 3 for C.
				if (tilt_type == 1 || tilt_type == 3) {
					DoneInsert(who);// 是否已经做过的收藏题插入
					pick = 3;
					if (choose == pick) {
						General.dui++;
						data_t.setOptional(pick);
						data_t.setDidnot(1);

						setGeneral_d(who);

						setC_d();
					} else {
						General.explain_is_state = true;
						General.cuo++;
						data_t.setOptional(pick);
						data_t.setDidnot(1);

						setGeneral_c(who);
						if ((who == 1) || (who == 2)) {
							WrongTopicInsert(who);// 错题专项练习插入
						}
						setC_c();

						if (choose == 1) {
							setA_d();
						} else if (choose == 2) {
							setB_d();
						} else if (choose == 4) {
							setD_d();
						}

						ShowdetailedState();
					}
					if (data_t.getE_type() != 2) {
						setClick_f();
					}// 2为多选题，特殊处理
				} else if (tilt_type == 2) {
					if (oncli_c == true) {
						startexam_option_c
								.setBackgroundResource(R.drawable.order_option);
						startexam_option_c.setTextColor(context.getResources()
								.getColor(R.color.order_option_font));
						Strchoose = removeAll(Strchoose, ",C");
						oncli_c = false;
					} else {
						startexam_option_c
								.setBackgroundResource(R.drawable.order_option_true);
						startexam_option_c.setTextColor(context.getResources()
								.getColor(R.color.course));
						if (!"".equals(Strchoose) && Strchoose != null) {
							Strchoose = Strchoose + ",C";
						} else {
							Strchoose = ",C";
						}
						oncli_c = true;
					}
				}
				break;
			case R.id.startexam_option_lin_d:
				// Same flow as option A, with pick 4 for D.
				if (tilt_type == 1 || tilt_type == 3) {
					DoneInsert(who);// 是否已经做过的收藏题插入
					pick = 4;
					if (choose == pick) {
						General.dui++;
						data_t.setOptional(pick);
						data_t.setDidnot(1);

						setGeneral_d(who);

						setD_d();
					} else {
						General.explain_is_state = true;
						General.cuo++;
						data_t.setOptional(pick);
						data_t.setDidnot(1);

						setGeneral_c(who);
						if ((who == 1) || (who == 2)) {
							WrongTopicInsert(who);// 错题专项练习插入
						}
						setD_c();

						if (choose == 1) {
							setA_d();
						} else if (choose == 3) {
							setC_d();
						} else if (choose == 2) {
							setB_d();
						}
						ShowdetailedState();
					}
					if (data_t.getE_type() != 2) {
						setClick_f();
					}// 2为多选题，特殊处理
				} else if (tilt_type == 2) {
					if (oncli_d == true) {
						startexam_option_d
								.setBackgroundResource(R.drawable.order_option);
						startexam_option_d.setTextColor(context.getResources()
								.getColor(R.color.order_option_font));
						Strchoose = removeAll(Strchoose, ",D");
						oncli_d = false;
					} else {
						startexam_option_d
								.setBackgroundResource(R.drawable.order_option_true);
						startexam_option_d.setTextColor(context.getResources()
								.getColor(R.color.course));
						if (!"".equals(Strchoose) && Strchoose != null) {
							Strchoose = Strchoose + ",D";
						} else {
							Strchoose = ",D";
						}
						oncli_d = true;
					}
				}
				break;
			// Grades a type 2 question from the accumulated picks; with no picks it only shows a
			// toast.
			case R.id.startexam_btnConfirm:
				// Strchoose is set to "" by init, so init must run before the button can be
				// pressed.
				if (Strchoose.length() > 0) {
					// The options are locked first, so no pick can change once grading starts.
					setClick_f();

					System.out.println("---------data_t.getAnswer() "
							+ data_t.getAnswer());
					// Drops the leading comma: ",A,C" becomes "A,C", which splits into {"A","C"}.
					Strchoose = Strchoose.subSequence(1,
							Strchoose.length()).toString();
					chooseStr = Strchoose.split(",");
					String tt = "";
					// tt gets one letter for each pick that appears in the answer. For picks A and
					// C against answer A|C, tt is "AC".
					for (int i = 0; i < chooseStr.length; i++) {
						for (int j = 0; j < correctspStr.length; j++) {
							if (chooseStr[i].equals(correctspStr[j])) {
								tt = tt + chooseStr[i];
							}
						}
					}
					for (int i = 0; i < chooseStr.length; i++) {
						String t = chooseStr[i];
						for (int j = 0; j < correctspStr.length; j++) {
							String f = correctspStr[j];
							if (correctspStr[j] != "") {
								if (t == f) {
									correctspStr[j] = "";
								}
								break;
							}
						}
					}
					// Right only when the picks are exactly the answer's options; the page is then
					// marked answered and Strchoose cleared, so it is graded once.
					DoneInsert(who);
					data_t.setDidnot(1);
					Strchoose = "";
					pick = 0;// 多选题没有单个选项
					// Answer A|C: picks A,C give 2 == 2 == 2 and count as right; pick A alone
					// gives 1 == 1 but not 1 == 2; picks A,B,C give 2 against 3. The last two are
					// wrong.
					if (tt.length() == chooseStr.length && chooseStr.length == correctspStr.length) {
						General.dui++;
						setGeneral_d(who);
					} else {
						General.explain_is_state = true;
						General.cuo++;
						setGeneral_c(who);
						if ((who == 1) || (who == 2)) {
							WrongTopicInsert(who);// 错题专项练习插入
						}
						ShowdetailedState();
					}
					// Highlights every correct option, right or wrong. A wrong pick keeps the
					// selected style from its toggle rather than an X.
					for (String right : correctspStr) {
						if (right.equals("A")) {
							setA_d();
						} else if (right.equals("B")) {
							setB_d();
						} else if (right.equals("C")) {
							setC_d();
						} else if (right.equals("D")) {
							setD_d();
						}
					}
				} else {
					// Shown when confirm is pressed with no picks, including after grading has
					// cleared Strchoose.
					Toast t = Toast.makeText(context, "请选择答案",
							Toast.LENGTH_LONG);
					t.show();
				}
				break;
		}
	}

	/**
	 * Resets the page for a question and shows it. index is zero-based. The bean's answer and
	 * choose_list texts must be non-null, because both are split without a check.
	 */
	public void init(TestQuestionsModel.DataBean data, int index) {
		// These fields belong to the previous question shown on this reused view, so they are
		// cleared before anything is derived.
		choose = 0;
		index_t = index;
		data_t = data;
		chooseStr = null;
		Strchoose = "";
		oncli_a = oncli_b = oncli_c = oncli_d = false;

		tilt_type = data.getE_type();

		// Index 0 shows as "1、" followed by the title.
		startexam_title.setText((index + 1) + "、" + data.getTitle());

		// The confirm button is shown only for type 2, where grading waits for it.
		if (data.getE_type() == 1) {
			startexam_title_type.setText("单选题");
			startexam_btnConfirm.setVisibility(View.GONE);
		}
		if (data.getE_type() == 2) {
			startexam_title_type.setText("多选题");
			startexam_btnConfirm.setVisibility(View.VISIBLE);
		}
		if (data.getE_type() == 3) {
			startexam_title_type.setText("判断题");
			startexam_btnConfirm.setVisibility(View.GONE);
		}
		// Type 0 hides both media views and type 1 loads the image. Other values leave both views
		// as they were; LoadTheVideo is what shows the video.
		if (data.getImg_type() == 0) {
			tartexam_img.setVisibility(View.GONE);
			tartexam_video.setVisibility(View.GONE);
		} else if (data.getImg_type() == 1) {
			tartexam_video.setVisibility(View.GONE);
			tartexam_img.setVisibility(View.VISIBLE);

			String url = data.getNew_image();
			ImageLoader.getInstance().displayImage(url, tartexam_img, options);
		}
		correctspStr = data.getAnswer().split("[|]");
		// "A" or "对" maps to 1 and "B" or "错" to 2, so both answer styles reuse rows A and B; a
		// multi-letter answer maps to none and choose stays 0.
		if (data.getAnswer().equals("A") || data.getAnswer().equals("对")) {
			choose = 1;
		} else if (data.getAnswer().equals("B") || data.getAnswer().equals("错")) {
			choose = 2;
		} else if (data.getAnswer().equals("C")) {
			choose = 3;
		} else if (data.getAnswer().equals("D")) {
			choose = 4;
		}

		// Each option text is split on '|' and shows its first token with the characters A, B, C,
		// D, "、" and "." removed, so "A、Stop" shows "Stop". An option made only of those
		// characters makes nextToken throw.
		String[] spStr = data.getChoose_list().split("[|]");
		String split = "ABCD、.";
		// Two options hide rows C and D and three options hide row D; any other count reads four
		// entries.
		if (spStr.length == 2) {

			StringTokenizer token1 = new StringTokenizer(spStr[0], split);
			startexam_option_key_a.setText(token1.nextToken());

			StringTokenizer token2 = new StringTokenizer(spStr[1], split);
			startexam_option_key_b.setText(token2.nextToken());

			startexam_option_lin_c.setVisibility(View.GONE);
			startexam_option_lin_d.setVisibility(View.GONE);
		} else if (spStr.length == 3) {
			startexam_option_lin_c.setVisibility(View.VISIBLE);

			StringTokenizer token1 = new StringTokenizer(spStr[0], split);
			startexam_option_key_a.setText(token1.nextToken());

			StringTokenizer token2 = new StringTokenizer(spStr[1], split);
			startexam_option_key_b.setText(token2.nextToken());

			StringTokenizer token3 = new StringTokenizer(spStr[2], split);
			startexam_option_key_c.setText(token3.nextToken());

			startexam_option_lin_d.setVisibility(View.GONE);
		} else {
			startexam_option_lin_c.setVisibility(View.VISIBLE);
			startexam_option_lin_d.setVisibility(View.VISIBLE);

			StringTokenizer token1 = new StringTokenizer(spStr[0], split);
			startexam_option_key_a.setText(token1.nextToken());

			StringTokenizer token2 = new StringTokenizer(spStr[1], split);
			startexam_option_key_b.setText(token2.nextToken());

			StringTokenizer token3 = new StringTokenizer(spStr[2], split);
			startexam_option_key_c.setText(token3.nextToken());

			StringTokenizer token4 = new StringTokenizer(spStr[3], split);
			startexam_option_key_d.setText(token4.nextToken());
		}
		startexam_answer.setText(data.getNote());
		startexam_star.setSatr(3);
		// initialize runs after the texts are set and before any replay. It restores the letters
		// that an X replaced, resets the styles and re-enables the rows; the replay below then
		// restyles on top of that.
		record_hintState();
		detailedState();
		initialize();

		// Mode 3 reads the stored pick for this exercise from the database, marks the question
		// answered and locks it, so the replay below shows that pick.
		if (who == 3) {
			WrongModel = mHelper.SelectClass(1, data.getExercise_id());
			data.setDidnot(1);
			data.setOptional(WrongModel.getPick());
			ShowdetailedState();
			setClick_f();
		}

		// Replays an earlier answer. A right pick hides the explanation and highlights that
		// option. A wrong pick gets an X, the correct option is highlighted, and the explanation
		// is shown. Either way the rows are locked.
		if (data.getDidnot() == 1) {
			int optional = data.getOptional();
			if (optional == choose) {
				General.explain_is_state = false;
				detailedState();
				if (optional == 1) {
					setA_d();
				} else if (optional == 2) {
					setB_d();
				} else if (optional == 3) {
					setC_d();
				} else if (optional == 4) {
					setD_d();
				}
			} else {
				General.explain_is_state = true;
				ShowdetailedState();
				if (optional == 1) {
					setA_c();
				} else if (optional == 2) {
					setB_c();
				} else if (optional == 3) {
					setC_c();
				} else if (optional == 4) {
					setD_c();
				}

				if (choose == 1) {
					setA_d();
				} else if (choose == 3) {
					setC_d();
				} else if (choose == 2) {
					setB_d();
				} else if (choose == 4) {
					setD_d();
				}
			}
			setClick_f();
		}

		// In mode 2 the collect icon follows the bean's is_collect flag.
		if (who == 2) {
			if (data_t.is_collect()) {
				order_collect_img.setBackgroundResource(R.drawable.test_icon4);
			} else {
				order_collect_img.setBackgroundResource(R.drawable.test_icon6);
			}
		}
	}

	/**
	 * Required by MediaPlayer.OnCompletionListener; it does nothing.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	/**
	 * Asks the parents of the scroll area not to intercept touches, so the scroll area keeps its
	 * vertical drags.
	 */
	public void scrollState() {
		startexam_scr.requestDisallowInterceptTouchEvent(true);
	}

	public void detailedState() {
		startexam_detailed.setVisibility(View.GONE);
	}

	public void ShowdetailedState() {
		startexam_detailed.setVisibility(View.VISIBLE);
	}

	public void record_hintState() {
		startexam_record_hint.setVisibility(View.GONE);
	}

	public void recordState() {
		startexam_record.setVisibility(View.GONE);
	}

	public void star() {
		startexam_star.setSatr(3);
	}

	/**
	 * Returns all four options to their unanswered letters and colours and makes them clickable
	 * again.
	 */
	public void initialize() {
		startexam_option_a.setText("A");
		startexam_option_a
				.setBackgroundResource(R.drawable.order_option);
		startexam_option_a.setTextColor(context.getResources().getColor(
				R.color.order_option_font));
		startexam_option_key_a.setTextColor(context.getResources().getColor(
				R.color.order_option_font));

		startexam_option_b.setText("B");
		startexam_option_b
				.setBackgroundResource(R.drawable.order_option);
		startexam_option_b.setTextColor(context.getResources().getColor(
				R.color.order_option_font));
		startexam_option_key_b.setTextColor(context.getResources().getColor(
				R.color.order_option_font));

		startexam_option_c.setText("C");
		startexam_option_c
				.setBackgroundResource(R.drawable.order_option);
		startexam_option_c.setTextColor(context.getResources().getColor(
				R.color.order_option_font));
		startexam_option_key_c.setTextColor(context.getResources().getColor(
				R.color.order_option_font));

		startexam_option_d.setText("D");
		startexam_option_d
				.setBackgroundResource(R.drawable.order_option);
		startexam_option_d.setTextColor(context.getResources().getColor(
				R.color.order_option_font));
		startexam_option_key_d.setTextColor(context.getResources().getColor(
				R.color.order_option_font));
		setClick_t();
	}

	/**
	 * Style for a correct option; unlike setA_c it keeps the letter text.
	 */
	public void setA_d() {
		startexam_option_a
				.setBackgroundResource(R.drawable.order_option_d);
		startexam_option_a.setTextColor(context.getResources().getColor(
				R.color.course));
		startexam_option_key_a.setTextColor(context.getResources().getColor(
				R.color.option_d));
	}

	/**
	 * Style for a wrong pick: the letter becomes X, which initialize later restores to A.
	 */
	public void setA_c() {
		startexam_option_a.setText("X");
		startexam_option_a
				.setBackgroundResource(R.drawable.order_option_c);
		startexam_option_a.setTextColor(context.getResources().getColor(
				R.color.course));
		startexam_option_key_a.setTextColor(context.getResources().getColor(
				R.color.option_txt_c));
	}

	public void setB_d() {
		startexam_option_b
				.setBackgroundResource(R.drawable.order_option_d);
		startexam_option_b.setTextColor(context.getResources().getColor(
				R.color.course));
		startexam_option_key_b.setTextColor(context.getResources().getColor(
				R.color.option_d));
	}

	public void setB_c() {
		startexam_option_b.setText("X");
		startexam_option_b
				.setBackgroundResource(R.drawable.order_option_c);
		startexam_option_b.setTextColor(context.getResources().getColor(
				R.color.course));
		startexam_option_key_b.setTextColor(context.getResources().getColor(
				R.color.option_txt_c));
	}

	public void setC_d() {
		startexam_option_c
				.setBackgroundResource(R.drawable.order_option_d);
		startexam_option_c.setTextColor(context.getResources().getColor(
				R.color.course));
		startexam_option_key_c.setTextColor(context.getResources().getColor(
				R.color.option_d));
	}

	public void setC_c() {
		startexam_option_c.setText("X");
		startexam_option_c
				.setBackgroundResource(R.drawable.order_option_c);
		startexam_option_c.setTextColor(context.getResources().getColor(
				R.color.course));
		startexam_option_key_c.setTextColor(context.getResources().getColor(
				R.color.option_txt_c));
	}

	public void setD_d() {
		startexam_option_d
				.setBackgroundResource(R.drawable.order_option_d);
		startexam_option_d.setTextColor(context.getResources().getColor(
				R.color.course));
		startexam_option_key_d.setTextColor(context.getResources().getColor(
				R.color.option_d));
	}

	public void setD_c() {
		startexam_option_d.setText("X");
		startexam_option_d
				.setBackgroundResource(R.drawable.order_option_c);
		startexam_option_d.setTextColor(context.getResources().getColor(
				R.color.course));
		startexam_option_key_d.setTextColor(context.getResources().getColor(
				R.color.option_txt_c));
	}

	/**
	 * Paired with setClick_f; only initialize calls it in the shown code.
	 */
	public void setClick_t() {
		startexam_option_lin_a.setClickable(true);
		startexam_option_lin_b.setClickable(true);
		startexam_option_lin_c.setClickable(true);
		startexam_option_lin_d.setClickable(true);
	}

	/**
	 * Stops the four rows from taking clicks, so an answered question cannot be graded again.
	 */
	public void setClick_f() {
		startexam_option_lin_a.setClickable(false);
		startexam_option_lin_b.setClickable(false);
		startexam_option_lin_c.setClickable(false);
		startexam_option_lin_d.setClickable(false);
	}

	/**
	 * Applies only in mode 1. Unanswered is total minus right minus wrong: with zong 100, dui 10
	 * and cuo 5, meizuo is 85.
	 */
	public void setGeneral_d(int who) {
		if (who == 1) {
			General.meizuo = General.zong - General.dui - General.cuo;
			startexam_check_txt.setText(General.dui + "");
			startexam_notdoing_txt.setText(General.meizuo + "");
		}
	}

	/**
	 * Same count as setGeneral_d, but it refreshes the wrong-count view instead of the right-count
	 * view.
	 */
	public void setGeneral_c(int who) {
		if (who == 1) {
			General.meizuo = General.zong - General.dui - General.cuo;
			startexam_miss_txt.setText(General.cuo + "");
			startexam_notdoing_txt.setText(General.meizuo + "");
		}
	}

	/**
	 * Adds a wrong-answer row with the current pick only when SelectClass returns id 0 for this
	 * mode and exercise, so repeated mistakes add one row.
	 */
	public void WrongTopicInsert(int who) {
		WrongTopicModel WrongModel_t = new WrongTopicModel();
		WrongModel_t = mHelper.SelectClass(who, data_t.getExercise_id());
		if (WrongModel_t.getId() == 0) {
			mHelper.WrongTopicInsert(who, data_t.getExercise_id(), pick, 1);
		}
	}

	/**
	 * Switches the local collect record: it inserts when none exists and deletes when one does,
	 * then sets the icon and toast from the result.
	 */
	public void setCollect() {
		CollectionModel CollecModel_t = new CollectionModel();
		CollecModel_t = mHelper.SelectCollection(data_t.getExercise_id());
		if (CollecModel_t.getId() == 0) {
			int fan = mHelper.CollectionInsert(data_t.getExercise_id());
			if (fan > 0) {
				Toast t = Toast.makeText(context, "收藏成功 ...", Toast.LENGTH_SHORT);
				t.show();
				order_collect_img
						.setBackgroundResource(R.drawable.test_icon4);
			} else {
				Toast t = Toast.makeText(context, "收藏失败 ...", Toast.LENGTH_SHORT);
				t.show();
				order_collect_img
						.setBackgroundResource(R.drawable.test_icon6);
			}
		} else {
			boolean fan = mHelper.DeleteCollection(CollecModel_t.getQid());
			if (fan) {
				Toast t = Toast.makeText(context, "取消收藏成功 ...", Toast.LENGTH_SHORT);
				t.show();
				order_collect_img
						.setBackgroundResource(R.drawable.test_icon6);
			} else {
				Toast t = Toast.makeText(context, "取消收藏失败 ...", Toast.LENGTH_SHORT);
				t.show();
				order_collect_img
						.setBackgroundResource(R.drawable.test_icon4);
			}
		}
	}

	// 显示收藏图片的状态
	public void setorder_collect_img() {
		// An id above 0 means a local collect record exists for this exercise.
		CollecModel = null;
		CollecModel = mHelper.SelectCollection(data_t.getExercise_id());
		if (CollecModel.getId() > 0) {
			order_collect_img.setBackgroundResource(R.drawable.test_icon4);
		} else {
			order_collect_img.setBackgroundResource(R.drawable.test_icon6);
		}
	}

	/**
	 * Adds the exercise to the local cut set if it is not there yet; otherwise it only shows a
	 * toast, so this method never removes an entry.
	 */
	public void InsertChoptitle() {
		CollectionModel ChoptitleModel_t = new CollectionModel();
		ChoptitleModel_t = mHelper.SelectChoptitle(data_t.getExercise_id());
		if (ChoptitleModel_t.getId() == 0) {
			int fan = mHelper.ChoptitleInsert(data_t.getExercise_id());
			if (fan > 0) {
				Toast t = Toast.makeText(context, "斩题成功 ...", Toast.LENGTH_SHORT);
				t.show();
			} else {
				Toast t = Toast.makeText(context, "斩题失败 ...", Toast.LENGTH_SHORT);
				t.show();
			}
		} else {
			Toast t = Toast.makeText(context, "该题已在斩题集中 ...", Toast.LENGTH_SHORT);
			t.show();
		}
	}

	/**
	 * Returns index_t when a wrong-answer record for this mode existed and was deleted, otherwise
	 * -1, so the caller can drop the page. SelectClass is keyed by mode, but DeleteWrong takes
	 * only the exercise id.
	 */
	public int WrongDelete(int who) {
		int f_t = -1;
		WrongTopicModel WrongModel_t = new WrongTopicModel();
		WrongModel_t = mHelper.SelectClass(who, data_t.getExercise_id());
		if (WrongModel_t.getId() != 0) {
			boolean fan = mHelper.DeleteWrong(data_t.getExercise_id());
			if (fan) {
				Toast t = Toast.makeText(context, "删除成功 ...", Toast.LENGTH_SHORT);
				t.show();
				f_t = index_t;
			} else {
				Toast t = Toast.makeText(context, "删除失败 ...", Toast.LENGTH_SHORT);
				t.show();
			}
		}
		return f_t;
	}

	/**
	 * Returns index_t after deleting an existing local collect record, or -1 when there was none
	 * or the delete failed.
	 */
	public int CollectionDelete() {
		int f_t = -1;
		CollectionModel CollecModel_t = new CollectionModel();
		CollecModel_t = mHelper.SelectCollection(data_t.getExercise_id());
		if (CollecModel_t.getId() != 0) {
			boolean fan = mHelper.DeleteCollection(data_t.getExercise_id());
			if (fan) {
				Toast t = Toast.makeText(context, "删除成功 ...", Toast.LENGTH_SHORT);
				t.show();
				f_t = index_t;
			} else {
				Toast t = Toast.makeText(context, "删除失败 ...", Toast.LENGTH_SHORT);
				t.show();
			}
		}
		return f_t;
	}

	/**
	 * Returns index_t after deleting an existing local cut record, or -1 when there was none or
	 * the delete failed.
	 */
	public int ChoptitleDelete() {
		int f_t = -1;
		CollectionModel ChoptitleModel_t = new CollectionModel();
		ChoptitleModel_t = mHelper.SelectChoptitle(data_t.getExercise_id());
		if (ChoptitleModel_t.getId() != 0) {
			boolean fan = mHelper.DeleteChoptitle(data_t.getExercise_id());
			if (fan) {
				Toast t = Toast.makeText(context, "删除成功 ...", Toast.LENGTH_SHORT);
				t.show();
				f_t = index_t;
			} else {
				Toast t = Toast.makeText(context, "删除失败 ...", Toast.LENGTH_SHORT);
				t.show();
			}
		}
		return f_t;
	}

	// 收藏的题是否有做的题目保存
	public void DoneInsert(int who) {
		// Only mode 2 records done questions; the lookup keeps one row per exercise.
		if (who == 2) {
			CollectionModel CollecModel_t = new CollectionModel();
			CollecModel_t = mHelper.SelectDone(data_t.getExercise_id());
			if (CollecModel_t.getId() == 0) {
				mHelper.DoneInsert(data_t.getExercise_id());
			}
		}
	}

	/**
	 * ty 1 and 2 act on collection, and ty 3 and 4 act on 斩题. from_ty is picked from the current
	 * flag, so the request toggles the state: 1 collect, 2 uncollect, 3 cut, 4 uncut; only ty 3
	 * (the cut button of practice) always cuts, even a question cut before.
	 */
	public int myExerciseDeal(final int ty) {
		// Collect requests choose the opposite of the bean's current flag.
		if (ty == 1 || ty == 2) {
			if (data_t.is_collect()) {
				from_ty = 2;// 用户进行取消收藏操作
			} else {
				from_ty = 1;// 用户进行收藏操作
			}
		}
		if (ty == 3 || ty == 4) {
			// Only ty 4 checks is_cut, so ty 3 always sends 3.
			if (ty == 4 && data_t.is_cut()) {
				from_ty = 4;// 用户进行取消斩题操作
			} else {
				from_ty = 3;// 用户进行斩题操作
			}
		}
		// A removal request (ty 2 or 4) that really sends a removal stores this page's index as
		// the return value. This runs before the network check, so it is returned even when no
		// request goes out.
		if ((ty == 2 || ty == 4) && from_ty == ty) {
			ff = index_t;
		}

		// With no network, a toast is shown and no state changes. One dialog serves every request
		// of this page and is dismissed when the page leaves the window.
		if (Util.CheckNetwork(context)) {
			if (dialog == null) dialog = Util.getDialog(context, "正在加载 ...");
			dialog.show();

			// The request is queued and this method returns at once, so ff does not reflect the
			// server's answer.
			ralvivio.com.api.Retrofit.getApiService().myExerciseDeal(from_ty,
					MyApplication.student.getStudent_id(),
					data_t.getExercise_id()).enqueue(
					new Callback<ApplyModel>() {
						@Override
						public void onResponse(Response<ApplyModel> response,
								Retrofit retrofit) {
							// The dialog is hidden, not dismissed, so the next request can show it
							// again.
							if (response.code() == 200) {
								dialog.hide();
								ApplyModel mo = response.body();
								// Status 0 is success; any other status shows the server's
								// message. Only ty 1 updates the icon and the bean's is_collect
								// flag; ty 2, 3 and 4 only show a toast.
								if (mo.getStatus() == 0) {
									if (ty == 1) {
										// This reads the field from_ty when the response arrives,
										// not the value captured when the request was sent.
										if (from_ty == 2) {
											Toast t = Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT);
											t.show();
											order_collect_img.setBackgroundResource(R.drawable.test_icon6);
											data_t.setIs_collect(false);
										}
										if (from_ty == 1) {
											Toast t = Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT);
											t.show();
											order_collect_img.setBackgroundResource(R.drawable.test_icon4);
											data_t.setIs_collect(true);
										}
									}
									if (ty == 2) {
										Toast t = Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT);
										t.show();
									}
									if (ty == 3) {
										Toast t = Toast.makeText(context, "斩题成功", Toast.LENGTH_SHORT);
										t.show();
									}
									if (ty == 4) {
										Toast t = Toast.makeText(context, "已取消斩题", Toast.LENGTH_SHORT);
										t.show();
									}
								} else {
									Toast t = Toast.makeText(context, mo.getMsg(), Toast.LENGTH_SHORT);
									t.show();
								}
							} else {
								dialog.hide();
								Toast t = Toast.makeText(context, "服务器访问失败", Toast.LENGTH_SHORT);
								t.show();
							}
						}

						@Override
						public void onFailure(Throwable t) {
							// On a transport failure the throwable's message is shown as the toast
							// text.
							dialog.hide();
							Toast t_f = Toast.makeText(context, t.getMessage(),
									Toast.LENGTH_SHORT);
							t_f.show();
						}
					});
		} else {
			Toast t = Toast.makeText(context, "网络未连接，请检查网络",
					Toast.LENGTH_SHORT);
			t.show();
		}

		// ff is -1 until a removal request has set it, and it holds the last index set after that.
		return ff;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismisses the shared dialog so it does not outlive the page's window.
		if (dialog != null) dialog.dismiss();
		super.onDetachedFromWindow();
	}

	/**
	 * Returns "" for a null str. dat_ch is compiled as a regular expression, which the ",X" tokens
	 * used here read literally.
	 */
	public String removeAll(String str, String dat_ch) {
		String dest = "";
		if (str != null) {
			// A new Pattern is compiled on each call; every match is replaced, so ",A,A" with ",A"
			// gives "".
			Pattern p = Pattern.compile(dat_ch);
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Stops any earlier playback, swaps the image for the video view, and plays a cached file when
	 * one exists, or else the bean's new_image address.
	 */
	public void LoadTheVideo() {
		tartexam_video.stopPlayback();
		tartexam_img.setVisibility(View.GONE);
		tartexam_video.setVisibility(View.VISIBLE);

		// For exercise id 42 the cache path is DOWNLAOD_IMG_CACHE_PATH followed by "mp4_42.mp4".
		String filePath = General.DOWNLAOD_IMG_CACHE_PATH + "mp4_" + data_t.getExercise_id() + ".mp4";
		Uri uri;
		File file = new File(filePath);
		// The remote address is used only when no cached file exists at that path.
		if (!file.exists()) {
			uri = Uri.parse(data_t.getNew_image());
		} else {
			uri = Uri.parse(file.getAbsolutePath());
		}
		tartexam_video.setVideoURI(uri);
		tartexam_video.invalidate();
        tartexam_video.requestFocus();
		tartexam_video.start();
	}
}
