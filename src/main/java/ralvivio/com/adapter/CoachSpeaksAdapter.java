/*
 * Adapter for a ListView of comment rows that uses the caller's list directly rather than a copy.
 * getView inflates whichever layout each node names, keeps that row's views in a ViewHolder in the
 * tag, and sets its star widget to three.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ralvivio.com.bean.CoachSpeaksNode;
import ralvivio.com.tqxueche.R;
import ralvivio.com.widget.StarLinearLayout;

public class CoachSpeaksAdapter extends BaseAdapter {
    ArrayList<CoachSpeaksNode> lst;
    Context context;
    LayoutInflater inflater;
    public CoachSpeaksAdapter(Context context, ArrayList<CoachSpeaksNode> lst){
        // The list is kept by reference, so later caller changes appear after
        // notifyDataSetChanged.
        this.lst = lst;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoachSpeaksNode coachSpeaksNode = lst.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout id comes from the node itself, so every layout a node can name must
            // contain the ids looked up below; otherwise findViewById returns null.
            convertView = inflater.inflate(coachSpeaksNode.getLayoutId(), null);
            viewHolder.imgHeader = (ImageView) convertView.findViewById(R.id.img_header);
            viewHolder.txtPhoneName = (TextView) convertView.findViewById(R.id.phone_num);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
            viewHolder.linStart = (StarLinearLayout) convertView.findViewById(R.id.lin_star);
            viewHolder.txtDescribe = (TextView) convertView.findViewById(R.id.txt_describe);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The star count is fixed at three rather than read from the node.
        viewHolder.linStart.setSatr(3);
        return convertView;
    }

    class ViewHolder {
        ImageView imgHeader;
        TextView  txtPhoneName;
        TextView  txtDate;
        StarLinearLayout linStart;
        TextView txtDescribe;
    }
}
