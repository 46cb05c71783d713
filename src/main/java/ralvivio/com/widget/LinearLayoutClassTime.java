/*
 * Shows one class time slot as a square tile: it inflates lin_class_time, keeps its time,
 * class-type and class-opening text views, and sizes the tile to 60dp in pixels. setState picks a
 * background drawable and a text color for each of the four state constants, and the four-argument
 * setState applies that styling before filling in the three texts.
 */
package ralvivio.com.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralvivio.com.tqxueche.R;

public class LinearLayoutClassTime extends LinearLayout {

	public static int STATE_CAN_APPOINT = 0;//预约中
	public static int STATE_ALREADY_APPOINT = 1;//已预约
	public static int STATE_NO_SET = 2;//未设置

	/**
	 * Static, so every instance shares it: getStart returns whatever state was last passed to
	 * setState on any tile.
	 */
	private static int state = STATE_CAN_APPOINT;
	Context context;
	LinearLayout moreView;
	/**
	 * Tile edge length in pixels, computed once in initView.
	 */
	int px;
	/**
	 * Selected state; setState gives it the select background and white text.
	 */
	public static int STATE_SELECT =3;//选中

	TextView textViewTime;
	TextView textViewClassType;
	TextView textViewClassOpen;
	public LinearLayoutClassTime(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public LinearLayoutClassTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.lin_class_time, null);
		addView(moreView);
		textViewTime = (TextView) moreView.findViewById(R.id.txt_time);
		textViewClassOpen = (TextView) moreView.findViewById(R.id.txt_class_open);
		textViewClassType = (TextView) moreView.findViewById(R.id.txt_class_type);
		moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The context must be an Activity, since it is cast to reach the window manager; any other
		// Context throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int density = dm.densityDpi;  // 屏幕密度DPI（120/160/240）
		// Converts 60dp to pixels by scaling against the 160 dpi baseline, e.g. 240 dpi gives
		// 240*60/160 = 90 px and 160 dpi gives 60 px; integer division rounds down.
		px = density*60/160;
		// Replaces the WRAP_CONTENT params set above, so the tile ends up px by px.
		moreView.setLayoutParams(new LayoutParams(px,px));
	}
	
	public int getStart(){
		return state;
	}
	
	public void setState(int state) {
		LinearLayoutClassTime.state = state;
		// A value matching none of the four constants is still stored but leaves the background
		// and text colors as they were.
		if (LinearLayoutClassTime.state == STATE_NO_SET) {
			moreView.setBackgroundResource(R.drawable.lin_class_time_no_open_bg);
			textViewTime.setTextColor(ContextCompat.getColor(context, R.color.txt_default_color));
			textViewClassType.setTextColor(ContextCompat.getColor(context, R.color.txt_default_color));
			textViewClassOpen.setTextColor(ContextCompat.getColor(context, R.color.txt_default_color));
		} else if (LinearLayoutClassTime.state == STATE_CAN_APPOINT) {
			moreView.setBackgroundResource(R.drawable.lin_class_time_ing_bg);
			textViewTime.setTextColor(ContextCompat.getColor(context, R.color.white));
			textViewClassType.setTextColor(ContextCompat.getColor(context, R.color.white));
			textViewClassOpen.setTextColor(ContextCompat.getColor(context, R.color.white));
		} else if (LinearLayoutClassTime.state == STATE_ALREADY_APPOINT) {
			moreView.setBackgroundResource(R.drawable.lin_class_time_open_bg);
			textViewTime.setTextColor(ContextCompat.getColor(context, R.color.white));
			textViewClassType.setTextColor(ContextCompat.getColor(context, R.color.white));
			textViewClassOpen.setTextColor(ContextCompat.getColor(context, R.color.white));
		} else if (LinearLayoutClassTime.state == STATE_SELECT) {
			moreView.setBackgroundResource(R.drawable.lin_class_time_select_bg);
			textViewTime.setTextColor(ContextCompat.getColor(context, R.color.white));
			textViewClassType.setTextColor(ContextCompat.getColor(context, R.color.white));
			textViewClassOpen.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
	}

	/**
	 *
	 * @param state 状态
	 * @param time 时间
	 * @param classType 班型
	 * @param classOpen 开班说明
     */
	public void setState(int state,String time,String classType,String classOpen ) {
		// Styling goes first; the texts are then set even if the state matched no constant.
		setState(state);
		textViewTime.setText(time);
		textViewClassType.setText(classType);
		textViewClassOpen.setText(classOpen);
	}

}
