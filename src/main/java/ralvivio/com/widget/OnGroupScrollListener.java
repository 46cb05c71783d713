/*
 * Reports a group view's scroll offsets and whether the group itself scrolls.
 */
package ralvivio.com.widget;

/**
 * 组视图滑动事件监听
 */
public interface OnGroupScrollListener {

    void onScrollChanged(int l, int t);

    boolean isGroupScroll();
}
