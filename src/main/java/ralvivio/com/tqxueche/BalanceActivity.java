/*
 * Shows the logged-in student's transaction details as a paged list, 20 rows per page. The swipe
 * layout's refresh calls LoadData(true) for page 1, and the pull layout's load-more calls
 * LoadData(false) for the next page. The pull layout's own refresh callback does nothing. LoadData
 * checks the network, then requests balance details, then either hands the rows to the adapter or
 * reports failure. Every outcome, including no network, stops whichever indicator started it. Only
 * a successful response moves the shared page counter, which is kept one past the last page
 * loaded.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

import java.util.LinkedList;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.MyWalletAdapter;
import ralvivio.com.application.MyApplication;
import ralvivio.com.model.BalanceDetailModel;
import ralvivio.com.util.Util;
import ralvivio.com.widget.PullToRefreshLayout;
import ralvivio.com.widget.PullableRecyclerView;

public class BalanceActivity extends BaseActivity {
    Context context;
    PullableRecyclerView pullableRecyclerView;
    SwipeRefreshLayout mySwipeRefreshLayout;
    MyWalletAdapter  myWalletAdapter;
    /**
     * page is the next page a load-more will request; rows is the page size sent with every
     * request.
     */
    int page=1,rows=20;

    PullToRefreshLayout pullToRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views in it, and the first page is loaded
        // once wiring is done.
        setContentView(R.layout.activity_balance);
        context=this;
        init();
       LoadData(true);
    }

    void init(){
        setTitle("交易明细");
        pullableRecyclerView=(PullableRecyclerView)findViewById(R.id.recycler_view);
        pullableRecyclerView.setSupportHeader(false);
        mySwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        // Two refresh widgets are found here: the swipe layout serves pull-down, and the pull
        // layout serves load-more.
        pullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.refresh_view);

        myWalletAdapter=new MyWalletAdapter(context);
        pullableRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        pullableRecyclerView.setAdapter(myWalletAdapter);
        pullableRecyclerView.setHasFixedSize(false);
        //设置分割线

        pullableRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(context, R.drawable.list_divider_h), true));

        // Only onLoadMore of this listener does anything.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                LoadData(false);
            }
        });
        // Swipe-down reloads from page 1.
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadData(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true means a refresh of page 1 that stops the swipe spinner; false means a load-more that
     * reports a code to the pull layout. The request reads MyApplication.student with no null
     * check, so a student must be logged in.
     */
    void LoadData(final boolean isRefreshLoad){
        if (Util.CheckNetwork(context)) {
            // A refresh asks for page 1; a load-more uses the page already advanced by the last
            // success. page itself moves only on success, so a failed refresh leaves it as it was.
            final int at = isRefreshLoad ? 1 : page;
            ralvivio.com.api.Retrofit.getApiService().balanceDetail(MyApplication.student.getStudent_id(), 1,"" + at, "" + rows).enqueue(new retrofit.Callback<BalanceDetailModel>() {
                @Override
                public void onResponse(Response<BalanceDetailModel> response, Retrofit retrofit) {
                    if (response.code() == 200) {
                        if (response.body().getStatus() == 0) {
                            LinkedList<BalanceDetailModel.DataBean> mItemLists = response.body().getData();
                            if (isRefreshLoad == true) {
                                // A refresh that returns no rows leaves the adapter untouched and
                                // just stops the spinner.
                                if (response.body().getData().size() > 0) {
                                    myWalletAdapter.add(response.body().getData(), true);
                                }
                                mySwipeRefreshLayout.setRefreshing(false);
                            } else {
                                if (response.body().getData().size() > 0) {
                                    // Code 0 reports that rows were loaded and 2 that nothing more
                                    // exists; both count as success.
                                    pullToRefreshLayout.loadmoreFinish(0);
                                    myWalletAdapter.add(mItemLists, false);
                                } else {
                                    pullToRefreshLayout.loadmoreFinish(2);
                                }
                            }

                            // Example: a refresh at page 1 sets page to 2, and a load-more of page
                            // 2 sets it to 3, even if that page came back empty.
                            page = at + 1;
                        } else {
                            // A non-zero status stops the indicator with code 1 and leaves page
                            // unchanged.
                            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                            if (isRefreshLoad == true) {
                                mySwipeRefreshLayout.setRefreshing(false);
                            } else {
                                pullToRefreshLayout.loadmoreFinish(1);
                            }
                        }
                    } else {
                        Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                        if (isRefreshLoad == true) {
                            mySwipeRefreshLayout.setRefreshing(false);
                        } else {
                            pullToRefreshLayout.loadmoreFinish(1);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // A failure, like a non-zero status, stops the refresh spinner or the
                    // load-more footer.
                    if (isRefreshLoad == true) {
                        mySwipeRefreshLayout.setRefreshing(false);
                    } else {
                        pullToRefreshLayout.loadmoreFinish(1);
                    }
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();

                }
            });

        }else {
            // With no network, no request is made and the started indicator is stopped at once.
            if (isRefreshLoad == true) {
                mySwipeRefreshLayout.setRefreshing(false);
            } else {
                pullToRefreshLayout.loadmoreFinish(1);
            }
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }


    }
}
