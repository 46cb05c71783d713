/*
 * A RecyclerView that tells a pull-to-refresh container whether a pull down or pull up may start,
 * and can gate its own touch handling on an OnChildScrollListener. While header support is on, it
 * intercepts and handles touches only when a listener is set and answers true; otherwise it
 * behaves as a plain RecyclerView. canPullUp and isChildScrollToTop read positions from the layout
 * manager, which must be a LinearLayoutManager.
 */
package ralvivio.com.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 处理是否能下拉刷新,上拉加载更多
 */
public class PullableRecyclerView extends RecyclerView implements Pullable{

    /**
     * Queried on every touch while header support is on; while it is null, all touches are
     * refused.
     */
    private OnChildScrollListener mAction;
    // 是否允许下拉
    private boolean allowPullDown =true;
    // 是否允许上拉
    private boolean allowPullUp = true;
    /**
     * Defaults to true, so touches are refused until setOnChildScrollListener is called or this is
     * turned off.
     */
    private boolean isSupportHeader = true;

    public PullableRecyclerView(Context context) {
        super(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSupportHeader) {
            // Short-circuit order matters: the listener is checked before super runs, so when it
            // says no, RecyclerView never sees the event at all.
            return mAction != null && mAction.isChildScroll() && super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
    /**
     * 处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSupportHeader) {
            return mAction != null && mAction.isChildScroll() && super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }
    /**
     * 设置是否存在头<br/>
     * @param supportHeader true:<br/>
     * => 判断是否能够拦截和处理触摸事件
     */
    public void setSupportHeader(boolean supportHeader) {
        isSupportHeader = supportHeader;
    }
    /**
     * 设置是否可以下拉<br/>
     * @param allowPullDown
     */
    public void setCanPullDown(boolean allowPullDown) {
        this.allowPullDown = allowPullDown;
    }
    /**
     * 设置是否可以上拉<br/>
     * @param allowPullUp 上拉
     */
    public void setCanPullUp(boolean allowPullUp) {
        this.allowPullUp = allowPullUp;
    }
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false<br/>
     *
     * @return <br/>false
     */
    @Override
    public boolean canPullDown() {
        if (allowPullDown) {
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            if (getChildCount()==0||manager.findFirstCompletelyVisibleItemPosition() != 0) {
            }
        }
        return false;
    }

    /**
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false<br/>
     *
     * @return <br/>true
     */
    @Override
    public boolean canPullUp() {
        // The cast throws ClassCastException for any other layout manager.
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // Only while pull-up is allowed; empty lists count as at the bottom. Otherwise the last
        // item must be fully visible, e.g. 20 items need position 19; or the last visible row must
        // end inside the measured height.
        return allowPullUp && (getChildCount()==0|| manager.findLastCompletelyVisibleItemPosition()==manager.getItemCount()-1
                || (manager.findLastCompletelyVisibleItemPosition()==getChildCount()-1 &&
                manager.findViewByPosition(manager.findLastVisibleItemPosition()).getBottom()<=getMeasuredHeight()));
    }

    public void setOnChildScrollListener(OnChildScrollListener action) {
        mAction = action;
    }

    public boolean isChildScrollToTop() {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // True when there are no children or the item at adapter position 0 is fully visible,
        // meaning the list sits at its top.
        return getChildCount()==0|| manager.findFirstCompletelyVisibleItemPosition() == 0;
    }
}
