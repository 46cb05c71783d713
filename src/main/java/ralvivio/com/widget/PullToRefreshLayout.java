/*
 * Wraps one content view from the layout with a header text above it and a footer text below, and
 * lets the user pull them into view. dispatchTouchEvent adds half the finger's vertical travel to
 * pullDownY (zero or more) when the content is at its top, or to pullUpY (zero or less) when it is
 * at its bottom, and onLayout shifts every child by their sum. Passing the 50 dp threshold moves
 * state to a RELEASE state; letting go there holds the header or footer open at that height,
 * switches to REFRESHING or LOADING and calls the listener. The caller must then call
 * refreshFinish or loadmoreFinish, which shows the result and collapses the view after 800 ms.
 */
package ralvivio.com.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新,上拉加载更多的容器: 内容放在布局里(一个子View), 头和尾由本类加上.
 * 内容实现了Pullable时按它判断能否拉动, 否则按内容(或其中的列表、ScrollView、RecyclerView)能否再滚动判断.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * INIT is idle or pulled short of the threshold, RELEASE_* is pulled past it, REFRESHING and
     * LOADING wait for the caller, and DONE shows the result until the delayed reset.
     */
    private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2,
            RELEASE_TO_LOAD = 3, LOADING = 4, DONE = 5;

    /**
     * Only INIT and the two RELEASE states accept pull moves; the other states keep the offsets
     * fixed.
     */
    private int state = INIT;
    private OnRefreshListener mListener;
    private float lastY;
    /**
     * Touch handling keeps at most one of the two offsets non-zero, so the header and footer are
     * never pulled at the same time.
     */
    private float pullDownY = 0, pullUpY = 0;
    /**
     * Both thresholds equal the header and footer height of 50 dp; at a density of 3 that is 150
     * px.
     */
    private float refreshDist, loadmoreDist;
    /**
     * Cleared when a second finger goes down or up, and set again only by the next first touch, so
     * multi-touch gestures never pull.
     */
    private boolean canPull = true;
    private TextView headView, footView;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 50 dp converted to pixels and truncated, so the header, footer and thresholds share one
        // exact pixel value.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        refreshDist = height;
        loadmoreDist = height;
        headView = newEdgeView(context, height, "下拉刷新");
        footView = newEdgeView(context, height, "上拉加载更多");
    }

    private TextView newEdgeView(Context context, int height, String text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setText(text);
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so the header comes first and the footer last, with the content
        // from the layout between them; getContentView skips both and returns the first other
        // child.
        addView(headView, 0);
        addView(footView);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束 0 成功, 1 失败
     */
    public void refreshFinish(int refreshResult) {
        // Ignored unless a refresh is running, so a late or repeated call cannot disturb a pull in
        // progress.
        if (state != REFRESHING) {
            return;
        }
        headView.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
        finishLater();
    }

    /**
     * 加载结束 0 成功, 1 失败, 2 没有更多数据
     */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        // 0 means success, 1 means failure, and any other value shows the no-more-data text.
        footView.setText(refreshResult == 0 ? "加载成功" : refreshResult == 1 ? "加载失败" : "没有更多数据了");
        finishLater();
    }

    /**
     * 自动刷新: 显示头并调用onRefresh
     */
    public void autoRefresh() {
        // Does nothing while a refresh or load is running; otherwise it opens the header fully
        // without a touch and calls onRefresh at once, and the caller must still call
        // refreshFinish.
        if (state == REFRESHING || state == LOADING) {
            return;
        }
        pullUpY = 0;
        pullDownY = refreshDist;
        changeState(REFRESHING);
        requestLayout();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /**
     * DONE rejects new pulls, so the result text stays visible for 800 ms before both offsets
     * return to 0 and the view collapses.
     */
    private void finishLater() {
        changeState(DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownY = 0;
                pullUpY = 0;
                changeState(INIT);
                requestLayout();
            }
        }, 800);
    }

    /**
     * DONE has no case, so the result text set by the finish methods is kept; INIT puts both
     * prompts back.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载...");
                break;
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != footView) {
                return child;
            }
        }
        return null;
    }

    /**
     * 列表、ScrollView、RecyclerView按自身能否再滚动判断; 其它容器看其中的这类View, 不看行里的文字等View
     */
    private static boolean canScroll(View view, int direction) {
        // Views that are not ViewGroups, and hidden views, count as not scrollable. Content
        // holding only such views therefore always allows pulling.
        if (view.getVisibility() != VISIBLE || !(view instanceof ViewGroup)) {
            return false;
        }
        // Lists, ScrollViews and RecyclerViews answer for themselves. Direction -1 asks whether
        // the content can scroll further up, and 1 whether it can scroll further down.
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof RecyclerView) {
            return view.canScrollVertically(direction);
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (canScroll(group.getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }

    private boolean contentCanPullDown() {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // Pulling down is allowed when nothing inside can scroll further up, which means the
        // content is at its top; contentCanPullUp is the same check at the bottom.
        return !canScroll(content, -1);
    }

    private boolean contentCanPullUp() {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return !canScroll(content, 1);
    }

    /**
     * 外层(如SwipeRefreshLayout)据此判断内容能否再向上滚动
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Uses the same recursive search as the pull checks; with no content child the answer is
        // false.
        View content = getContentView();
        return content != null && canScroll(content, direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Each new gesture starts from the press position and allows pulling again.
                canPull = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                canPull = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving makes the header follow at half the finger's speed. For example, a 300
                // px drag opens 150 px, which reaches the threshold at a density of 3.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (canPull && (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD)) {
                    // Once the header is open, every move adjusts it, including upward moves
                    // clamped at 0, so the user can push it back. A new pull only starts with no
                    // footer pulled, a downward move and content at its top.
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && contentCanPullDown())) {
                        pullDownY = Math.max(0, pullDownY + dy);
                        changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    } else if (pullUpY < 0 || (dy < 0 && contentCanPullUp())) {
                        // The mirror case for the footer: the value is clamped at 0 from below,
                        // and the state switches once it reaches -loadmoreDist.
                        pullUpY = Math.min(0, pullUpY + dy);
                        changeState(pullUpY <= -loadmoreDist ? RELEASE_TO_LOAD : INIT);
                    }
                }
                // While anything is pulled, children get a cancel instead of the move, so the list
                // neither scrolls nor keeps a pressed row during the pull.
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go past a threshold snaps the offset to exactly that height and starts
                // the refresh or load. During REFRESHING, LOADING or DONE the offsets are left
                // alone.
                if (state == RELEASE_TO_REFRESH) {
                    pullDownY = refreshDist;
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -loadmoreDist;
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    // Letting go short of the threshold collapses both the header and the footer.
                    pullDownY = 0;
                    pullUpY = 0;
                }
                requestLayout();
                break;
        }
        // Children still receive every event, possibly changed to a cancel above, and true is
        // returned so this layout keeps getting the whole gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A positive offset moves everything down and a negative one moves it up. With no pull the
        // header sits just above the top and the footer just below the bottom, both out of sight.
        int offset = (int) (pullDownY + pullUpY);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView) {
                // The header always ends where the shifted content begins; for example, with an
                // offset of 100 and a 150 px header it spans -50 to 100.
                child.layout(0, offset - child.getMeasuredHeight(), width, offset);
            } else if (child == footView) {
                child.layout(0, offset + height, width, offset + height + child.getMeasuredHeight());
            } else {
                // The content keeps the position RelativeLayout gave it in super.onLayout and is
                // only moved by the offset.
                child.layout(child.getLeft(), child.getTop() + offset, child.getRight(), child.getBottom() + offset);
            }
        }
    }
}
