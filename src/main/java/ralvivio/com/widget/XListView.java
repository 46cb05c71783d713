package ralvivio.com.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新,上拉(或点击底部)加载更多的ListView.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private TextView mHeaderView, mFooterView;
    private FrameLayout mFooterLayout;
    private boolean mRefreshing, mLoading, mPullLoad;
    private float mDownY = -1;
    private int mDistance;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
        FrameLayout header = new FrameLayout(context);
        mHeaderView = newText(context, "下拉刷新");
        mHeaderView.setVisibility(GONE);
        header.addView(mHeaderView);
        addHeaderView(header, null, false);
        mFooterLayout = new FrameLayout(context);
        mFooterView = newText(context, "查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterLayout.addView(mFooterView);
    }

    private TextView newText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mDistance));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setText(text);
        return textView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        removeFooterView(mFooterLayout);
        if (enable) {
            addFooterView(mFooterLayout, null, false);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderView.setText("下拉刷新");
        mHeaderView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("查看更多");
    }

    private void startLoadMore() {
        if (!mPullLoad || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || mDownY == -1) {
            mDownY = ev.getRawY();
        }
        float dy = ev.getRawY() - mDownY;
        boolean atTop = getFirstVisiblePosition() == 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && !mLoading && atTop && dy > 0) {
                    mHeaderView.setVisibility(VISIBLE);
                    mHeaderView.setText(dy > mDistance ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (!mRefreshing && !mLoading && atTop && dy > mDistance) {
                    mRefreshing = true;
                    mHeaderView.setText("正在刷新...");
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mRefreshing) {
                    mHeaderView.setVisibility(GONE);
                    if (dy < -mDistance && getLastVisiblePosition() == getCount() - 1) {
                        startLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
