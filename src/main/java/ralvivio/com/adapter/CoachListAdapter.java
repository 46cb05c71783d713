/*
 * Adapter that supplies coach rows to a ListView from a list of coach data beans, which starts
 * empty and is filled through add. getView reuses recycled row views through a ViewHolder stored
 * in the view's tag. It loads the avatar through Universal Image Loader with one shared options
 * object, then fills the name, self-evaluation, price, stars and review text. Each row's booking
 * button logs an analytics event and opens CoachDescribeActivity with the coach id, price and the
 * start time last passed to setStartTime.
 */
package ralvivio.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralvivio.com.bean.General;
import ralvivio.com.model.CoachModel;
import ralvivio.com.tqxueche.CoachDescribeActivity;
import ralvivio.com.tqxueche.R;
import ralvivio.com.view.CircleImageView;
import ralvivio.com.widget.StarLinearLayout;

public class CoachListAdapter extends BaseAdapter {
    /**
     * Backing rows for the list; the adapter only changes them through add.
     */
    ArrayList<CoachModel.DataBean> lst;
    Context context;
    LayoutInflater inflater;
    DisplayImageOptions options;
    /**
     * Start time forwarded to the coach detail screen; it stays null until setStartTime is called.
     */
    String start_time;

    public CoachListAdapter(Context context){
        lst = new ArrayList<CoachModel.DataBean>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        // One options object serves every row: images are cached in memory and on disk, EXIF
        // orientation is applied, and each image fades in over 100 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();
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
        // The id is the row position rather than a coach id, so it changes when rows are inserted
        // or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CoachModel.DataBean data = lst.get(position);
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered; the holder goes into the tag so
        // findViewById runs once per row view, not on every bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.class_appointment_item, null);
            viewHolder.img = (CircleImageView) convertView.findViewById(R.id.img_header);
            viewHolder.txtMasterName = (TextView) convertView.findViewById(R.id.txt_master_name);
            viewHolder.txtMasterDescribe = (TextView) convertView.findViewById(R.id.txt_master_describe);
            viewHolder.linMasterDescribeIcon = (LinearLayout) convertView.findViewById(R.id.lin_master_describe_icon);
            viewHolder.linStar = (StarLinearLayout) convertView.findViewById(R.id.lin_star);
            viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
            viewHolder.txtDescribeCount = (TextView) convertView.findViewById(R.id.txt_describe_count);
            viewHolder.txtDescribeWriteUp = (TextView) convertView.findViewById(R.id.txt_describe_write_up);
            viewHolder.btnAppointment = (Button) convertView.findViewById(R.id.btn_appointment);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(lst.get(position).getCoach_image_new(),
                viewHolder.img, options);
        viewHolder.txtMasterName.setText(data.getCoach_name());
        viewHolder.txtMasterDescribe.setText(data.getSelf_evaluation());
        viewHolder.txtPrice.setText("￥"+data.getPrice());
        viewHolder.linStar.setSatr(data.getCoach_score());//综合评分
        viewHolder.txtDescribeCount.setText(data.getEvaluate_num()+"人点评");
        // The same coach score that drives the stars is also shown as the satisfaction percentage,
        // so a score of 90 reads "90%满意".
        viewHolder.txtDescribeWriteUp.setText(data.getCoach_score()+"%满意");
        // The listener is set again on every bind, so a recycled button always opens the coach in
        // the row it now shows, captured through the final data.
        viewHolder.btnAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(data.getCoach_id()+"", data.getCoach_name());
                MobclickAgent.onEvent(context, General.N3s1, map);
                Intent intent = new Intent(context, CoachDescribeActivity.class);
                intent.putExtra("coach_id", data.getCoach_id());
                intent.putExtra("price", data.getPrice());
                // start_time is read when the button is tapped, so the value from the latest
                // setStartTime call is the one sent.
                intent.putExtra("start_time", start_time);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * With isClear true the rows are replaced, and with false they are appended; for example, 10
     * rows plus 5 gives 15 when appending and 5 when clearing. A null lstTemp makes addAll throw.
     */
    public void add(List<CoachModel.DataBean> lstTemp, boolean isClear){
        if(isClear){
            lst.clear();
        }
        lst.addAll(lstTemp);
        notifyDataSetChanged();
    }

    public CoachModel.DataBean getCoach(int position){
        return lst.get(position);
    }
    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }

    class ViewHolder {
        CircleImageView img;
        TextView txtMasterName;
        TextView txtMasterDescribe;
        LinearLayout linMasterDescribeIcon;
        StarLinearLayout linStar;
        TextView txtPrice;
        TextView txtDescribeCount;
        TextView txtDescribeWriteUp;
        Button   btnAppointment;
    }
}
