/*
 * Feeds a ListView with driving schools, one row per school, showing the school's image, name,
 * star score and address above a stacked list of its classes with prices. Callers push data in
 * through add, which replaces or appends to the adapter's own list and triggers a redraw, and
 * getView then reads that list by position. Row views are recycled through a ViewHolderSchool kept
 * as the row's tag, while the class sub-rows are rebuilt from scratch on every bind. Tapping the
 * school header opens SchoolDescribeActivity and tapping a class row opens ClassDescribeActivity,
 * each receiving the Serializable models in a Bundle.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ralvivio.com.model.SchoolModel;
import ralvivio.com.tqxueche.ClassDescribeActivity;
import ralvivio.com.tqxueche.R;
import ralvivio.com.tqxueche.SchoolDescribeActivity;
import ralvivio.com.widget.StarLinearLayout;

public class LearnDriveListAdapter extends BaseAdapter {

	ListView lstView;
	/**
	 * Backing data, created empty in the constructor and changed only through add; getCount,
	 * getItem and getView all index into it.
	 */
	ArrayList<SchoolModel.DataBean> lst;

	LayoutInflater inflater;
	/**
	 * Image settings shared by every row: default_item while loading, for an empty URL or on
	 * failure, caching in memory and on disk, and a 300 ms fade-in.
	 */
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	Context context;




	/**
	 * The context is kept both to inflate rows and to start the detail activities from the click
	 * listeners.
	 */
	public LearnDriveListAdapter(Context context,ListView lstView)
	{
		this.lstView=lstView;
		lst=new ArrayList<SchoolModel.DataBean>();
		this.context=context;
		inflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item)
				.showImageForEmptyUri(R.drawable.default_item)
				.showImageOnFail(R.drawable.default_item)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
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
		// The position doubles as the id, so an item's id changes when add clears or shifts the
		// data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position must be inside lst, and the school's class list must be non-null for the loop
		// further down.
		final  SchoolModel.DataBean data=lst.get(position);
		ViewHolderSchool mViewHolderSchool;
		// With no recycled row, a new row is inflated and its child views are looked up once and
		// cached in the tag; otherwise the cached holder is reused.
		if(convertView==null)
		{
			mViewHolderSchool=new ViewHolderSchool();
			convertView=inflater.inflate(R.layout.learn_drive_item,null);
			mViewHolderSchool.relativeLayoutSchool=(RelativeLayout)convertView.findViewById(R.id.rel_school);
			mViewHolderSchool.txtSchoolName=(TextView)convertView.findViewById(R.id.school_name);
			mViewHolderSchool.imgHeader=(ImageView)convertView.findViewById(R.id.list_item_header_img);
			mViewHolderSchool.starLin=(StarLinearLayout)convertView.findViewById(R.id.lin_star);
			mViewHolderSchool.txtCount=(TextView)convertView.findViewById(R.id.txt_count);
			mViewHolderSchool.txtSchoolLocation=(TextView)convertView.findViewById(R.id.txt_school_location);
			mViewHolderSchool.linearLayoutClass=(LinearLayout)convertView.findViewById(R.id.lin_class);
			convertView.setTag(mViewHolderSchool);
		}
		else{
			mViewHolderSchool=(ViewHolderSchool) convertView.getTag();
		}
		mViewHolderSchool.imgHeader.setTag(position); //设置一个tag
		String url=lst.get(position).getSchool_image();
		System.out.println("------------lst.get(position).getSchool_image_new()="+lst.get(position).getSchool_image());
		// The loader fills the image asynchronously with the shared options, showing default_item
		// until the bitmap arrives.
		ImageLoader.getInstance().displayImage(
				url,
				mViewHolderSchool.imgHeader, options
		);


		// A new listener is attached on each bind so a recycled row opens the school it now shows,
		// not the one it was first built for.
		mViewHolderSchool.relativeLayoutSchool.setOnClickListener(new OnSchoolClick(data));


		mViewHolderSchool.txtSchoolName.setText(data.getSchool_name());
		mViewHolderSchool. starLin.setSatr(data.getSchool_score());
		mViewHolderSchool.txtCount.setVisibility(View.GONE);
		mViewHolderSchool.txtSchoolLocation.setText(data.getSchool_address());

		// A recycled row still holds the previous school's class rows, so the container is emptied
		// before this school's classes are added.
		mViewHolderSchool.linearLayoutClass.removeAllViews();
		//加入课程
		for(SchoolModel.DataBean.SchoolClassListBean schoolClass:data.getSchool_class_list() )	{
			// Class rows are not recycled: every bind inflates one fresh row per class.
			View view=inflater.inflate(R.layout.learn_drive_list_item_class,null);
			view.setOnClickListener(new OnClassClickListener(data, schoolClass));
			ViewHolderClass viewHolderClassType=new ViewHolderClass();
			viewHolderClassType.txtClassName=(TextView)view.findViewById(R.id.txt_class_name);
			viewHolderClassType.txtClassName.setText(schoolClass.getClass_name());
			viewHolderClassType.txtDescribe=(TextView)view.findViewById(R.id.txt_describe);
			viewHolderClassType.txtDescribe.setText(schoolClass.getSelling_point());
			viewHolderClassType.txtlicenseType=(TextView)view.findViewById(R.id.license_type_1);
			// getType turns the license code into its label, for example "6" gives C1.
			viewHolderClassType.txtlicenseType.setText(getType(schoolClass.getLicense_type()));

			viewHolderClassType.txtClassType_2=(TextView)view.findViewById(R.id.txt_class_type_2);
			viewHolderClassType.txtClassTypePrice_2=(TextView)view.findViewById(R.id.txt_class_type_price_2);
			viewHolderClassType.txtClassMarketPrice_2=(TextView)view.findViewById(R.id.txt_market_price);

			viewHolderClassType.txtClassType_1=(TextView)view.findViewById(R.id.txt_class_type_1);
			viewHolderClassType.classtype=schoolClass.getClass_type();
			// Type 1 shows deposit, sale price and the struck-through market price and hides the
			// type-1 text; type 2 shows only the deposit description; any other type leaves the
			// freshly inflated layout as it is.
			if(schoolClass.getClass_type()==1)
			{
				viewHolderClassType.txtClassType_2.setVisibility(view.VISIBLE);
				viewHolderClassType.txtClassTypePrice_2.setVisibility(view.VISIBLE);
				viewHolderClassType.txtClassMarketPrice_2.setVisibility(view.VISIBLE);
				viewHolderClassType.txtClassType_2.setText("首付"+schoolClass.getDeposit()+"元");
				viewHolderClassType.txtClassTypePrice_2.setText(schoolClass.getSale_price()+"元");
				viewHolderClassType.txtClassMarketPrice_2.setText("门店价"+schoolClass.getMarket_price()+"元");
				// OR-ing in the strike-through flag keeps the existing paint flags and adds a line
				// through the market price.
				viewHolderClassType.txtClassMarketPrice_2.setPaintFlags(viewHolderClassType.txtClassMarketPrice_2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolderClassType.txtClassType_1.setVisibility(View.GONE);
			}
			else if(schoolClass.getClass_type()==2){
				viewHolderClassType.txtClassType_2.setVisibility(view.GONE);
				viewHolderClassType.txtClassTypePrice_2.setVisibility(view.GONE);
				viewHolderClassType.txtClassMarketPrice_2.setVisibility(view.GONE);
				viewHolderClassType.txtClassType_1.setVisibility(view.VISIBLE);
				viewHolderClassType.txtClassType_1.setText(schoolClass.getDeposit_desc());
			}
			mViewHolderSchool.linearLayoutClass.addView(view);


			// A separator follows every class row, the last one included.
			View viewlin=inflater.inflate(R.layout.view_lin,null);
			mViewHolderSchool.linearLayoutClass.addView(viewlin);
		}

		return convertView;
	}


	/**
	 * Keeps the school and class captured at bind time so a tap opens the detail screen for
	 * exactly that pair.
	 */
	class OnClassClickListener implements View.OnClickListener {
		SchoolModel.DataBean data;
		SchoolModel.DataBean.SchoolClassListBean schoolClass;
		public OnClassClickListener(SchoolModel.DataBean data, SchoolModel.DataBean.SchoolClassListBean schoolClass) {
			this.data=data;
			this.schoolClass=schoolClass;
		}
		@Override
		public void onClick(View v) {

			Intent intent=new Intent(context,ClassDescribeActivity.class);
			Bundle bundle=new Bundle();
			// Both models are stored under the keys "school" and "schoolClass", which the
			// receiving activity must read with the same keys.
			bundle.putSerializable("school", data);
			bundle.putSerializable("schoolClass", schoolClass);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	class OnSchoolClick implements View.OnClickListener {
		SchoolModel.DataBean data;
		public OnSchoolClick(SchoolModel.DataBean data) {
			this.data=data;
		}
		@Override
		public void onClick(View v) {

			Intent intent=new Intent(context,SchoolDescribeActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("school", data);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}


	public void startLoadImage(int position)
	{
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes ListView treat no row as clickable or
		// selectable, so taps reach only the listeners on the header and class rows.
		return false;
	}


	/**
	 * Cached child views of one school row, stored as the row view's tag by getView.
	 */
	class ViewHolderSchool
	{
		RelativeLayout relativeLayoutSchool;
		TextView txtSchoolName;
		TextView txtSchoolLocation;
		ImageView imgHeader;
		ImageView imageViewSheng,imageViewJin,imageViewKuai;
		StarLinearLayout starLin;
		LinearLayout linearLayoutClass;

		TextView txtCount;
		ArrayList<View> lstClass;
	}

	/**
	 * A new instance is filled for each class row on each bind and is not attached to the view, so
	 * it lasts only one loop pass.
	 */
	class ViewHolderClass
	{
		TextView txtClassName;
		TextView txtDescribe;
		TextView txtlicenseType;
		TextView txtClassType_2;
		TextView txtClassTypePrice_2;
		TextView txtClassMarketPrice_2;
		TextView txtClassType_1;
		int classtype;
	}

	/**
	 * With isClear true the new items replace the current ones, otherwise they are appended;
	 * either way the list is told to redraw, and a null lsttemp throws from addAll.
	 */
	public void add(List<SchoolModel.DataBean> lsttemp,boolean isClear) {
		if(isClear)
		{
			lst.clear();
		}
		lst.addAll(lsttemp);
		notifyDataSetChanged();
	}

	/**
	 * Returns the first class in list order whose type equals type, or null when none matches or
	 * the list is empty; the parameter hides the lst field.
	 */
	SchoolModel.DataBean.SchoolClassListBean getSchoolClassByType(int type, List<SchoolModel.DataBean.SchoolClassListBean> lst)
	{
		SchoolModel.DataBean.SchoolClassListBean schoolClass=null;
		for(SchoolModel.DataBean.SchoolClassListBean tempModel:lst)
		{
			if(tempModel.getClass_type()==type)
			{
				return tempModel;
			}
		}
		return  schoolClass;
	}

	/**
	 * Maps codes "1" to "9" onto A1, A2, A3, B1, B2, C1, C2, C3, C4 in that order; null or any
	 * other string gives an empty label.
	 */
	String getType(String licenseType){
		String itemValue="";
		if(licenseType==null) {
		} else if ( "1".equals(licenseType)){
			itemValue="A1";
		}else if ( "2".equals(licenseType) ){
			itemValue="A2";
		}else if ( "3".equals(licenseType) ){
			itemValue="A3";
		}else if ( "4".equals(licenseType) ){
			itemValue="B1";
		}else if ( "5".equals(licenseType) ){
			itemValue="B2";
		}else if ( "6".equals(licenseType) ){
			itemValue="C1";
		}else if ( "7".equals(licenseType) ){
			itemValue="C2";
		}else if ( "8".equals(licenseType) ){
			itemValue="C3";
		}else if ( "9".equals(licenseType) ){
			itemValue="C4";
		}
		return itemValue;
	}


	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading, then records the URI
	 * so later loads of it appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {


		/**
		 * Static and synchronized, so every instance and every loader thread share one record of
		 * seen URIs for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap records nothing, so a later successful load of that URI still fades
			// in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
