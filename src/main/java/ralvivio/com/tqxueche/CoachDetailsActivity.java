/*
 * Shows a coach detail screen whose list is filled with CoachSpeaksNode objects made by the
 * default constructor, not with fetched data. init adds six nodes to lst, hands lst to
 * CoachSpeaksAdapter and registers this activity as the XListView listener. Refresh and load-more
 * callbacks post messages to two Handlers, which change lst on the main thread, stop the matching
 * spinner and then tell the adapter to redraw. A refresh resets the list to four nodes and each
 * load-more adds four more.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import ralvivio.com.adapter.CoachSpeaksAdapter;
import ralvivio.com.bean.CoachSpeaksNode;
import ralvivio.com.bean.General;
import ralvivio.com.widget.XListView;

public class CoachDetailsActivity extends BaseActivity implements XListView.IXListViewListener {
    Context context;
    Button btnAppointment;
    TextView mTextViewSchoolName;
    TextView mTextViewLocation;
    TextView mTextViewPrice;
    ImageView mImageViewHeader;
    XListView xListView;
    /**
     * Handed to the adapter at construction; the handlers change it and then call
     * notifyDataSetChanged so the list redraws.
     */
    ArrayList<CoachSpeaksNode> lst;
    CoachSpeaksAdapter mCoachSpeaksAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_details);
        init();
    }

    void init() {
        setTitle("教练详情");
        context = this;

        lst = new ArrayList<>();
        lst.add(new CoachSpeaksNode());
        lst.add(new CoachSpeaksNode());
        lst.add(new CoachSpeaksNode());
        lst.add(new CoachSpeaksNode());
        lst.add(new CoachSpeaksNode());
        lst.add(new CoachSpeaksNode());


        xListView = (XListView) findViewById(R.id.list_view);
        mImageViewHeader = (ImageView) findViewById(R.id.img_header);
        mTextViewSchoolName = (TextView) findViewById(R.id.txt_name);
        mTextViewLocation = (TextView) findViewById(R.id.txt_location);
        mTextViewPrice = (TextView) findViewById(R.id.txt_price);
        btnAppointment = (Button) findViewById(R.id.btn_appointment);
        btnAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // Records the booking tap as an analytics event with a fixed one-entry map.
                map.put("立即预约", "立即预约");
                MobclickAgent.onEvent(context, General.N3s2, map);
                Intent intent = new Intent(context, CoachAppointmentActivity.class);
                // Starts the appointment screen with no extras and keeps this screen open.
                startActivity(intent);
            }
        });
        xListView.setXListViewListener(this);
        // Turns on pull-up loading, which triggers onLoadMore.
        xListView.setPullLoadEnable(true);
        mCoachSpeaksAdapter = new CoachSpeaksAdapter(context, lst);
        xListView.setAdapter(mCoachSpeaksAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Posting to the handler runs the list change on a later turn of the main looper instead
        // of inside the listener call.
        handlerRefresh.sendEmptyMessage(2);
    }

    @Override
    public void onLoadMore() {
        handlerLoad.sendEmptyMessage(0);
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper.
     */
    Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A refresh replaces the whole list; for example, ten nodes become four.
            lst.clear();
            lst.add(new CoachSpeaksNode());
            lst.add(new CoachSpeaksNode());
            lst.add(new CoachSpeaksNode());
            lst.add(new CoachSpeaksNode());

            xListView.stopRefresh();
            mCoachSpeaksAdapter.notifyDataSetChanged();
        }
    };
    Handler handlerLoad = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each load-more adds four nodes: 6, then 10, then 14.
            lst.add(new CoachSpeaksNode());
            lst.add(new CoachSpeaksNode());
            lst.add(new CoachSpeaksNode());
            lst.add(new CoachSpeaksNode());

            xListView.stopLoadMore();
            mCoachSpeaksAdapter.notifyDataSetChanged();
        }
    };
}
