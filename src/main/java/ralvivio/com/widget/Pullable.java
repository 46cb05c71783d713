package ralvivio.com.widget;

/**
 * Asked by a pull-to-refresh container whether the content is at an edge that allows pulling.
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false<br/>
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false<br/>
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();
}
