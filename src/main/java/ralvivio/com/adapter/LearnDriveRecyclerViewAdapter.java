/*
 * Maps driving schools onto a RecyclerView as one flat sequence in which each school row is
 * followed directly by one row per class. getItemCount and getItemViewType both walk mItemLists in
 * order to turn a flat position into that sequence, while the two nested holders cache the child
 * views of a school row and of a class row. mItemLists starts empty, and every school in it needs
 * a non-null class list because both walks call size on it.
 */
package ralvivio.com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvivio.com.model.SchoolModel;
import ralvivio.com.tqxueche.R;
import ralvivio.com.widget.StarLinearLayout;

public class LearnDriveRecyclerViewAdapter  extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Values returned by getItemViewType: 0 for a school row, 1 for a class row.
     */
    public static  int SHCOOL_TYPE = 0,CLASS_TYPE=1;
    List<SchoolModel.DataBean> mItemLists = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        int schoolcount=mItemLists.size();
        int classCount=0;
        for(SchoolModel.DataBean dataBean:mItemLists)
        {
            classCount=classCount+dataBean.getSchool_class_list().size();
        }

        // Schools plus all their classes; for schools with 3 and 1 classes this is 2 + 4 = 6.
        return schoolcount+classCount;
    }

    /**
     * Each school is one SHCOOL_TYPE row followed by one CLASS_TYPE row per class. For example,
     * with schools of 3 and 1 classes, positions 0 and 4 are schools and the rest classes.
     */
    @Override
    public int getItemViewType(int position) {
        for (SchoolModel.DataBean dataBean : mItemLists) {
            if (position == 0) {
                return SHCOOL_TYPE;
            }
            // Skips this school's own row and its class rows: position 2 becomes 2 - 1 - 3 = -2, a
            // class row, while position 4 becomes 0 and matches the next school.
            position = position - 1 - dataBean.getSchool_class_list().size();
            if (position < 0) {
                return CLASS_TYPE;
            }
        }
        // Reached only for positions past the last row or an empty list, where the default type 0
        // is returned, equal to SHCOOL_TYPE.
        return super.getItemViewType(position);
    }

    /**
     * Looks up a class row's child views once, with the same ids LearnDriveListAdapter reads from
     * each class row.
     */
    public static class MyChildViewHolder extends RecyclerView.ViewHolder {

        TextView txtClassName;
        TextView txtDescribe;
        TextView txtlicenseType;
        TextView txtClassType_2;
        TextView txtClassTypePrice_2;
        TextView txtClassMarketPrice_2;
        TextView txtClassType_1;

        public MyChildViewHolder(View v) {
            super(v);
            txtClassName=(TextView)v.findViewById(R.id.txt_class_name);
            txtDescribe=(TextView)v.findViewById(R.id.txt_describe);
            txtlicenseType=(TextView)v.findViewById(R.id.license_type_1);
            txtClassType_2=(TextView)v.findViewById(R.id.txt_class_type_2);
            txtClassTypePrice_2=(TextView)v.findViewById(R.id.txt_class_type_price_2);
            txtClassMarketPrice_2=(TextView)v.findViewById(R.id.txt_market_price);
            txtClassType_1=(TextView)v.findViewById(R.id.txt_class_type_1);
        }

    }


    /**
     * Same for a school row; it has no class container, since classes are separate rows in this
     * sequence.
     */
    public static class MyGroupViewHolder extends RecyclerView.ViewHolder  {
        RelativeLayout relativeLayoutSchool;
        TextView txtSchoolName;
        TextView txtSchoolLocation;
        ImageView imgHeader;
        StarLinearLayout starLin;

         public MyGroupViewHolder( View view) {
            super(view);
            relativeLayoutSchool = (RelativeLayout) view.findViewById(R.id.rel_school);
            txtSchoolName = (TextView) view.findViewById(R.id.school_name);
            imgHeader = (ImageView) view.findViewById(R.id.list_item_header_img);
            starLin = (StarLinearLayout) view.findViewById(R.id.lin_star);
             txtSchoolLocation = (TextView) view.findViewById(R.id.txt_school_location);
        }
    }
}
