/*
 * Binds driving schools to a RecyclerView through the wraprecyclerview BaseRecyclerAdapter, which
 * supplies the mItemLists and mContext used here. Each item is one school card from
 * learn_drive_item, whose class container is refilled on every bind with one inflated row per
 * class plus a separator. Tapping the school header or a class row first logs an analytics event
 * through MobclickAgent with the ids and names involved, then opens SchoolDescribeActivity or
 * ClassDescribeActivity with the Serializable models in a Bundle. Both constructors build the same
 * image options, so display behaves alike whichever one is used.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kevin.wraprecyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import ralvivio.com.bean.General;
import ralvivio.com.model.SchoolModel;
import ralvivio.com.tqxueche.ClassDescribeActivity;
import ralvivio.com.tqxueche.R;
import ralvivio.com.tqxueche.SchoolDescribeActivity;
import ralvivio.com.util.Util;
import ralvivio.com.widget.StarLinearLayout;

public class MyUltimateViewAdapter  extends BaseRecyclerAdapter<SchoolModel.DataBean, MyUltimateViewAdapter.MyUltimateRecyclerviewViewHolder>{

    /**
     * Kept beside the base class's mContext to inflate rows and start the detail activities.
     */
    Context context;
    LayoutInflater inflater;
    DisplayImageOptions options;

    public MyUltimateViewAdapter(Context context)
    {
        super(context);
        this.context=context;
        inflater = LayoutInflater.from(context);

        // Default image while loading, for an empty URL or on failure, with memory and disk
        // caching and a 300 ms fade-in.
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
    /**
     * Hands the initial list to the base class, which then serves it as mItemLists; the image
     * options match the other constructor.
     */
    public MyUltimateViewAdapter(Context mContext, LinkedList<SchoolModel.DataBean> mItemLists) {
        super(mContext, mItemLists);
        this.context=mContext;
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
    public MyUltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parentm, int viewType) {
        // viewType is ignored: every item uses the same school card layout.
        View view=LayoutInflater.from(context).inflate(R.layout.learn_drive_item,null);
        return new MyUltimateRecyclerviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyUltimateRecyclerviewViewHolder holder, int position) {

            // The listeners set below capture this item, so a recycled holder opens the school it
            // now shows.
            final  SchoolModel.DataBean data=mItemLists.get(position);
            holder.imgHeader.setTag(position); //设置一个tag

            String url=mItemLists.get(position).getSchool_image();
        // The loader fills the header asynchronously with the shared options, showing default_item
        // until the bitmap arrives.
        ImageLoader.getInstance().displayImage(
                    url,
                    holder.imgHeader, options
            );


        holder.relativeLayoutSchool.setOnClickListener(new OnSchoolClick(data));


        holder.txtSchoolName.setText(data.getSchool_name());
        holder. starLin.setSatr(data.getSchool_score());
        holder.txtSchoolLocation.setText(data.getSchool_address());
        // A recycled holder still holds the previous school's class rows, so they are removed
        // before this school's are added.
        holder.linearLayoutClass.removeAllViews();
            //加入课程
            for(int i=0;i<data.getSchool_class_list().size();i++)	{
                // Class rows are not recycled: every bind inflates one fresh row per class.
                View view=inflater.inflate(R.layout.learn_drive_list_item_class,null);
                SchoolModel.DataBean.SchoolClassListBean schoolClass= data.getSchool_class_list().get(i);
                view.setOnClickListener(new OnClassClickListener(data, schoolClass));
                ViewHolderClass viewHolderClassType=new ViewHolderClass();
                viewHolderClassType.txtClassName=(TextView)view.findViewById(R.id.txt_class_name);
                viewHolderClassType.txtClassName.setText(schoolClass.getClass_name());
                viewHolderClassType.txtDescribe=(TextView)view.findViewById(R.id.txt_describe);
                viewHolderClassType.txtDescribe.setText(schoolClass.getSelling_point());
                viewHolderClassType.txtlicenseType=(TextView)view.findViewById(R.id.license_type_1);
                // Util.getType converts the license code into its label text.
                viewHolderClassType.txtlicenseType.setText(Util.getType(schoolClass.getLicense_type()));

                viewHolderClassType.txtClassType_2=(TextView)view.findViewById(R.id.txt_class_type_2);
                viewHolderClassType.txtClassTypePrice_2=(TextView)view.findViewById(R.id.txt_class_type_price_2);
                viewHolderClassType.txtClassMarketPrice_2=(TextView)view.findViewById(R.id.txt_market_price);

                viewHolderClassType.txtClassType_1=(TextView)view.findViewById(R.id.txt_class_type_1);
                viewHolderClassType.classtype=schoolClass.getClass_type();
                // Type 1 shows deposit, sale price and the struck-through market price and hides
                // the type-1 text; type 2 shows only the deposit description; any other type keeps
                // the inflated layout's visibility.
                if(schoolClass.getClass_type()==1)
                {
                    viewHolderClassType.txtClassType_2.setVisibility(view.VISIBLE);
                    viewHolderClassType.txtClassTypePrice_2.setVisibility(view.VISIBLE);
                    viewHolderClassType.txtClassMarketPrice_2.setVisibility(view.VISIBLE);
                    viewHolderClassType.txtClassType_2.setText("首付"+schoolClass.getDeposit()+"元");
                    viewHolderClassType.txtClassTypePrice_2.setText(schoolClass.getSale_price()+"元");
                    viewHolderClassType.txtClassMarketPrice_2.setText("门店价"+schoolClass.getMarket_price()+"元");
                    // OR-ing in the strike-through flag keeps the existing paint flags and adds a
                    // line through the market price.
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
                // A view can have only one parent and addView throws otherwise, so any existing
                // parent is detached first.
                ViewParent viewParent=   view.getParent();
                if(viewParent!=null)
                {
                    LinearLayout lin=(LinearLayout)viewParent;
                    lin.removeView(view);
                }
                holder.linearLayoutClass.addView(view);

                // A separator follows every class row, the last one included.
                View viewlin=inflater.inflate(R.layout.view_lin,null);
                holder.linearLayoutClass.addView(viewlin);
            }

    }

    /**
     * Keeps the school and class captured at bind time so a tap reports and opens exactly that
     * pair.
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

            HashMap<String,String> map = new HashMap<>();
            // Ids become string keys and names the values; if the school id and class id give the
            // same string, the class entry replaces the school entry.
            map.put(data.getSchool_id()+"",data.getSchool_name());
            map.put(schoolClass.getClass_id()+"",schoolClass.getClass_name());
            // The event goes out before the activity starts, carrying the id-to-name map as its
            // attributes.
            MobclickAgent.onEvent(mContext, General.N1bx,map);

            Intent intent=new Intent(context,ClassDescribeActivity.class);
            Bundle bundle=new Bundle();
            // The receiving activity must read the models back with the keys "school" and
            // "schoolClass".
            bundle.putSerializable("school", data);
            bundle.putSerializable("schoolClass", schoolClass);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Keeps the school captured at bind time so a tap reports and opens that school.
     */
    class OnSchoolClick implements View.OnClickListener {
        SchoolModel.DataBean data;
        public OnSchoolClick(SchoolModel.DataBean data) {
            this.data=data;
        }
        @Override
        public void onClick(View v) {

            HashMap<String,String> map = new HashMap<>();
            map.put(data.getSchool_id()+"",data.getSchool_name());
            // The map holds one entry, the school id as a string mapped to its name.
            MobclickAgent.onEvent(mContext, General.N1jx,map);


            Intent intent=new Intent(context,SchoolDescribeActivity.class);
            Bundle bundle=new Bundle();
            // The receiving activity must read the model back with the key "school".
            bundle.putSerializable("school", data);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Finds a school card's child views once when the holder is created, so binding only sets
     * their contents.
     */
    class MyUltimateRecyclerviewViewHolder extends  RecyclerView.ViewHolder{
        RelativeLayout relativeLayoutSchool;
        TextView txtSchoolName;
        TextView txtSchoolLocation;
        ImageView imgHeader;
        StarLinearLayout starLin;
        LinearLayout linearLayoutClass;

        TextView txtCount;
        ArrayList<View> lstView;

        public MyUltimateRecyclerviewViewHolder(View itemView) {
            super(itemView);
            relativeLayoutSchool = (RelativeLayout) itemView.findViewById(R.id.rel_school);
            txtSchoolName = (TextView) itemView.findViewById(R.id.school_name);
            imgHeader = (ImageView) itemView.findViewById(R.id.list_item_header_img);
            starLin = (StarLinearLayout) itemView.findViewById(R.id.lin_star);
            txtSchoolLocation = (TextView) itemView.findViewById(R.id.txt_school_location);
            linearLayoutClass = (LinearLayout) itemView.findViewById(R.id.lin_class);
        }
    }

    /**
     * References to one class row's views; a new instance is filled for each class row during
     * binding and not kept afterwards.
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
}
