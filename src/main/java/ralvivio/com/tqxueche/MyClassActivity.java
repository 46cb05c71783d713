/*
 * Lists the student's lesson bookings in a pull-to-refresh list that reloads each time the screen
 * resumes. The refresh listener sets isRefreshLoad and page before loadData, and its reply
 * replaces or appends adapter rows. loadFinish ends the gesture and steps page back when a
 * load-more fails, so the next load-more asks for the same page again.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.MyClassOrderAdapter;
import ralvivio.com.application.MyApplication;
import ralvivio.com.model.MyClassOrderModel;
import ralvivio.com.util.Util;
import ralvivio.com.widget.PullToRefreshLayout;

/**
 * 我的课时预约
 */
public class MyClassActivity extends BaseActivity {

    public PullToRefreshLayout pullToRefreshLayout;
    //  1刷新，2加载更多
    public int isRefreshLoad = 1;
    ListView listView;
    MyClassOrderAdapter adapter;
    Context context;
    int page = 1;
    /**
     * The page size, sent as a string like the page number.
     */
    static final String ROWS = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        setTitle("我的课时预约");
        context = this;
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new MyClassOrderAdapter(this);
        listView.setAdapter(adapter);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isRefreshLoad = 1;
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isRefreshLoad = 2;
                page++;
                loadData();
            }
        });
    }

    /**
     * The screens opened from the rows return no result, so the list reloads on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts a refresh on the layout each time the screen comes back.
        pullToRefreshLayout.autoRefresh();
    }

    void loadData() {
        if (!Util.CheckNetwork(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            loadFinish(1);
            return;
        }
        ralvivio.com.api.Retrofit.getApiService().getMyOrder(MyApplication.student.getStudent_id(), 1, page + "", ROWS).enqueue(new Callback<MyClassOrderModel>() {
            @Override
            public void onResponse(Response<MyClassOrderModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        List<MyClassOrderModel.DataBean> list = response.body().getData();
                        // An empty load-more page steps page back here and ends with code 2
                        // directly, not through loadFinish, so page drops only once. Example: page
                        // 3 comes back empty, page returns to 2, and the next pull asks for 3
                        // again.
                        if (isRefreshLoad == 2 && list.isEmpty()) {
                            page--;
                            pullToRefreshLayout.loadmoreFinish(2);
                        } else {
                            // On refresh, true replaces the rows; on load-more, false appends
                            // them.
                            adapter.add(list, isRefreshLoad == 1);
                            loadFinish(0);
                        }
                    } else {
                        Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        loadFinish(1);
                    }
                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                    loadFinish(1);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                loadFinish(1);
            }
        });
    }

    //  0 成功 1 失败
    void loadFinish(int result) {
        if (isRefreshLoad == 1) {
            pullToRefreshLayout.refreshFinish(result);
        } else {
            if (result != 0) page--;
            pullToRefreshLayout.loadmoreFinish(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
