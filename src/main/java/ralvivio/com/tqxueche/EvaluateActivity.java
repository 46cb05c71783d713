/*
 * Lists a school's student reviews page by page in a pull-to-refresh list. onRefresh or onLoadMore
 * sets page and isRefreshLoad before each loadEvaluate. The reply callback reads isRefreshLoad to
 * decide whether to replace or append rows and which finish call the layout gets.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.EvaluateListAdapter;
import ralvivio.com.model.EvaluateModel;
import ralvivio.com.util.Util;
import ralvivio.com.widget.PullToRefreshLayout;

/**
 * 驾校的全部学员评价 (extra "schoolId"), 下拉刷新, 上拉加载更多
 */
public class EvaluateActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    Context context;
    PullToRefreshLayout pullToRefreshLayout;
    ListView listView;
    EvaluateListAdapter adapter;

    int schoolId;
    int page = 1;
    /**
     * The page size sent with every request.
     */
    int rows = 10;
    /**
     * 1 刷新, 2 加载更多
     */
    int isRefreshLoad = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        setTitle("学员评价");
        context = this;
        // Defaults to 0 when the extra is absent.
        schoolId = getIntent().getIntExtra("schoolId", 0);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new EvaluateListAdapter(context, true);
        listView.setAdapter(adapter);
        loadEvaluate();
    }

    void loadEvaluate() {
        if (!Util.CheckNetwork(context)) {
            loadFinish(1);
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        ralvivio.com.api.Retrofit.getApiService().getSchoolEvaluateList(schoolId, page, rows).enqueue(new Callback<EvaluateModel>() {
            @Override
            public void onResponse(Response<EvaluateModel> response, Retrofit retrofit) {
                // A non-200 code or any non-zero status ends the current gesture with result 1 and
                // leaves the rows as they were.
                if (response.code() == 200 && response.body().getStatus() == 0) {
                    List<EvaluateModel.DataBean> list = response.body().getData();
                    // A null data list is treated as empty, so a refresh that returns no reviews
                    // clears the adapter.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // A refresh replaces the rows (add with true). Load-more appends them, and an
                    // empty page ends the gesture with code 2 instead of 0.
                    if (isRefreshLoad == 1) {
                        adapter.add(list, true);
                        pullToRefreshLayout.refreshFinish(0);
                    } else if (list.size() > 0) {
                        adapter.add(list, false);
                        pullToRefreshLayout.loadmoreFinish(0);
                    } else {
                        pullToRefreshLayout.loadmoreFinish(2);
                    }
                } else {
                    loadFinish(1);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                loadFinish(1);
                Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends whichever gesture is running, as chosen by isRefreshLoad, with the given result code.
     */
    void loadFinish(int code) {
        if (isRefreshLoad == 1) {
            pullToRefreshLayout.refreshFinish(code);
        } else {
            pullToRefreshLayout.loadmoreFinish(code);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        isRefreshLoad = 1;
        loadEvaluate();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page is advanced before the request, so the reply fills the page after those already
        // shown.
        page++;
        isRefreshLoad = 2;
        loadEvaluate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
