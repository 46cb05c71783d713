/*
 * Lists schools as groups and each school's classes as children in an advrecyclerview expandable
 * RecyclerView, with every group held open. Data enters only through addGroup and clearGroup. Both
 * change mItemLists and then report the changed group range to the
 * RecyclerViewExpandableItemManager given to the constructor. Binding reads mItemLists by position
 * and, for children, the school's nested class list. Tapping a school or a class logs a
 * MobclickAgent event whose map links ids to names. It then starts a detail activity, passing the
 * school and, for a class, the class as serializable extras.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralvivio.com.bean.General;
import ralvivio.com.model.SchoolModel;
import ralvivio.com.tqxueche.ClassDescribeActivity;
import ralvivio.com.tqxueche.R;
import ralvivio.com.tqxueche.SchoolDescribeActivity;
import ralvivio.com.util.Util;
import ralvivio.com.widget.StarLinearLayout;

public class ExpandedGroupsExpandableExampleAdapter
        extends AbstractExpandableItemAdapter<ExpandedGroupsExpandableExampleAdapter.MyGroupViewHolder, ExpandedGroupsExpandableExampleAdapter.MyChildViewHolder> {
    /**
     * Receives the range notifications from addGroup and clearGroup, so it has to be the manager
     * that wraps this adapter, or the RecyclerView will not learn of changes.
     */
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    /**
     * Each school in this list supplies its children through getSchool_class_list(). Child
     * counting and binding call into that nested list directly, so every school needs a non-null
     * list.
     */
    List<SchoolModel.DataBean> mItemLists;


    public ExpandedGroupsExpandableExampleAdapter(Context context, RecyclerViewExpandableItemManager expandableItemManager
    ) {
        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupId()/getChildId() methods appropriately.
        mExpandableItemManager = expandableItemManager;
        mItemLists = new ArrayList<>();
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_item)
                .showImageForEmptyUri(R.drawable.default_item)
                .showImageOnFail(R.drawable.default_item)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // Group ids come from school_id and child ids from class_id. With stable ids turned on,
        // two schools with the same id, or two classes with the same id inside one school, would
        // share an id.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return mItemLists.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The child count is read live from the nested list each time. The adapter keeps no
        // separate count, so changing a school's class list without notifying the manager leaves
        // the view out of step.
        return mItemLists.get(groupPosition).getSchool_class_list().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return a unique value within the group.
        return mItemLists.get(groupPosition).getSchool_id();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return a unique value within the child.
        return mItemLists.get(groupPosition).getSchool_class_list().get(childPosition).getClass_id();
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.learn_drive_item, parent, false);
        return new MyGroupViewHolder(v);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_drive_list_item_class, parent, false);
        return new MyChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {

        // Every group holder is flagged as expanded on each bind. This matches onHookGroupCollapse
        // refusing every collapse, so the state the row reports never diverges from what is shown.
        holder.setExpandStateFlags(ExpandableItemConstants.STATE_FLAG_IS_EXPANDED);

        holder.imgHeader.setTag(groupPosition);
        String url = mItemLists.get(groupPosition).getSchool_image();
        ImageLoader.getInstance().displayImage(url, holder.imgHeader, options);
        // A new listener is created on each bind so it holds the school now bound to this recycled
        // holder, not one from an earlier bind.
        holder.schoolView.setOnClickListener(new OnSchoolClick(mItemLists.get(groupPosition)));

        // set text

        holder.txtSchoolName.setText(mItemLists.get(groupPosition).getSchool_name());
        holder.starLin.setSatr(mItemLists.get(groupPosition).getSchool_score());
        holder.txtSchoolLocation.setText(mItemLists.get(groupPosition).getSchool_address());
        holder.txtDistance.setText(mItemLists.get(groupPosition).getDistance());
        Util.sout("mItemLists.get(groupPosition).getDistance()", mItemLists.get(groupPosition).getDistance());
    }

    /**
     * Returning false blocks every collapse, whether from the user or from code. Combined with
     * onHookGroupExpand returning true, groups can only open and then stay open.
     */
    @Override
    public boolean onHookGroupCollapse(int groupPosition, boolean fromUser) {
        // check the item can collapse or not
        return false;
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {

        SchoolModel.DataBean.SchoolClassListBean schoolClass = mItemLists.get(groupPosition).getSchool_class_list().get(childPosition);
        // set text
        holder.classView.setOnClickListener(new OnClassClickListener(mItemLists.get(groupPosition),schoolClass));
        holder.txtClassName.setText(schoolClass.getClass_name());

        holder.txtClassName.setText(schoolClass.getClass_name());
        holder.txtDescribe.setText(schoolClass.getSelling_point());
        holder.txtlicenseType.setText(Util.getType(schoolClass.getLicense_type()));
        // For class_type 1, deposit 500, sale 3000 and market 3500 show "首付500元", "3000元" and a
        // struck-through "门店价3500元", and the type-1 text is hidden. Type 2 shows only the deposit
        // description. Any other type matches neither branch, so the recycled views keep their
        // visibility and text from the previous bind.
        if (schoolClass.getClass_type() == 1) {
            holder.txtClassType_2.setVisibility(View.VISIBLE);
            holder.txtClassTypePrice_2.setVisibility(View.VISIBLE);
            holder.txtClassMarketPrice_2.setVisibility(View.VISIBLE);
            holder.txtClassType_2.setText("首付" + schoolClass.getDeposit() + "元");
            holder.txtClassTypePrice_2.setText(schoolClass.getSale_price() + "元");
            holder.txtClassMarketPrice_2.setText("门店价" + schoolClass.getMarket_price() + "元");
            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's existing paint flags and only adds
            // the strike-through.
            holder.txtClassMarketPrice_2.setPaintFlags(holder.txtClassMarketPrice_2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txtClassType_1.setVisibility(View.GONE);
        } else if (schoolClass.getClass_type() == 2) {
            holder.txtClassType_2.setVisibility(View.GONE);
            holder.txtClassTypePrice_2.setVisibility(View.GONE);
            holder.txtClassMarketPrice_2.setVisibility(View.GONE);
            holder.txtClassType_1.setVisibility(View.VISIBLE);
            holder.txtClassType_1.setText(schoolClass.getDeposit_desc());
        }
    }

    /**
     * Returning true lets a tap anywhere on the group row trigger expansion; the two hooks then
     * decide whether it happens.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return true;
    }

    @Override
    public boolean onHookGroupExpand(int groupPosition, boolean fromUser) {
        // check the item can expand or not
        return true;
    }

    /**
     * If isclear is set, the old groups are first removed and reported, so the start position
     * becomes 0. For example, with 10 groups and 5 new ones: without clearing, 5 are inserted at
     * 10; with clearing, 10 are removed from 0, then 5 are inserted at 0. The true argument
     * inserts the new groups already expanded.
     */
    public void addGroup(List<SchoolModel.DataBean> item, boolean isclear) {
        if (isclear) {
            clearGroup();
        }
        int postion = mItemLists.size();
        System.out.println("postion==================================" + postion);
        mItemLists.addAll(item);
        mExpandableItemManager.notifyGroupItemRangeInserted(postion, item.size(), true);
    }

    public void clearGroup() {
        // The size is captured before clear(), because afterwards it is 0 and the removed range
        // would be empty.
        int groupCount = mItemLists.size();
        mItemLists.clear();
        mExpandableItemManager.notifyGroupItemRangeRemoved(0, groupCount);
    }

    /**
     * Holds the school and class captured at bind time, so a click opens the item the row showed
     * when it was bound.
     */
    class OnClassClickListener implements View.OnClickListener {
        SchoolModel.DataBean data;
        SchoolModel.DataBean.SchoolClassListBean schoolClass;

        public OnClassClickListener(SchoolModel.DataBean data,SchoolModel.DataBean.SchoolClassListBean schoolClass) {
            this.data = data;
            this.schoolClass=schoolClass;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<>();
            // The map keys are the ids as strings and the values are the names. If the school id
            // and class id are equal, the second put replaces the first entry.
            map.put(""+data.getSchool_id(), data.getSchool_name());
            map.put(""+schoolClass.getClass_id(), schoolClass.getClass_name());
            MobclickAgent.onEvent(context, General.N1bx, map);
            Intent intent = new Intent(context, ClassDescribeActivity.class);
            Bundle bundle = new Bundle();
            // ClassDescribeActivity has to read the same "school" and "schoolClass" keys.
            // putSerializable compiles here only because both bean types are Serializable.
            bundle.putSerializable("school", data);
            bundle.putSerializable("schoolClass", schoolClass);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    class OnSchoolClick implements View.OnClickListener {
        SchoolModel.DataBean data;

        public OnSchoolClick(SchoolModel.DataBean data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<>();
            map.put(""+data.getSchool_id(), data.getSchool_name());
            // This is the same logging pattern as a class tap, but the map has a single school
            // entry and uses the N1jx event.
            MobclickAgent.onEvent(context, General.N1jx, map);

            Intent intent = new Intent(context, SchoolDescribeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("school", data);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Set in the constructor and used by both click listeners for the analytics call and to start
     * activities.
     */
    Context context;
    DisplayImageOptions options ;

    /**
     * The whole child row view is kept as classView so the click listener covers the entire row.
     */
    public static class MyChildViewHolder extends AbstractExpandableItemViewHolder {
        TextView txtClassName, txtDescribe, txtlicenseType, txtClassType_2, txtClassTypePrice_2, txtClassMarketPrice_2
                , txtClassType_1;
        View classView;


        public MyChildViewHolder(View v) {
            super(v);
            classView = v;
            txtClassName = (TextView) v.findViewById(R.id.txt_class_name);
            txtDescribe = (TextView) v.findViewById(R.id.txt_describe);
            txtlicenseType = (TextView) v.findViewById(R.id.license_type_1);
            txtClassType_2 = (TextView) v.findViewById(R.id.txt_class_type_2);
            txtClassTypePrice_2 = (TextView) v.findViewById(R.id.txt_class_type_price_2);
            txtClassMarketPrice_2 = (TextView) v.findViewById(R.id.txt_market_price);
            txtClassType_1 = (TextView) v.findViewById(R.id.txt_class_type_1);
        }

    }

    /**
     * The whole group item view is kept as schoolView so tapping anywhere on the school row opens
     * its detail screen.
     */
    public static class MyGroupViewHolder extends AbstractExpandableItemViewHolder {
        RelativeLayout relativeLayoutSchool;
        TextView txtSchoolName, txtSchoolLocation, txtDistance;
        ImageView imgHeader;
        StarLinearLayout starLin;
        View schoolView;

        public MyGroupViewHolder(View view) {
            super(view);
            schoolView = view;
            relativeLayoutSchool = (RelativeLayout) view.findViewById(R.id.rel_school);
            txtSchoolName = (TextView) view.findViewById(R.id.school_name);
            imgHeader = (ImageView) view.findViewById(R.id.list_item_header_img);
            starLin = (StarLinearLayout) view.findViewById(R.id.lin_star);
            txtSchoolLocation = (TextView) view.findViewById(R.id.txt_school_location);
            txtDistance = (TextView) view.findViewById(R.id.txt_distance);
        }

    }


}
