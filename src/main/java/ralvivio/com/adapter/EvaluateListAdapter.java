/*
 * Renders a list of user evaluations in a ListView. Each row shows the reviewer's name (masked
 * when long, or replaced by a fixed label when anonymous), an avatar loaded through Universal
 * Image Loader, the creation date as month-day, the description text and a star score. Rows are
 * recycled through a ViewHolder kept in the view tag. Data enters only through add, which either
 * replaces or appends and then tells the list to redraw. The isshowAll flag, fixed in the
 * constructor, decides whether descriptions wrap fully or are cut to one ellipsized line.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import ralvivio.com.model.EvaluateModel;
import ralvivio.com.tqxueche.R;
import ralvivio.com.util.DateConvertUtil;
import ralvivio.com.widget.StarLinearLayout;

public class EvaluateListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<EvaluateModel.DataBean> lst = new ArrayList<>();
    /**
     * Read only when a row is first inflated, so it must be set before any row exists; recycled
     * rows keep the line mode they were created with.
     */
    boolean isshowAll;

    public EvaluateListAdapter(Context context, boolean isshowAll) {
        this.context = context;
        this.isshowAll = isshowAll;
        inflater = LayoutInflater.from(context);
        // One options object is shared by every row: the same placeholder is shown while loading,
        // for an empty URI and on failure, bitmaps are cached in memory and on disk, and each
        // image fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.temp2)
                .showImageForEmptyUri(R.drawable.temp2)
                .showImageOnFail(R.drawable.temp2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getCount() {
        return lst.size();
    }

    @Override
    public Object getItem(int position) {
        return lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a different item after add replaces or reorders
        // the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluateModel.DataBean data = lst.get(position);
        ViewHolder viewHolder = null;
        // Views are found once per inflated row and stored in the tag; a recycled convertView
        // skips inflation and reuses its holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coach_speaks_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imgHeader = (ImageView) convertView.findViewById(R.id.img_header);
            viewHolder.mTextViewNum = (TextView) convertView.findViewById(R.id.phone_num);
            viewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.txt_date);
            viewHolder.mTextDescribe = (TextView) convertView.findViewById(R.id.txt_describe);
            if (isshowAll) {
                viewHolder.mTextDescribe.setSingleLine(false);
                viewHolder.mTextDescribe.setEllipsize(null);
            } else {
                viewHolder.mTextDescribe.setSingleLine(true);
                // valueOf("END") yields TruncateAt.END, so the one-line description ends with a
                // trailing ellipsis.
                viewHolder.mTextDescribe.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            }
            viewHolder.starLinearLayout = (StarLinearLayout) convertView.findViewById(R.id.lin_star);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String name = data.getStudent_name();
        // Names over 10 characters have characters 3 to 6 masked, e.g. "13812345678" becomes
        // "138****5678".
        if (name.length() > 10) {
            name = name.substring(0, 3) + "****" + name.substring(7);
            viewHolder.mTextViewNum.setText(name);
        } else {
            viewHolder.mTextViewNum.setText(name);
        }
        // This runs after the name is set, so an anonymous flag of 1 overrides both the plain and
        // the masked name.
        if (data.getIs_anonymous()==1) {
            viewHolder.mTextViewNum.setText("匿名评价");
        }
        ImageLoader.getInstance().displayImage(data.getStudent_image_new(), viewHolder.imgHeader, options);
        viewHolder.mTextViewDate.setText(DateConvertUtil.timeStampToString(data.getCreate_time(), "MM-dd"));
        viewHolder.mTextDescribe.setText(data.getDescription());
        viewHolder.starLinearLayout.setSatr(data.getEvaluate_score());
        return convertView;
    }

    /**
     * With isclear true the list is replaced, for example on refresh; with false the new items are
     * appended after the existing ones, for example for the next page. In both cases the adapter
     * is notified afterwards so the ListView redraws.
     */
    public void add(List<EvaluateModel.DataBean> lstTemp,boolean isclear) {
        if (isclear)
            lst.clear();
        lst.addAll(lstTemp);
        notifyDataSetChanged();
    }


    class ViewHolder {
        ImageView imgHeader;
        StarLinearLayout starLinearLayout;
        TextView mTextViewNum;
        TextView mTextViewDate;
        TextView mTextDescribe;
    }

    DisplayImageOptions options;
}
