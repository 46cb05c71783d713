/*
 * Fills a list view with one row per chapter: the row's picture is loaded by the shared
 * ImageLoader, and its name and question count come from the chapter bean at that position. Rows
 * are recycled through convertView, and the display options built once in the constructor apply to
 * every image.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ralvivio.com.model.OrderPracticeIdsModel;
import ralvivio.com.tqxueche.R;

/**
 * 章节列表: one row per chapter with its picture, name and question count.
 */
public class SubjectsListAdapter extends BaseAdapter {

	Context context;
	ArrayList<OrderPracticeIdsModel.DataBean> list;
	DisplayImageOptions options;

	public SubjectsListAdapter(Context context, ArrayList<OrderPracticeIdsModel.DataBean> list) {
		this.context = context;
		this.list = list;
		// default_item covers loading, an empty URI and a failed load, so a recycled row shows the
		// placeholder instead of the previous chapter's picture while the new one arrives.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item)
				.showImageForEmptyUri(R.drawable.default_item)
				.showImageOnFail(R.drawable.default_item)
				.cacheInMemory(true)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subjects_list_item, parent, false);
		}
		// The count text is the size of the chapter's ceIds list with "题" appended, e.g. 25 ids
		// give "25题".
		OrderPracticeIdsModel.DataBean data = list.get(position);
		ImageLoader.getInstance().displayImage(data.getChapter_image(),
				(ImageView) convertView.findViewById(R.id.subjects_item_img), options);
		((TextView) convertView.findViewById(R.id.subjects_item_name)).setText(data.getChapter_name());
		((TextView) convertView.findViewById(R.id.subjects_item_count)).setText(data.getCeIds().size() + "题");
		return convertView;
	}
}
