/*
 * Shows the student's coupons of one kind, chosen by type, in a RecyclerView. The list object is
 * shared with the adapter, so Load adds the server's rows to it and then notifies the adapter on
 * every path, whether the request succeeds or not.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.CouponsRecyclerViewAdapter;
import ralvivio.com.application.MyApplication;
import ralvivio.com.model.CouponModel;
import ralvivio.com.util.Util;

/**
 * 我的优惠: type 1 可用, 2 历史(已用/过期)
 */
public class MyCouponsActivity extends BaseActivity {
    /**
     * 1 for usable coupons, 2 for history; sent as a string and read again on each Load.
     */
    public int type = 1;
    Context context;
    RecyclerView recyclerView;
    /**
     * The same instance is handed to the adapter, so assigning a new list here would leave the
     * adapter showing the old one.
     */
    List<CouponModel.DataBean> list = new ArrayList<>();
    CouponsRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        setTitle("我的优惠");
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CouponsRecyclerViewAdapter(this, list);
        recyclerView.setAdapter(adapter);
        Load();
    }

    public void Load() {
        if (Util.CheckNetwork(context)) {
            // One request for page 1 with up to 100 rows; coupons beyond that are not fetched.
            ralvivio.com.api.Retrofit.getApiService().getMyCoupon(MyApplication.student.getStudent_id(), "" + type, 1, 100).enqueue(new retrofit.Callback<CouponModel>() {
                @Override
                public void onResponse(Response<CouponModel> response, Retrofit retrofit) {
                    if (response.code() == 200) {
                        if (response.body().getStatus() == 0) {
                            // Added after whatever list already holds.
                            list.addAll(response.body().getData());
                        } else {
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-200 code shows the HTTP reason phrase rather than a fixed text.
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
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
