package ralvivio.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 头部可滑出的组视图: 竖直排列, 第一个子View(头)先滑出, 滑到底后下面的列表才滑动;
 * 列表在顶部时下拉再把头滑回来. 最后一个子View的高度 = 本视图高度 - 中间子View高度.
 */
public class SideGroupLayout extends LinearLayout {

    private OnGroupScrollListener mListener;
    private final int touchSlop;
    private float lastY;
    private boolean dragging;

    public SideGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGroupScrollListener(OnGroupScrollListener listener) {
        mListener = listener;
    }

    private int headerHeight() {
        return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    /**
     * 头部是否已全部滑出
     */
    public boolean isScrollToEnd() {
        return getScrollY() >= headerHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int used = getPaddingTop() + getPaddingBottom();
        for (int i = 1; i < count - 1; i++) {
            used += getChildAt(i).getMeasuredHeight();
        }
        View last = getChildAt(count - 1);
        last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        if (getScrollY() > headerHeight()) {
            scrollTo(0, headerHeight());
        }
    }

    /**
     * 上滑且头未滑出, 或下滑且已滑动而列表在顶部时, 由本视图处理
     */
    private boolean wantsDrag(float dy) {
        if (dy < 0) {
            return !isScrollToEnd();
        }
        return getScrollY() > 0 && (mListener == null || mListener.isGroupScroll());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && wantsDrag(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                int y = Math.max(0, Math.min(headerHeight(), getScrollY() - (int) dy));
                if (y != getScrollY()) {
                    scrollTo(0, y);
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(l, t);
        }
    }
}
