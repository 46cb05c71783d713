/*
 * Shows one driving school taken from the serializable "school" extra: a header, a description,
 * one row for each class, and the first page of evaluations. Each class row opens
 * ClassDescribeActivity with the school and that class. The distance text opens MapActivity, and
 * the "more" text opens EvaluateActivity with the school id. The data field is set once in
 * onCreate, and every view, listener and the evaluation request read it. loadEvaluate fills the
 * adapter and hides the evaluation section unless the reply holds at least one item.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.EvaluateListAdapter;
import ralvivio.com.bean.General;
import ralvivio.com.model.EvaluateModel;
import ralvivio.com.model.SchoolModel;
import ralvivio.com.util.Util;
import ralvivio.com.widget.StarLinearLayout;

public class SchoolDescribeActivity extends BaseActivity {

    ImageView mImageView;
    ImageView mImageViewRight;
    TextView mTextViewSchoolName;
    StarLinearLayout mStarLinearLayout;
    TextView mTextViewDistance;
    TextView mTextViewSchoolLocation;

    TextView mTextViewDescribe;
    TextView mTextViewMore;
    LinearLayout mLinearLayout;
    LinearLayout linEvaluateList;
    LayoutInflater inflater;
    Context context;
    /**
     * The cast assumes the "school" extra is present. Everything in init dereferences this field.
     */
    SchoolModel.DataBean data;

    ListView listView;
    EvaluateListAdapter adapter;

    /**
     * page and row never change here, so only the first two evaluations are requested. The full
     * list is reached through txt_more.
     */
    int page = 1;
    int row = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_describe);
        context = this;
        inflater = LayoutInflater.from(context);
        data = (SchoolModel.DataBean) getIntent().getSerializableExtra("school");
        // Must run after data is read, since init builds every view from it.
        init();
    }

    void init() {
        setTitle("驾校详情");
        // default_item is shown while an image loads, when the URI is empty and when loading
        // fails. Images are cached both in memory and on disc.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_item)
                .showImageForEmptyUri(R.drawable.default_item)
                .showImageOnFail(R.drawable.default_item)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        // The header views are looked up inside the included school view, which narrows the search
        // to that subtree.
        View view = findViewById(R.id.school);
        mImageView = (ImageView) view.findViewById(R.id.list_item_header_img);
        mTextViewDistance = (TextView) view.findViewById(R.id.txt_distance);

        ImageLoader.getInstance().displayImage(data.getSchool_image(), mImageView, options);
        mTextViewSchoolName = (TextView) view.findViewById(R.id.school_name);
        mStarLinearLayout = (StarLinearLayout) view.findViewById(R.id.lin_star);
        mTextViewSchoolLocation = (TextView) view.findViewById(R.id.txt_school_location);
        mImageViewRight = (ImageView) view.findViewById(R.id.img_right);

        mLinearLayout = (LinearLayout) findViewById(R.id.lin_school_class);
        // The shared header layout's right arrow is hidden on this screen.
        mImageViewRight.setVisibility(View.GONE);

        linEvaluateList = (LinearLayout) findViewById(R.id.lin_evaluateList);

        mTextViewSchoolName.setText(data.getSchool_name());
        mStarLinearLayout.setSatr(data.getSchool_score());
        mTextViewDistance.setText(data.getDistance());
        // Passes the same school bean under the "school" key to the map screen.
        mTextViewDistance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, MapActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("school", data);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
        // This runs before the class rows, whose layout also uses the id txt_describe, are added,
        // so the activity-wide lookup cannot match one of them.
        mTextViewDescribe = (TextView) findViewById(R.id.txt_describe);
        mTextViewDescribe.setText(data.getDescription());
        mTextViewSchoolLocation.setText(data.getSchool_address());

        mTextViewMore = (TextView) findViewById(R.id.txt_more);
        mTextViewMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(context,EvaluateActivity.class);
                mIntent.putExtra("schoolId",data.getSchool_id());
                startActivity(mIntent);
            }
        });

        // Adds one class row followed by a divider for each class, in list order. An empty list
        // adds nothing.
        for (SchoolModel.DataBean.SchoolClassListBean schoolClass : data.getSchool_class_list()) {
            View viewClass = inflater.inflate(R.layout.learn_drive_list_item_class, null);
            // Each listener holds its own class, so a tap opens exactly that row's class.
            viewClass.setOnClickListener(new OnClassClickListener(data, schoolClass));
            ((TextView) viewClass.findViewById(R.id.txt_class_name)).setText(schoolClass.getClass_name());
            ((TextView) viewClass.findViewById(R.id.txt_describe)).setText(schoolClass.getSelling_point());
            ((TextView) viewClass.findViewById(R.id.license_type_1)).setText(Util.getType(schoolClass.getLicense_type()));
            TextView txtClassType_2 = ((TextView) viewClass.findViewById(R.id.txt_class_type_2));
            TextView txtClassTypePrice_2 = ((TextView) viewClass.findViewById(R.id.txt_class_type_price_2));
            TextView txtClassMarketPrice_2 = ((TextView) viewClass.findViewById(R.id.txt_market_price));
            TextView txtClassType_1 = ((TextView) viewClass.findViewById(R.id.txt_class_type_1));
            // Type 1 shows the deposit, the sale price and the struck-through market price. Type 2
            // shows only deposit_desc. Any other value leaves visibility as the layout defines it.
            if (schoolClass.getClass_type() == 1) {
                txtClassType_2.setVisibility(View.VISIBLE);
                txtClassTypePrice_2.setVisibility(View.VISIBLE);
                txtClassMarketPrice_2.setVisibility(View.VISIBLE);
                txtClassType_1.setVisibility(View.GONE);
                txtClassType_2.setText("首付" + schoolClass.getDeposit() + "元");
                txtClassTypePrice_2.setText(schoolClass.getSale_price() + "元");
                txtClassMarketPrice_2.setText("门店价" + schoolClass.getMarket_price() + "元");
                // The OR adds the strike-through flag and keeps the paint flags already set.
                txtClassMarketPrice_2.setPaintFlags(txtClassMarketPrice_2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            } else if (schoolClass.getClass_type() == 2) {
                txtClassType_2.setVisibility(View.GONE);
                txtClassTypePrice_2.setVisibility(View.GONE);
                txtClassMarketPrice_2.setVisibility(View.GONE);
                txtClassType_1.setVisibility(View.VISIBLE);
                txtClassType_1.setText(schoolClass.getDeposit_desc());
            }
            // A divider follows every row, including the last one.
            View viewLin = inflater.inflate(R.layout.view_lin, null);
            mLinearLayout.addView(viewClass);
            mLinearLayout.addView(viewLin);

        }

        listView = (ListView) findViewById(R.id.list_valuate);
        adapter = new EvaluateListAdapter(context, false);
        // The adapter is attached before loadEvaluate, because the callback adds its results to
        // this adapter.
        listView.setAdapter(adapter);

        loadEvaluate();

    }

    void loadEvaluate(){
        ralvivio.com.api.Retrofit.getApiService().getSchoolEvaluateList(data.getSchool_id(), page, row).enqueue(new retrofit.Callback<EvaluateModel>() {
            @Override
            public void onResponse(Response<EvaluateModel> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    EvaluateModel model = response.body();

                    // The section stays visible only for status 0 with a non-null, non-empty list.
                    // Every other branch hides it.
                    if(model.getStatus()==0){

                        if(model.getData()!=null){
                            if(model.getData().size()>0){
                                adapter.add(model.getData(),true);

                            }else{
                                linEvaluateList.setVisibility(View.GONE);
                            }
                        }else{
                            linEvaluateList.setVisibility(View.GONE);
                        }
                    }else{
                        linEvaluateList.setVisibility(View.GONE);

                    }

                } else {
                    // An HTTP error hides the section without any message.
                    linEvaluateList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                linEvaluateList.setVisibility(View.GONE);
                // Unlike the other failure branches, this one also shows the throwable's message.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 班型点击事件
     */
    class OnClassClickListener implements View.OnClickListener {
        /**
         * A copy of the school, kept so the listener can forward it together with the class.
         */
        SchoolModel.DataBean data;
        SchoolModel.DataBean.SchoolClassListBean schoolClass;

        public OnClassClickListener(SchoolModel.DataBean data, SchoolModel.DataBean.SchoolClassListBean schoolClass) {
            this.data = data;
            this.schoolClass = schoolClass;
        }

        public void onClick(View v) {

            HashMap<String, String> map = new HashMap<String, String>();
            // Both keys are ids turned into strings. If the school id equals the class id, the
            // class entry replaces the school entry in the map.
            map.put("" + data.getSchool_id(), data.getSchool_name());
            map.put("" + schoolClass.getClass_id(), schoolClass.getClass_name());
            MobclickAgent.onEvent(context, General.Jxbx, map);

            Intent intent = new Intent(context, ClassDescribeActivity.class);

            Bundle b = new Bundle();
            b.putSerializable("school", data);
            b.putSerializable("schoolClass", schoolClass);
            intent.putExtras(b);

            // Starts the detail screen through the stored activity context.
            context.startActivity(intent);
        }
    }


}
