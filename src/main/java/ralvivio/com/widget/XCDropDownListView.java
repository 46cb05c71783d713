/*
 * A clickable title bar that opens a PopupWindow list of strings below itself and reports the
 * tapped string to a listener. Data and optional per-item image arrays are set through
 * setItemsData; a click calls showPopWindow, which builds the popup with an XCDropDownListAdapter
 * over the current list. The adapter highlights the item at selectPostion, and an item tap closes
 * the popup, notifies the listener and stores the tapped value as the new selection.
 */
package ralvivio.com.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import ralvivio.com.tqxueche.R;

public class XCDropDownListView extends LinearLayout {
    Context context;

    TextView mTextViewTitle;//标题
    LayoutInflater inflater;
    private String selectValue;//选择的文本值

    OnXCDropDownListViewSelect mOnXCDropDownListViewSelect;
    /**
     * Image resources indexed by list position, so each array needs at least as many entries as
     * the list; null means items get no image.
     */
    int[] resource = null;
    int[] resourceSelect = null;
    /**
     * Position highlighted in the popup; 0, the first item, until setSelectValue finds a match.
     */
    private int selectPostion;
    /**
     * Non-null only while a popup built by showPopWindow exists; closePopWindow resets it.
     */
    private PopupWindow popupWindow = null;

    public interface OnXCDropDownListViewSelect {
        void OnItemSelect(String value);
    }

    private View mView;
    private ArrayList<String> dataList = new ArrayList<>();

    public XCDropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    public XCDropDownListView(Context context) {
        // Chains to the three-argument constructor, which already inflates the layout and calls
        // initView; the lines after it repeat those assignments.
        this(context, null);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    void initView() {
        // With attachToRoot true, inflate returns this view itself, so mView is this widget and
        // its width sets the popup width.
        mView = inflater.inflate(R.layout.drop_down_list_view, this, true);

        mTextViewTitle = (TextView) findViewById(R.id.txt_title);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
    }

    /**
     * 目前选择值，列表将显示此选项值
     * @param value
     */
    public void setSelectValue(String value) {//设置选择值
        // With duplicate entries the last one wins, e.g. [A, B, A] and A give position 2; an
        // unknown value falls back to position 0.
        if (dataList.contains(value)) {
            selectPostion = dataList.lastIndexOf(value);
        } else {
            selectPostion = 0;
        }
    }

    public void setTitle(String title) {
        mTextViewTitle.setText(title);
    }

    /**
     *
     * @param list 显示列表
     */
    public void setItemsData(ArrayList<String> list) {
        // Stores the reference only; an adapter already built keeps the old list, and the next
        // popup built by showPopWindow uses the new one.
        dataList = list;
    }
    /**
     *
     * @param list 显示列表
     * @param resource 列表选项图片
     * @param resourceselect 选中列表选项图片
     */
    public void setItemsData(ArrayList<String> list, int[] resource, int[] resourceselect) {
        dataList = list;
        this.resource = resource;
        this.resourceSelect = resourceselect;
    }

    public void setPopupLocation(int w, int h) {
    }

    public void setOnXCDropDownListViewSelect(OnXCDropDownListViewSelect mOnXCDropDownListViewSelect) {
        this.mOnXCDropDownListViewSelect = mOnXCDropDownListViewSelect;
    }

    private void showPopWindow() {
        // Three cases: no popup yet builds and shows one; a showing popup is closed; a popup that
        // exists but no longer shows, e.g. after an outside touch dismissed it, is discarded and
        // rebuilt by the recursive call.
        if (popupWindow == null) {
            View contentView = inflater.inflate(R.layout.dropdown_list_popupwindow, null, false);
            ListView listView = (ListView) contentView.findViewById(R.id.listView);
            listView.setAdapter(new XCDropDownListAdapter(getContext(), dataList));
            popupWindow = new PopupWindow(contentView, mView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.white));
            // With the background drawable set above, an outside touch dismisses the popup without
            // going through closePopWindow, so popupWindow can stay non-null while not showing.
            popupWindow.setOutsideTouchable(true);
            int[] location = new int[2];
            mView.getLocationOnScreen(location);
            popupWindow.showAsDropDown(this);
        }else if (popupWindow.isShowing()) {
            closePopWindow();
        }else{
            closePopWindow();
            showPopWindow();
        }
    }

    private void closePopWindow() {
        popupWindow.dismiss();
        // Nulling the field makes the next showPopWindow call build a fresh popup and adapter.
        popupWindow = null;
    }

    /**
     * View holder kept in each row's tag so recycled rows skip findViewById.
     */
    private static class ListItemView{
        LinearLayout layout;//容器
        TextView tv;//文本
        ImageView  imageView;//选中

    }

    class XCDropDownListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> mData;
        Context mContext;

        public XCDropDownListAdapter(Context ctx, ArrayList<String> data) {
            mContext = ctx;
            mData = data;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView itemView;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);
                itemView = new ListItemView();
                itemView.tv = (TextView) convertView.findViewById(R.id.txt_item);
                itemView.imageView = (ImageView) convertView.findViewById(R.id.img);
                itemView.layout = (LinearLayout) convertView.findViewById(R.id.layout_container);
                convertView.setTag(itemView);
            } else {
                itemView = (ListItemView) convertView.getTag();
            }
            itemView.tv.setText(mData.get(position).toString());
            // 只传入列表时没有选项图片
            if (resource != null) {
                itemView.imageView.setBackgroundResource(resource[position]);
            }
            // Recycled rows may still carry the highlight color, so every row is reset to the
            // default before the selected one is recolored.
            itemView.tv.setTextColor(ContextCompat.getColor(context, R.color.txt_default_color));
            final String text = mData.get(position).toString();
            if (position == selectPostion) {
                if (resourceSelect != null) {
                    itemView.imageView.setBackgroundResource(resourceSelect[position]);
                }
                itemView.tv.setTextColor(ContextCompat.getColor(context, R.color.bar_text));
            }
            itemView.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopWindow();
                    // The listener must be set before any item is tapped; it is called without a
                    // null check.
                    mOnXCDropDownListViewSelect.OnItemSelect(text);
                    // The selection is recorded after the popup closes, so the highlight only
                    // appears in the next popup built.
                    setSelectValue(text);
                }
            });
            return convertView;
        }
    }

}
