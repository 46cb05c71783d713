/*
 * Shows one coach's profile, fetched from the server, above a paged list of that coach's
 * evaluations with pull-to-refresh. init reads coach_id, price and start_time from the launching
 * intent, wires the views and calls loadCoachData. On a status-0 reply that method fills the
 * header, keeps the reply in data, shows the appointment button and requests the first evaluation
 * page. onRefresh and onLoadMore set page and isRefreshLoad before calling loadCoachEvaluateList,
 * and its callback reads both to choose between a refresh or a load-more result and which finish
 * call to make. The appointment button passes coach and school on to CoachAppointmentActivity and
 * closes this screen.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.EvaluateListAdapter;
import ralvivio.com.bean.General;
import ralvivio.com.model.CoachDescribeModel;
import ralvivio.com.model.EvaluateModel;
import ralvivio.com.widget.PullToRefreshLayout;
import ralvivio.com.widget.StarLinearLayout;

public class CoachDescribeActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    Context context;
    Button mButtonAppointment;
    TextView mTextViewCoachName;
    TextView mTextViewSchoolName;
    TextView mTextViewLoaction;
    TextView mTextViewPrice;
    StarLinearLayout mStarLinearLayout;
    PullToRefreshLayout pullToRefreshLayout;
    EvaluateListAdapter mEvaluateListAdapter;
    DisplayImageOptions options;
    ScrollView mScrollView;
    ListView listView;
    ImageView imageView;

    /**
     * price and start_time come only from the intent; price is never replaced by server data.
     */
    double price;
    int coachId;
    String start_time;
    /**
     * Null until loadCoachData gets a status-0 reply; the appointment click handler reads it.
     */
    CoachDescribeModel data;


    /**
     * Evaluation paging state: page is 1-based and rows is the page size, so page 3 asks for items
     * 11 to 15.
     */
    int page = 1;
    int rows = 5;
    /**
     * 1 marks a pull-down refresh and 2 a pull-up load-more. It starts at 1, so the first
     * evaluation load after the coach data arrives counts as a refresh and ends with
     * refreshFinish.
     */
    int isRefreshLoad = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_describe);
        init();
    }

    void init() {
        setTitle("教练详情");
        context = this;

        Intent intent = getIntent();
        // Missing extras fall back to 0 for the id and price and to null for start_time.
        coachId = intent.getIntExtra("coach_id", 0);
        price = intent.getDoubleExtra("price", 0);
        start_time = intent.getStringExtra("start_time");
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        mScrollView = (ScrollView) findViewById(R.id.content_view);

        listView = (ListView) findViewById(R.id.list_view);
        mEvaluateListAdapter = new EvaluateListAdapter(context, true);
        listView.setAdapter(mEvaluateListAdapter);


        mButtonAppointment = (Button) findViewById(R.id.btn_appoint);
        // The handler builds its analytics map and extras from data.
        mButtonAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // If coach_id and school_id give the same string, the second put overwrites the
                // first.
                map.put(data.getData().getCoach_id() + "", data.getData().getCoach_name());
                map.put(data.getData().getSchool_id() + "", data.getData().getSchool_name());
                // Sends an analytics event with the id-to-name map built above.
                MobclickAgent.onEvent(context, General.N3s2, map);
                Intent intent = new Intent(context, CoachAppointmentActivity.class);
                intent.putExtra("coach_id", coachId);
                intent.putExtra("start_time", start_time);
                // The receiving screen has to read these exact keys, including the capital S.
                intent.putExtra("School_name", data.getData().getSchool_name());
                intent.putExtra("School_id", data.getData().getSchool_id());
                startActivity(intent);
                // Closing this activity means going back from the appointment screen skips this
                // one.
                finish();
            }
        });
        imageView = (ImageView) findViewById(R.id.img_header);
        mTextViewCoachName = (TextView) findViewById(R.id.txt_coach_name);
        mTextViewSchoolName = (TextView) findViewById(R.id.txt_school_name);
        mTextViewLoaction = (TextView) findViewById(R.id.txt_loaction);
        mTextViewPrice = (TextView) findViewById(R.id.txt_price);
        // Shows the double as Java prints it, so an extra of 120 appears as "120.0".
        mTextViewPrice.setText(price + "");
        mStarLinearLayout = (StarLinearLayout) findViewById(R.id.lin_star);


        // Image options for the coach photo: memory and disk caching, EXIF orientation applied,
        // and a 100 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        loadCoachData();
    }

    void loadCoachData() {
        // The coach id goes to getCoach as a string, while the evaluation request takes it as an
        // int.
        ralvivio.com.api.Retrofit.getApiService().getCoach(coachId + "").enqueue(new Callback<CoachDescribeModel>() {
            @Override
            public void onResponse(Response<CoachDescribeModel> response, Retrofit retrofit) {
                // The body is read only after HTTP 200. Inside it, status 0 means success and any
                // other status shows the body's msg and hides the booking button.
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        mTextViewCoachName.setText(response.body().getData().getCoach_name());
                        mTextViewSchoolName.setText(response.body().getData().getSchool_name());
                        mTextViewLoaction.setText(response.body().getData().getSchool_address());
                        mStarLinearLayout.setSatr(response.body().getData().getCoach_score());
                        mStarLinearLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(response.body().getData()
                                .getCoach_image_new(), imageView, options);
                        // Stored before the button becomes visible, so a click always finds the
                        // coach data.
                        data = response.body();
                        // The evaluation list is requested only after the coach details load
                        // successfully.
                        loadCoachEvaluateList();
                        mButtonAppointment.setVisibility(View.VISIBLE);
                    } else {
                        mButtonAppointment.setVisibility(View.GONE);
                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "服务器请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(context, "服务器请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void loadCoachEvaluateList() {
        // Requests page `page` with `rows` items. The callback reads isRefreshLoad when the reply
        // arrives, not when the request was sent, so a gesture started in between changes how this
        // reply is handled.
        ralvivio.com.api.Retrofit.getApiService().getCoachEvaluateList(coachId, page, rows).enqueue(new Callback<EvaluateModel>() {
            @Override
            public void onResponse(Response<EvaluateModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        if (isRefreshLoad == 1) {
                            // The adapter's add gets true for a refresh and false for a load-more.
                            mEvaluateListAdapter.add(response.body().getData(), true);
                            pullToRefreshLayout.refreshFinish(0);
                        } else if (isRefreshLoad == 2) {
                            // An empty load-more page reports "no more data" and adds nothing.
                            // page goes back, so the next load-more asks for the same page.
                            if (response.body().getData().size() > 0) {
                                mEvaluateListAdapter.add(response.body().getData(), false);
                                pullToRefreshLayout.loadmoreFinish(0);
                            } else {
                                // Example: a load-more that raised page to 3 gets an empty list,
                                // so page returns to 2 and the next pull asks for page 3 again.
                                page--;
                                pullToRefreshLayout.loadmoreFinish(2);
                            }
                        }

                    } else {
                        // Any failure ends whichever gesture is running so the spinner never
                        // hangs. page is rolled back after a failed load-more.
                        if (isRefreshLoad == 1) {
                            pullToRefreshLayout.refreshFinish(1);
                        } else {
                            page--;
                            pullToRefreshLayout.loadmoreFinish(1);
                        }
                    }
                } else {
                    // Non-200 replies take the same rollback path as a non-zero status.
                    if (isRefreshLoad == 1) {
                        pullToRefreshLayout.refreshFinish(1);
                    } else {
                        page--;
                        pullToRefreshLayout.loadmoreFinish(1);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (isRefreshLoad == 1) {
                    pullToRefreshLayout.refreshFinish(1);
                } else {
                    page--;
                    pullToRefreshLayout.loadmoreFinish(1);
                }
                // Transport failures also show the exception message.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always restarts from page 1, whatever page load-more had reached.
        page = 1;
        isRefreshLoad = 1;
        loadCoachEvaluateList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Increased before the request; a failed or empty load-more takes it back.
        page++;
        isRefreshLoad = 2;
        loadCoachEvaluateList();
    }


}
