/*
 * Loads a student's exercise ids and shows those exercises one at a time in a ViewFlipper built
 * from three reused pages. The id request (myIds with 6 and the student id) fills Randlist.
 * QuestionsList then fetches exercise details in batches of up to 20 ids and appends them to
 * lstText. Left and right swipes move index, rotate ViewFli_show through the ring of pages, and
 * pre-fill the neighbouring page; nearing the end of the loaded list starts the next batch. Delete
 * removes the current question from both lists so positions stay aligned, and video questions are
 * downloaded to a cache directory.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.MyIdsModel;
import ralvivio.com.model.TestQuestionsModel;
import ralvivio.com.util.Util;
import ralvivio.com.widget.ViewFlipperLinearLayout;

public class ChoptitleActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener{
    private ViewFlipper viewFlipper;
    /**
     * X coordinates taken at ACTION_DOWN and ACTION_UP; a difference above 100 pixels in either
     * direction counts as a swipe.
     */
    private float touchDownX;
    private float touchUpX;
    /**
     * The three pages are reused in a ring; ViewFli_show always points at the one currently
     * displayed.
     */
    ViewFlipperLinearLayout ViewFli_one,ViewFli_two,ViewFli_three,ViewFli_show;
    /**
     * Position of the shown question, used as the same index into both lstText and Randlist.
     */
    int index = 0;
    /**
     * Exercises loaded so far, appended one batch at a time, so it is a prefix of what Randlist
     * describes.
     */
    ArrayList<TestQuestionsModel.DataBean> lstText;
    ProgressDialog dialog=null;
    private String ex_id;
    private int km_type;
    MyIdsModel model;
    /**
     * Every exercise id returned by myIds; its size is the total count that decides whether more
     * batches remain.
     */
    ArrayList<Integer> Randlist;
    LinearLayout choptitle_delete,choptitle_explain,choptitle_lin,in_toolbar;
    TextView choptitle_txtnot;
    Context context;
    HttpUtils httpUtils;
    /**
     * Screen height in pixels, read in onCreate before into() so the flipper's minimum height can
     * be derived from it.
     */
    int height=0;
    /** True while a batch request is in flight, so the same batch is not asked for twice. */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choptitle);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        httpUtils = new HttpUtils();
        context=this;
        Randlist = new ArrayList<>();
        // into() needs height set above and hides the flipper until the first batch arrives.
        into();
        dialog= Util.getDialog(context,"正在加载");
        dialog.show();
        if (Util.CheckNetwork(context)){
            ralvivio.com.api.Retrofit.getApiService().myIds(6, MyApplication.student.getStudent_id()).enqueue(new Callback<MyIdsModel>() {
                @Override
                public void onResponse(Response<MyIdsModel> response, Retrofit retrofit) {
                    dialog.hide();
                    if (response.code() == 200){
                        model = response.body();
                        // A non-zero status leaves the screen empty with no message, and the
                        // dialog is already hidden.
                        if (model.getStatus() == 0){
                            for (int i=0;i<model.getData().size();i++){
                                Randlist.add(model.getData().get(i));
                            }
                            // isFrist true makes the first batch fill pages one and two.
                            QuestionsList(true);
                        }
                    }else{
                        Toast.makeText(context,response.message(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dialog.hide();
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            dialog.hide();
            Toast.makeText(context,"网络请求失败",Toast.LENGTH_SHORT).show();
        }
    }
    void into(){
        setTitle("斩题集");
        choptitle_txtnot=(TextView)findViewById(R.id.choptitle_txtnot);
        choptitle_lin=(LinearLayout)findViewById(R.id.choptitle_lin);
        in_toolbar=(LinearLayout)findViewById(R.id.in_toolbar);
        // An UNSPECIFIED spec of size 0 lets measure report each bar's natural height before
        // layout. Example: a 1920 screen with a 168 toolbar and a 144 menu gives the flipper a
        // minimum of 1608.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        in_toolbar.measure(w, h);
        int toolbar_h =in_toolbar.getMeasuredHeight();
        choptitle_lin.measure(w,h);
        int menu_h=choptitle_lin.getMeasuredHeight();
        viewFlipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
        viewFlipper .setMinimumHeight(height-toolbar_h-menu_h);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setVisibility(View.GONE);
        choptitle_lin.setVisibility(View.GONE);
        choptitle_delete=(LinearLayout)findViewById(R.id.choptitle_delete);
        choptitle_explain=(LinearLayout)findViewById(R.id.choptitle_explain);
        choptitle_delete.setOnClickListener(this);
        choptitle_explain.setOnClickListener(this);
        lstText = new ArrayList<>();

        // The three pages are prepared identically and added in the order one, two, three, which
        // is the order getNext and getPrevious follow.
        ViewFli_one = new ViewFlipperLinearLayout(context);
        ViewFli_one.recordState();
        ViewFli_one.record_hintState();
        ViewFli_one.star();

        ViewFli_two = new ViewFlipperLinearLayout(context);
        ViewFli_two.recordState();
        ViewFli_two.record_hintState();
        ViewFli_two.star();

        ViewFli_three = new ViewFlipperLinearLayout(context);
        ViewFli_three.recordState();
        ViewFli_three.record_hintState();
        ViewFli_three.star();

        // The flipper displays its first child initially, so the shown page starts as page one.
        ViewFli_show =ViewFli_one;

        viewFlipper.addView(ViewFli_one);
        viewFlipper.addView(ViewFli_two);
        viewFlipper.addView(ViewFli_three);

        ViewFli_show.detailedState();

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Until ids exist, touches return false and nothing moves.
        if (Randlist.size() > 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                // Returning true on ACTION_DOWN is what makes the following ACTION_UP reach this
                // listener.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchUpX = event.getX();
                // A left swipe advances. The explanation is collapsed and the flag reset first, so
                // the page being left is closed when it is seen again.
                if (touchDownX - touchUpX > 100)  {
                    General.explain_is_state = false;
                    ViewFli_show.detailedState();
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.slide_out_left));
                    // Advancing needs the next question to be loaded already; otherwise the swipe
                    // does nothing.
                    if (index + 1 < lstText.size()) {
                        index++;
                        ViewFli_show = getNext(ViewFli_show);
                        viewFlipper.showNext();
                        // Video views are hidden on all three pages and shown only on the current
                        // one when its question has img_type 2.
                        ViewFli_one.getVideoView().setVisibility(View.GONE);
                        ViewFli_two.getVideoView().setVisibility(View.GONE);
                        ViewFli_three.getVideoView().setVisibility(View.GONE);
                        if (lstText.get(index).getImg_type() == 2) {
                            ViewFli_show.getVideoView().setVisibility(View.VISIBLE);
                        }
                        if (lstText.get(index).getImg_type() == 2) {
                            ViewFli_show.LoadTheVideo();
                        }
                        // The page after the new current one is refilled for the following swipe.
                        // In a ring of three that is the page shown two moves earlier. Example:
                        // moving from page one to page two refills page three with index + 1.
                        if (index + 1 < lstText.size()) {
                            getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                        } else {
                            // With no next question loaded, the message tells apart a batch still
                            // to come from the true end of Randlist.
                            if (lstText.size() < Randlist.size()) {
                                Toast.makeText(this, "数据正在加载，请稍后", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "已是最后一题", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // When the user reaches five before the end of the loaded list, or any
                        // later question, the next batch is requested in the background unless one
                        // is in flight. Example: with 20 loaded, fetching starts at index 15.
                        if (!loading && index>=lstText.size()-5){
                            if (lstText.size() < Randlist.size()) {
                                QuestionsList(false);
                            }
                        }
                    }
                } else if (touchUpX - touchDownX > 100) {
                    General.explain_is_state = false;
                    ViewFli_show.detailedState();
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                            android.R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                            android.R.anim.slide_out_right));
                    if (index > 0) {
                        viewFlipper.showPrevious();
                        index--;
                        ViewFli_show = getPrevious(ViewFli_show);
                        ViewFli_one.getVideoView().setVisibility(View.GONE);
                        ViewFli_two.getVideoView().setVisibility(View.GONE);
                        ViewFli_three.getVideoView().setVisibility(View.GONE);
                        if (lstText.get(index).getImg_type() == 2) {
                            ViewFli_show.getVideoView().setVisibility(View.VISIBLE);
                        }
                        if (lstText.get(index).getImg_type() == 2) {
                            ViewFli_show.LoadTheVideo();
                        }
                        // At index 0 there is no earlier question, so the previous page is left as
                        // it is.
                        if (index != 0) {
                            getPrevious(ViewFli_show).init(lstText.get(index - 1), index - 1);
                        }
                    } else {
                        Toast.makeText(this, "已是第一题", Toast.LENGTH_SHORT).show();
                    }
                }
                // Any ACTION_UP is consumed, including moves of 100 pixels or less.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choptitle_delete:
                HashMap<String,String> map_delete=new HashMap<>();
                map_delete.put("chop_delete","chop_delete");
                MobclickAgent.onEvent(context,General.N2,map_delete);
                ViewFli_show.myExerciseDeal(4);
                // The page shown next has its explanation closed, so the toggle starts closed too.
                General.explain_is_state = false;
                // Both lists lose the same position, so index still pairs each exercise with its
                // id.
                Randlist.remove(index);
                lstText.remove(index);
                // A later question took over this index: the current page is refilled in place
                // without flipping, and the page after it is refreshed.
                if (lstText.size()>index){
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.slide_out_left));
                    ViewFli_show.init(lstText.get(index), index);
                    if (lstText.size()>index+1){
                        getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                    }
                }else{
                    // The removed question was the last loaded one, so the view steps back one
                    // page and index drops by one.
                    if (lstText.size()>0){
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                                android.R.anim.slide_in_left));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                                android.R.anim.slide_out_right));
                        viewFlipper.showPrevious();
                        index--;
                        ViewFli_show = getPrevious(ViewFli_show);
                        if (index!=0){
                            getPrevious(ViewFli_show).init(lstText.get(index-1),index-1);
                        }
                    }else{
                        // No questions remain: the flipper and menu are hidden and the empty text
                        // is shown.
                        viewFlipper.setVisibility(View.GONE);
                        choptitle_lin.setVisibility(View.GONE);
                        choptitle_txtnot.setText("暂无相关数据...");
                    }
                }
                break;
            case R.id.choptitle_explain:
                HashMap<String,String> map_explain=new HashMap<>();
                map_explain.put("chop_explain","chop_explain");
                MobclickAgent.onEvent(context,General.N2,map_explain);
                // General.explain_is_state records whether the current page's explanation is open;
                // each press flips it.
                if (!General.explain_is_state){
                    ViewFli_show.ShowdetailedState();
                    General.explain_is_state = true;
                }else{
                    ViewFli_show.detailedState();
                    General.explain_is_state = false;
                }
                break;
        }
    }
    /**
     * Builds ex_id from the Randlist positions lstText.size() through lstText.size() + 19,
     * skipping positions past the end of Randlist. Example: with 45 ids and 40 loaded, positions
     * 40 to 44 give five ids. On the first call lstText is empty, so i == 0 adds the first id
     * without a comma.
     */
    public void QuestionsList(final boolean isFrist) {
        if (Randlist.size()>0){
            ex_id = "";
            for (int i = lstText.size(); i < lstText.size()+20; i++) {
                if (i == 0){
                    ex_id += "" + String.valueOf(Randlist.get(i));
                }else{
                    if (Randlist.size()-1>=i){
                        ex_id += "," + String.valueOf(Randlist.get(i));
                    }
                }
            }
            if (Util.CheckNetwork(context)){
                // loading is set only when a request is actually sent, and both callbacks clear
                // it.
                loading = true;
                ralvivio.com.api.Retrofit.getApiService().getExerciseByIds(ex_id,""+ MyApplication.student.getStudent_id()).enqueue(new Callback<TestQuestionsModel>() {
                    @Override
                    public void onResponse(Response<TestQuestionsModel> response, Retrofit retrofit) {
                        loading = false;
                        dialog.hide();
                        if (response.code() == 200){
                            TestQuestionsModel model = response.body();
                            if (model.getStatus() == 0) {
                                viewFlipper.setVisibility(View.VISIBLE);
                                choptitle_lin.setVisibility(View.VISIBLE);
                                // The user may be on the last loaded question; its next page is
                                // then filled below.
                                boolean atEnd = index + 1 == lstText.size();
                                lstText.addAll(model.getData());
                                Xiazai(model.getData());
                                // First batch: page one gets the question at index, and page two
                                // gets the next one if there is one. ViewFli_show is still page
                                // one from into().
                                if (isFrist){
                                    ViewFli_one.init(lstText.get(index), index);
                                    if(lstText.get(index).getImg_type()==2){
                                        ViewFli_show.LoadTheVideo();
                                    }
                                    ViewFli_show=ViewFli_one;
                                    if (lstText.size()>1){
                                        ViewFli_two.init(lstText.get(index+1),index+1);
                                    }
                                }else if (atEnd && index + 1 < lstText.size()){
                                    getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                                }
                            }else{
                                Toast.makeText(context,model.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context,response.message(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        loading = false;
                        dialog.hide();
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                dialog.hide();
                Toast.makeText(context,"网络请求失败",Toast.LENGTH_SHORT).show();
            }
        }else{
            // No ids at all: the empty text is shown and the pages and menu are hidden.
            choptitle_txtnot.setText("暂无相关数据...");
            ViewFli_one.setVisibility(View.GONE);
            choptitle_lin.setVisibility(View.GONE);
            Toast.makeText(context,"没有相关数据",Toast.LENGTH_SHORT).show();
            dialog.hide();
        }
    }

    /**
     * Cycles one, two, three, back to one, matching the flipper's child order so showNext and this
     * ring stay in step; any other view gives null.
     */
    ViewFlipperLinearLayout getNext(ViewFlipperLinearLayout mViewFlipperLinearLayout){
        if (mViewFlipperLinearLayout==ViewFli_one){
            return ViewFli_two;
        }else if(mViewFlipperLinearLayout==ViewFli_two){
            return ViewFli_three;
        }else if(mViewFlipperLinearLayout==ViewFli_three){
            return ViewFli_one;
        }else return null;
    }
    /**
     * The reverse ring of getNext: one goes to three, two to one, three to two.
     */
    ViewFlipperLinearLayout getPrevious(ViewFlipperLinearLayout mViewFlipperLinearLayout){
        if (mViewFlipperLinearLayout==ViewFli_one){
            return ViewFli_three;
        }else if(mViewFlipperLinearLayout==ViewFli_two){
            return ViewFli_one;
        }else if(mViewFlipperLinearLayout==ViewFli_three){
            return ViewFli_two;
        }else return null;
    }
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away; hide() alone would keep it
        // attached.
        dialog.dismiss();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Saves video questions (img_type 2) to the cache directory as mp4_<exercise_id>.mp4, skipping
     * files that already exist. A failed download's partial file is deleted, so a later load
     * fetches it again.
     */
    public void Xiazai(List<TestQuestionsModel.DataBean> list) {
        File dir = new File(General.DOWNLAOD_IMG_CACHE_PATH);
        // mkdir creates only the last directory level, so its parent must already exist.
        if (!dir.exists()) {
            dir.mkdir();
        }
        if(list!=null){
            for (int i=0;i<list.size();i++){
                if(list.get(i).getImg_type()==2){
                    // Naming files by exercise id lets a cached video be found again and skipped
                    // by the exists() check.
                    String filePath=General.DOWNLAOD_IMG_CACHE_PATH+"mp4_"+list.get(i).getExercise_id()+".mp4";
                    File file1 = new File(filePath);
                    if(!file1.exists()){
                        httpUtils.download(list.get(i).getNew_image(), filePath, true, true, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                            }
                            @Override
                            public void onFailure(HttpException e, String s) {
                                new File(filePath).delete();
                            }
                        });
                    }
                }
            }
        }
    }
}
