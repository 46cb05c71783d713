/*
 * A list footer that shows one status line, such as loading, no more items or a data error, and
 * keeps a flag telling whether more data remains. Each setter updates the text and the flag
 * together, and isHasMoreData returns the flag for callers deciding whether to load another page.
 */
package ralvivio.com.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ralvivio.com.tqxueche.R;

/**
 * 底部加载中、无网络、上拉加载更多、没有更多数据等等
 */
public class TaoQiFooterLayout extends FrameLayout {

    private FrameLayout mInnerLayout;
    private ImageView mCatImage;
    private AnimationDrawable animCat;
    private TextView mDescText;
    private boolean hasMoreData = true;//底部还有数据未下载

    public TaoQiFooterLayout(Context context) {
        super(context);
        // Inflates straight into this FrameLayout, so fl_inner becomes its child.
        LayoutInflater.from(context).inflate(R.layout.taoqi_footer_loadinglayout, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mCatImage = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_cat);
        mDescText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_tv);
        // Edits the params object already attached to fl_inner, pinning it to the top of the
        // footer.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        params.gravity = Gravity.TOP;
        hasMoreData = true;
    }


    /**
     * 设置具有更多数据
     *
     */
    public void setHasData() {
        mDescText.setText("驾校加载中");
        hasMoreData = true;
    }

    public void setData(String txt, boolean hasMoreData) {
        mDescText.setText(txt);
        this.hasMoreData = hasMoreData;
    }

    /**
     * 设置没有数据
     */
    public void setNoData() {
        hasMoreData = false;
        mDescText.setText("已经没有驾校了");
    }

    /**
     * 设置没有网
     */
    public void setNoNet() {
        // Sets the flag false just like setNoData, so only the text tells the two apart.
        hasMoreData = false;
        mDescText.setText("数据错误");
    }

    /**
     * 是否有更多数据
     *
     * @return
     */
    public boolean isHasMoreData() {
        return hasMoreData;
    }
}
