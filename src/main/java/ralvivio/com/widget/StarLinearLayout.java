/*
 * Shows a 0 to 5 star rating from the linearlayout_star layout, whose first five children are
 * filled stars and next five empty stars; setSatr shows count filled stars and hides the rest.
 */
package ralvivio.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ralvivio.com.tqxueche.R;

/**
 * 车评星星
 */
public class StarLinearLayout extends LinearLayout {

	LinearLayout moreView;
	Context context;
	static final int MAXCOUNT=5;
	public StarLinearLayout(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public StarLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.linearlayout_star, null);
		addView(moreView);
		moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The inflated layout needs at least ten children or getChildAt returns null. For count 3,
	 * filled children 0 to 2 and empty children 5 and 6 are visible, five in all; a count above 5
	 * shows no empty stars.
	 */
	public void setSatr(int count){
		int starCount=count;
		View lin;
		for (int i = 0; i < MAXCOUNT; i++) {
			lin = moreView.getChildAt(i);
			if (i<starCount) {
				lin.setVisibility(VISIBLE);
			}else{
				lin.setVisibility(GONE);
			}
		}
		int starNullCount = MAXCOUNT-count;
		for (int i = 0; i < MAXCOUNT; i++) {
			lin = moreView.getChildAt(i+MAXCOUNT);

			if (i<starNullCount) {
				lin.setVisibility(VISIBLE);
			}else{
				lin.setVisibility(GONE);
			}
		}
	}

}
