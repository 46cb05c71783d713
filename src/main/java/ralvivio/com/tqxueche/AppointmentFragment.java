/*
 * Lists coaches a logged-in student can book, filtered by day, course type and one sort order,
 * with pull-down refresh and paged load-more. onCreateView finds the views and wires the clicks.
 * initIsLoin must run after it: it either shows the login prompt, or builds the five day cells and
 * the three drop-downs and loads page 1 for today. Day taps, drop-down picks and pull-down set
 * page to 1 and isRefreshLoad to 1 before calling initData, while load-more raises page and sets
 * isRefreshLoad to 2. initData's callbacks read these shared fields to choose between refresh and
 * append, pick the finish code and decide whether to step page back.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.CoachListAdapter;
import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.CoachModel;
import ralvivio.com.util.DateConvertUtil;
import ralvivio.com.util.Util;
import ralvivio.com.widget.PullToRefreshLayout;
import ralvivio.com.widget.XCDropDownListView;

/**
 * 预约 页面
 */
public class AppointmentFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{
    /**
     * Set from getContext() in onCreateView and used afterwards for toasts, intents and colour
     * lookups.
     */
    Context context;
    /**
     * Kept from onCreateView so that initDate can inflate the day cells later.
     */
    LayoutInflater inflater;
    ListView listView;
    /**
     * Course-type, price-order and rating-order pickers; their items and listeners are set in
     * initSpinner, not here.
     */
    XCDropDownListView mXCDropDownListViewKemu,mXCDropDownListViewPrice,mXCDropDownListViewPingJia;
    ScrollView mScrollView;
    LinearLayout mLinearLayoutDate;
    /**
     * Each entry is tagged with its cell index 0 to 4, and MyOnTimeClick finds the selected cell
     * by comparing that tag.
     */
    ArrayList<View> lstViewLin;//日期下的划线
    /**
     * Filled in the same order as lstViewLin, with the same index tags.
     */
    ArrayList<TextView> lstTxtDate;//日期
    /**
     * Unix seconds as a decimal string, sent as the list query's start time and passed on to
     * CoachDescribeActivity; set to "now" here, whenever the tab shows (initIsLoin) and by tapping
     * the first date tab, and to local midnight of a later day by the other tabs.
     */
    String start_time;//起始时间


    PullToRefreshLayout pullToRefreshLayout;
    private RelativeLayout relToLogin;
    private Button btnToLogin;
    CoachListAdapter coachListAdapter;
    /**
     * page is the next page sent to the server, starting at 1; rows is the page size sent with
     * each request.
     */
    int page = 1,rows = 5;//页码，及每页最大条数
    int km_type=0,//科目,不限传0，科目二传2，科目三传3，考场练习传5，陪驾传6
    price_type = 0,//价格升序1或者降序2
    evaluate_type = 0;//评价升序1或者降序2

    /**
     * The callbacks in initData read this field when the response arrives, not when the request is
     * sent.
     */
    int isRefreshLoad=1;//1刷新，2加载更多
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);
        context=getContext();
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // Installs the toolbar as the action bar of the activity held in MainActivity.instance.
        MainActivity.instance.setSupportActionBar(toolbar);
        pullToRefreshLayout=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);

        long timeNow= System.currentTimeMillis();//当前时间戳
        // Milliseconds divided by 1000 give whole Unix seconds, so 12345678 ms becomes "12345".
        start_time=timeNow/1000+"";
        this.inflater = inflater;

        //未登录的时候页面
        relToLogin = (RelativeLayout) view.findViewById(R.id.rel_to_login);
        // The login button is looked up inside the not-logged-in panel, not in the whole fragment
        // view.
        btnToLogin = (Button) relToLogin.findViewById(R.id.btn_go_login);
        btnToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent=new Intent(context,LoginActivity.class);
                startActivity(newIntent);
            }
        });

        mLinearLayoutDate=(LinearLayout)view.findViewById(R.id.date_lin);
        lstViewLin = new ArrayList<>();
        lstTxtDate = new ArrayList<>();

        listView=(ListView) view.findViewById(R.id.list_view);
        coachListAdapter=new CoachListAdapter(context);
        // The adapter gets the same start time as the list query, and MyOnTimeClick keeps the two
        // in step.
        coachListAdapter.setStartTime(start_time+"");
        listView.setAdapter(coachListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String,String> map = new HashMap<String,String>();

                // The analytics event carries a single entry, keyed by the coach id as text, with
                // the coach name as its value.
                map.put(""+coachListAdapter.getCoach(position).getCoach_id(),coachListAdapter.getCoach(position).getCoach_name());
                MobclickAgent.onEvent(context, General.N3s1,map);
                // The detail screen receives the coach id, the price and the current start_time,
                // so it works on the day shown in the list.
                Intent newIntent=new Intent(context,CoachDescribeActivity.class);
                newIntent.putExtra("coach_id",coachListAdapter.getCoach(position).getCoach_id());
                newIntent.putExtra("coach_id",coachListAdapter.getCoach(position).getCoach_id());
                newIntent.putExtra("price",coachListAdapter.getCoach(position).getPrice());
                newIntent.putExtra("start_time",start_time);
                startActivity(newIntent);
            }
        });




        mXCDropDownListViewKemu=(XCDropDownListView)view.findViewById(R.id.lin_class_type);
        mXCDropDownListViewPrice=(XCDropDownListView)view.findViewById(R.id.lin_price);
        mXCDropDownListViewPingJia=(XCDropDownListView)view.findViewById(R.id.lin_pingjia);


        // The fragment itself answers pull-down through onRefresh and pull-up through onLoadMore.
        pullToRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    //当前日期开始往后5天日期
    void initDate(){
        // Builds one cell for today and one for each of the next four days, each labelled month
        // and day.
        long timeNow= System.currentTimeMillis();
        Date dateNow = DateConvertUtil.timeStampToData(timeNow);
        // Clears cells from any earlier call so the row holds only the five built below.
        mLinearLayoutDate.removeAllViews();
        // Zero width with weight 1 makes the five cells share the row's width equally; all cells
        // share this one params object.
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
        for(int i=0;i<5;i++) {
            View lin=inflater.inflate(R.layout.appoint_date_selector, null);
            lin.setLayoutParams(linearParams);
            TextView textView = (TextView) lin.findViewById(R.id.txt_date);
            View view=lin.findViewById(R.id.view_lin);
            view.setVisibility(View.GONE);
            view.setTag(i);
            textView.setTag(i);
            // Cell 0 (today) starts with its underline shown and the selected text colour, and the
            // others start in black with no underline.
            if(i==0){
                view.setVisibility(View.VISIBLE);
                textView.setTextColor(ContextCompat.getColor(context,R.color.txt_date_select_color));
            }
            lstViewLin.add(view);
            lstTxtDate.add(textView);
            textView.setOnClickListener(new MyOnTimeClick(i));
            //MM月dd日
            if(i!=0) {
                textView.setTextColor(ContextCompat.getColor(context,R.color.black));
            }
            Date date = new Date();
            Calendar cal =  Calendar.getInstance();
            cal.setTime(dateNow);
            // Calendar.add carries over month and year ends, so a label four days ahead may fall
            // in the next month.
            cal.add(Calendar.DATE, i);
            textView.setText(DateConvertUtil.timeStampToData(cal.getTime(),"MM月dd日"));
            mLinearLayoutDate.addView(lin);
        }
    }

    //下拉选项
    void initSpinner(){
        // The label list and the two icon arrays line up by index: each label has its normal icon
        // and its selected icon at the same position.
        mXCDropDownListViewKemu.setTitle("课程类型");
        ArrayList<String> lstType = new ArrayList<String>();
        int[] resource1 = new int[5];
        int[] resource1select = new int[5];
        lstType.add("全部");
        resource1[0]=R.drawable.yuyue_ke1_hui;
        resource1select[0]=R.drawable.yuyue_ke1_lv;

        lstType.add("科目二");
        resource1[1]=R.drawable.yuyue_ke3_hui;
        resource1select[1]=R.drawable.yuyue_ke3_lv;

        lstType.add("科目三");
        resource1[2]=R.drawable.yuyue_ke5_hui;
        resource1select[2]=R.drawable.yuyue_ke5_lv;

        lstType.add("考场练习");
        resource1[3]=R.drawable.yuyue_ke6_hui;
        resource1select[3]=R.drawable.yuyue_ke6_lv;

        lstType.add("陪驾");
        resource1[4]=R.drawable.yuyue_ke7_hui;
        resource1select[4]=R.drawable.yuyue_ke7_lv;

        mXCDropDownListViewKemu.setItemsData(lstType,resource1,resource1select);
        // Maps the chosen label back to a km_type code; a label matching none of the five leaves
        // km_type as it was.
        mXCDropDownListViewKemu.setOnXCDropDownListViewSelect(new XCDropDownListView.OnXCDropDownListViewSelect() {
            @Override
            public void OnItemSelect(String str) {
                if(str.equals("科目二")){
                    km_type = 2;
                }else if(str.equals("科目三")){
                    km_type = 3;
                }else if(str.equals("全部")){
                    km_type = 0;
                }else if(str.equals("考场练习")){
                    km_type = 5;
                }else if(str.equals("陪驾")){
                    km_type = 6;
                }

                // Reloads from page 1 as a refresh, so the new result replaces the list.
                if(MyApplication.student!=null) {
                    isRefreshLoad = 1; page = 1;
                    initData(MyApplication.student.getStudent_id(),
                            MyApplication.student.getSchool_id(),
                            start_time + "", km_type + "", evaluate_type + "", price_type + "", page + "", rows + "");
                }
            }
        });


        mXCDropDownListViewPrice.setTitle("价格");
        ArrayList<String> lstPrice = new ArrayList<String>();
        int[] resource2 = new int[2];
        int[] resource2select = new int[2];
        lstPrice.add("升序");
        resource2[0]=R.drawable.yuyue_ke2_hui;
        resource2select[0]=R.drawable.yuyue_ke2_lv;

        lstPrice.add("降序");
        resource2[1]=R.drawable.yuyue_ke4_hui;
        resource2select[1]=R.drawable.yuyue_ke4_lv;
        mXCDropDownListViewPrice.setItemsData(lstPrice,resource2,resource2select);
        mXCDropDownListViewPrice.setOnXCDropDownListViewSelect(new XCDropDownListView.OnXCDropDownListViewSelect() {
            @Override
            public void OnItemSelect(String str) {
                // Picking a price order clears the rating order, so at most one sort is sent.
                evaluate_type = 0;
                if(str.equals("升序")){
                    price_type = 1;
                }else if(str.equals("降序")){
                    price_type = 2;
                }
                if(MyApplication.student!=null) {
                    isRefreshLoad = 1; page = 1;
                    initData(MyApplication.student.getStudent_id(),
                            MyApplication.student.getSchool_id(),
                            start_time + "", km_type + "", evaluate_type + "", price_type + "", page + "", rows + "");
                }

            }
        });


        mXCDropDownListViewPingJia.setTitle("口碑");
        ArrayList<String> lstPingJia = new ArrayList<String>();
        int[] resource3 = new int[2];
        int[] resource3select = new int[2];
        lstPingJia.add("升序");
        resource3[0]=R.drawable.yuyue_ke2_hui;
        resource3select[0]=R.drawable.yuyue_ke2_lv;

        lstPingJia.add("降序");
        resource3[1]=R.drawable.yuyue_ke4_hui;
        resource3select[1]=R.drawable.yuyue_ke4_lv;
        mXCDropDownListViewPingJia.setItemsData(lstPingJia,resource3,resource3select);
        mXCDropDownListViewPingJia.setOnXCDropDownListViewSelect(new XCDropDownListView.OnXCDropDownListViewSelect() {
            @Override
            public void OnItemSelect(String str) {
                // Picking a rating order clears the price order, the mirror of the price picker.
                price_type = 0;
                if(str.equals("升序")){
                    evaluate_type = 1;
                }else if(str.equals("降序")){
                    evaluate_type = 2;
                }
                if(MyApplication.student!=null) {
                    isRefreshLoad = 1; page = 1;
                    initData(MyApplication.student.getStudent_id(),
                            MyApplication.student.getSchool_id(),
                            start_time + "", km_type + "", evaluate_type + "", price_type + "", page + "", rows + "");
                }
            }
        });
    }
    /**
     * A school_id of 0 only shows a toast and sends no request. Otherwise the coach list is
     * requested asynchronously. getList receives price_type before evaluate_type, the reverse of
     * this method's parameter order. The page and rows parameters hide the fields of the same
     * names, which is why the callbacks name AppointmentFragment.this.page when they roll back.
     */
    void initData(int student_id,int school_id,String start_time,String km_type,String evaluate_type,String price_type,String page,String rows) {
        Util.sout("" + MyApplication.student.getSchool_id(), "" + MyApplication.student.getSchool_id());
        if(school_id==0){//没有报名驾校，不能预约
            Toast.makeText(context, "还没有报名驾校，不能预约", Toast.LENGTH_SHORT).show();
        }else{
            ralvivio.com.api.Retrofit.getApiService().getList(student_id, school_id, start_time, km_type, price_type, evaluate_type, page, rows).enqueue(new Callback<CoachModel>() {
                @Override
                public void onResponse(Response<CoachModel> response, Retrofit retrofit) {
                    // Success needs both HTTP 200 and a body status of 0. A non-zero status shows
                    // the server's message, and a non-200 code shows the HTTP message.
                    if (response.code() == 200) {
                        listView.setVisibility(View.VISIBLE);
                        if (response.body().getStatus() == 0) {
                            if(isRefreshLoad==1){//刷新--成功
                                // The refresh path passes true to the adapter and the load-more
                                // path passes false; finish code 0 reports success.
                                coachListAdapter.add(response.body().getData(),true);
                                pullToRefreshLayout.refreshFinish(0);
                            }else if(isRefreshLoad==2){//加载更多
                                if(response.body().getData().size()>0) {//加载到数据
                                    coachListAdapter.add(response.body().getData(),false);
                                    pullToRefreshLayout.loadmoreFinish(0);
                                }else{//没有更多
                                    // Finish code 2 reports that there is nothing more to load.
                                    pullToRefreshLayout.loadmoreFinish(2);
                                }
                            }
                        } else {
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            if(isRefreshLoad==1){//刷新，加载失败
                                pullToRefreshLayout.refreshFinish(1);
                            }else{
                                // Undoes onLoadMore's increment: if page went from 3 to 4 and the
                                // request fails, it returns to 3, so the next pull asks for page 4
                                // again.
                                AppointmentFragment.this.page--;
                                pullToRefreshLayout.loadmoreFinish(1);
                            }
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        if(isRefreshLoad==1){//加载失败
                            pullToRefreshLayout.refreshFinish(1);
                        }else{
                            AppointmentFragment.this.page--;
                            pullToRefreshLayout.loadmoreFinish(1);
                        }
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // A transport failure shows the exception message and reports finish code 1,
                    // rolling page back as for a bad response.
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    if(isRefreshLoad==1){//加载失败
                        pullToRefreshLayout.refreshFinish(1);
                    }else{
                        AppointmentFragment.this.page--;
                        pullToRefreshLayout.loadmoreFinish(1);
                    }
                }
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isRefreshLoad=1;
        page =1;
        if(MyApplication.student!=null) {
            initData(MyApplication.student.getStudent_id(),
                    MyApplication.student.getSchool_id(),
                    start_time + "", km_type + "", evaluate_type + "", price_type + "", page + "", rows + "");
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isRefreshLoad=2;
        // The page advances before the request and is rolled back on failure, but not on an
        // empty page, so after one the next load-more asks for the page after it.
        page =page+1;
        if(MyApplication.student!=null) {
            initData(MyApplication.student.getStudent_id(),
                    MyApplication.student.getSchool_id(),
                    start_time + "", km_type + "", evaluate_type + "", price_type + "", page + "", rows + "");
        }
    }

    //初始化判断--是否登录(显示不同的内容)
    public void initIsLoin() {
        if(MyApplication.student==null){//未登录
            relToLogin.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        }else {//已登录
            relToLogin.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            initDate();
            initSpinner();
            // The day row shows today again: load it as a tap on today does (page 1, as a refresh).
            new MyOnTimeClick(0).onClick(null);

        }
    }


    /**
     * Handles a tap on day cell i, where i runs from 0 to 4. It moves the highlight, recomputes
     * start_time, passes it to the adapter and reloads from page 1.
     */
    class MyOnTimeClick implements View.OnClickListener{
        int i = 0;
        public MyOnTimeClick(int i){
            this.i = i;
        }
        @Override
        public void onClick(View v) {
            // Hides every underline, then shows only the one whose tag equals i.
            for(View view:lstViewLin){
                view.setVisibility(View.GONE);
                if((int)(view.getTag())==i){
                    view.setVisibility(View.VISIBLE);
                }
            }
            for(TextView txt:lstTxtDate){
                // Resets every label to black and colours only the matching one.
                txt.setTextColor(ContextCompat.getColor(context,R.color.black));
                if((int)(txt.getTag())==i){
                    txt.setTextColor(ContextCompat.getColor(context,R.color.txt_date_select_color));
                }
            }
            // Today's list starts at the current moment rather than at midnight.
            if(i==0){
                start_time = (System.currentTimeMillis()/1000)+"";
            }else {
                // Other cells use local midnight i days ahead. setDate past the month's last day
                // rolls into the next month.
                Date date=new Date(System.currentTimeMillis());
                //清除时分秒
                date.setHours(0);
                date.setMinutes(0);
                date.setSeconds(0);
                // Milliseconds are not zeroed, but the division by 1000 below drops them, so the
                // result is exact seconds at midnight.
                date.setDate(date.getDate()+i);
                //当天0点的时间戳
                long longlastStamp=date.getTime();
                start_time = (date.getTime()/1000)+"";
            }

            // The adapter and the request below get the same start time.
            coachListAdapter.setStartTime(start_time);
            //根据 start_time 加载列表
            if(MyApplication.student!=null) {
                isRefreshLoad = 1; page = 1;
                initData(MyApplication.student.getStudent_id(),
                        MyApplication.student.getSchool_id(),
                        start_time + "", km_type + "", evaluate_type + "", price_type + "", page + "", rows + "");
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidd) {
        super.onHiddenChanged(hidd);
    }
}
