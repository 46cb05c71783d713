/*
 * Lets a view ask whether a child may scroll at this moment.
 */
package ralvivio.com.widget;

/**
 * 子视图滑动事件监听
 */
public interface OnChildScrollListener {

    boolean isChildScroll();
}
