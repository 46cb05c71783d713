/*
 * A SwipeRefreshLayout whose pull gesture can be switched off by a flag; while off, it never
 * intercepts touches, so children still get them, and it consumes every touch that reaches it
 * directly.
 */
package ralvivio.com.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁用下拉刷新的SwipeRefreshLayout
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean isEnableRefresh = true;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许下拉刷新
     *
     * @param isEnableRefresh
     */
    public void setEnableRefresh(boolean isEnableRefresh) {
        this.isEnableRefresh = isEnableRefresh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true when disabled keeps the event from passing up to the parent without
        // starting a refresh.
        return isEnableRefresh ? super.onTouchEvent(ev) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnableRefresh ? super.onInterceptTouchEvent(ev) : false;
    }
}
