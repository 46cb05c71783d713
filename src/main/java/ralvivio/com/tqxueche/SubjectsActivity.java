/*
 * Shows the chapters of one exam subject as a list fetched from the server, and opens ordered
 * practice on the questions of the chosen chapter. onCreate reads km_type, exam_type, Summax and
 * Summin from the launching intent and shows a loading dialog. It then sets up the list in into()
 * before ExerciseIds() asks for the chapters. The response callback fills the shared list field
 * that the click listener later reads by position. The list stays hidden until a successful
 * response arrives, and the four intent values are passed on unchanged to OrderpracticeActivity.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.SubjectsListAdapter;
import ralvivio.com.bean.General;
import ralvivio.com.model.OrderPracticeIdsModel;
import ralvivio.com.util.Util;

public class SubjectsActivity extends BaseActivity {
    ListView subjects_list;
    ArrayList<OrderPracticeIdsModel.DataBean> list;
    OrderPracticeIdsModel model;
    Context context;
    SubjectsListAdapter msubjectsListAdapter;
    int km_type, exam_type;
    TextView subjects_txtnot;
    ProgressDialog dialog = null;
    private int Summax,Summin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        context = this;
        Intent intent = getIntent();
        // Each extra defaults to 0 when absent; with km_type 0 into() sets no title, since only 1
        // and 4 are matched.
        km_type = intent.getIntExtra("km_type", 0);
        exam_type = intent.getIntExtra("exam_type", 0);
        Summax=intent.getIntExtra("Summax",0);
        Summin=intent.getIntExtra("Summin",0);

        dialog = Util.getDialog(context, "正在加载");
        dialog.show();

        list = new ArrayList<>();
        into();
        ExerciseIds();
    }

    public void into() {

        if (km_type == 1) {
            setTitle("科目一");
        } else if (km_type == 4) {
            setTitle("科目四");
        }

        subjects_list = (ListView) findViewById(R.id.subjects_list);
        // Hidden until ExerciseIds gets a 200 response, so no item can be clicked before list is
        // filled.
        subjects_list.setVisibility(View.GONE);
        subjects_txtnot = (TextView) findViewById(R.id.subjects_txtnot);
        subjects_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Integer> list_ids = new ArrayList<Integer>();
                // Copies the chapter's ids into a fresh ArrayList<Integer>, the type
                // putIntegerArrayListExtra takes. Here position indexes list, which matches the
                // rows because the adapter was built from that same list.
                for (int i = 0; i < list.get(position).getCeIds().size(); i++) {
                    list_ids.add(list.get(position).getCeIds().get(i));
                }

                HashMap<String, String> mo_map = new HashMap<String, String>();
                // Analytics event keyed by the subject number as a string, such as "1", with the
                // chapter name as its value.
                mo_map.put("" + km_type, list.get(position).getChapter_name());
                MobclickAgent.onEvent(context, General.N2, mo_map);

                Intent mIntent = new Intent(context, OrderpracticeActivity.class);
                mIntent.putExtra("km_type", km_type);
                mIntent.putExtra("exam_type", exam_type);
                mIntent.putExtra("Summax",Summax);
                mIntent.putExtra("Summin",Summin);
                mIntent.putIntegerArrayListExtra("list_ids", list_ids);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // dialog is created in onCreate before anything else can run, so it is set here.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void ExerciseIds() {

        // Without a network the request is never sent; only the failure text and a toast appear.
        if (Util.CheckNetwork(context)) {
            ralvivio.com.api.Retrofit.getApiService().getOrderPracticeIdIds(km_type, exam_type).enqueue(new retrofit.Callback<OrderPracticeIdsModel>() {
                @Override
                public void onResponse(Response<OrderPracticeIdsModel> response, Retrofit retrofit) {
                    // hide, not dismiss, so the dialog object stays for onDestroy to dismiss.
                    dialog.hide();
                    // On any other code the list stays hidden and no failure text is set.
                    if (response.code() == 200) {
                        subjects_list.setVisibility(View.VISIBLE);
                        model = response.body();

                        // Status 0 is taken as success. Rows are appended to list rather than
                        // replacing it, and this runs once per onCreate. On another status the
                        // list is made visible but gets no adapter.
                        if (model.getStatus() == 0) {
                            for (int i = 0; i < model.getData().size(); i++) {
                                list.add(model.getData().get(i));
                            }

                            msubjectsListAdapter = new SubjectsListAdapter(context, list);
                            subjects_list.setAdapter(msubjectsListAdapter);
                        }

                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dialog.hide();
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                    subjects_txtnot.setText("数据加载失败 ...");
                }
            });
        } else {
            dialog.hide();
            subjects_txtnot.setText("数据加载失败 ...");
            Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    }
}
