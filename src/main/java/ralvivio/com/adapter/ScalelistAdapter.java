/*
 * Fills a ListView with test history rows, each showing a score, a time and a date. A score below
 * 90 selects one label and the scale_list_iten_low colour, and 90 or above selects the other label
 * and the scale_one colour.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ralvivio.com.model.TestHistoryModel;
import ralvivio.com.tqxueche.R;

public class ScalelistAdapter extends BaseAdapter {

	Context context;
	/**
	 * The caller's list is kept by reference, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<TestHistoryModel> list;
	public ScalelistAdapter(Context context,ArrayList<TestHistoryModel> list) {
		this.context = context;
		this.list=list;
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
		// The position doubles as the item id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused. The holder is local
		// and only groups the lookups.
		View view = LayoutInflater.from(context).inflate(R.layout.scale_list_item, null);
		ViewHolderClass mViewHolder = new ViewHolderClass();
		mViewHolder.list_iten_count = (TextView) view.findViewById(R.id.list_iten_count);
		mViewHolder.list_iten_low = (TextView) view.findViewById(R.id.list_iten_low);
		mViewHolder.list_iten_time = (TextView) view.findViewById(R.id.list_iten_time);
		mViewHolder.list_n=(TextView) view.findViewById(R.id.list_n);
		mViewHolder.list_date = (TextView) view.findViewById(R.id.list_date);
		// Concatenating with "" turns the score into text for setText.
		mViewHolder.list_iten_count.setText(list.get(position).getScore()+"");
		mViewHolder.list_iten_time.setText(list.get(position).getTime());
		mViewHolder.list_date.setText(list.get(position).getDate());
		// For example, a score of 89 colours the count, the low field and the label with the low
		// colour, while 90 uses scale_one.
		if(list.get(position).getScore() < 90){
			mViewHolder.list_n.setText("马路杀手");
			mViewHolder.list_iten_count.setTextColor(context.getResources().getColor(R.color.scale_list_iten_low));
			// list_iten_low only gets a colour here and is never given text.
			mViewHolder.list_iten_low.setTextColor(context.getResources().getColor(R.color.scale_list_iten_low));
			mViewHolder.list_n.setTextColor(context.getResources().getColor(R.color.scale_list_iten_low));
		}else{
			mViewHolder.list_n.setText("木仓车神");
			mViewHolder.list_iten_count.setTextColor(context.getResources().getColor(R.color.scale_one));
			mViewHolder.list_iten_low.setTextColor(context.getResources().getColor(R.color.scale_one));
			mViewHolder.list_n.setTextColor(context.getResources().getColor(R.color.scale_one));
		}
		

		return view;
 
	}
	

	class ViewHolderClass {
		TextView list_date;
		TextView list_iten_count;
		TextView list_iten_low;
		TextView list_iten_time;
		TextView list_n;
	}

}
