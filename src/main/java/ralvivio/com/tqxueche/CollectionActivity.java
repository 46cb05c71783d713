/*
 * Shows the student's collected exercises one at a time and lets them swipe between them, remove
 * one from the collection, or toggle its explanation. On creation the ids of the collected
 * exercises are fetched into Randlist. QuestionsList then loads the matching exercises in batches
 * of up to ten into lstText, which stays aligned with the front of Randlist so one index addresses
 * both lists. Three reusable pages sit in a ViewFlipper as a ring: the shown page holds the
 * question at index, and its neighbours are filled ahead with index+1 and index-1 as the user
 * swipes. Swiping near the end of the loaded list requests the next batch, and the video questions
 * of each batch are downloaded into a local cache.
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
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.model.MyIdsModel;
import ralvivio.com.model.TestQuestionsModel;
import ralvivio.com.util.Util;
import ralvivio.com.widget.ViewFlipperLinearLayout;

public class CollectionActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Questions loaded so far, in the same order as the first lstText.size() ids of Randlist. It
     * grows by appended batches and shrinks by one on each delete.
     */
    ArrayList<TestQuestionsModel.DataBean> lstText;
    /**
     * The three reusable pages. ViewFli_show points at the visible one, and getNext and
     * getPrevious of it give the pages holding the neighbouring questions.
     */
    ViewFlipperLinearLayout ViewFli_show, ViewFli_one, ViewFli_two, ViewFli_three;
    private ViewFlipper viewFlipper;
    /**
     * X positions of the last ACTION_DOWN and ACTION_UP on the flipper, compared in onTouch to
     * detect a horizontal swipe.
     */
    private float touchDownX;
    private float touchUpX;
    LinearLayout collection_explain, in_toolbar,collection_lin,collection_delete;
    Context context;
    /**
     * One loading dialog shared by all requests. Each callback hides it, and myExerciseDeal
     * replaces it with a new one.
     */
    ProgressDialog dialog = null;
    /**
     * Ids of the collected exercises in server order. Its size is the total count, which tells
     * "still loading" apart from "last question" and gates further batch requests.
     */
    ArrayList<Integer> Randlist;
    /**
     * index is the position of the shown question in both lstText and Randlist. height is the
     * screen height in pixels, used by init to size the flipper.
     */
    int index = 0, height = 0;
    HttpUtils httpUtils;
    TextView collection_txtnot;
    /** True while a batch request is in flight, so the same batch is not asked for twice. */
    boolean loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // This must run before init(), which subtracts the toolbar and menu heights from this
        // value.
        height = wm.getDefaultDisplay().getHeight();
        httpUtils = new HttpUtils();
        context = this;
        Randlist = new ArrayList<Integer>();
        init();
        // The dialog is shown before the id request and hidden by whichever path finishes: a
        // callback, the offline branch, or QuestionsList.
        dialog = Util.getDialog(context, "正在加载");
        dialog.show();
        if (Util.CheckNetwork(context)) {
            // On HTTP 200 with status 0, the ids are copied into Randlist and the first batch is
            // loaded. Any other status leaves the flipper and menu hidden, as init left them.
            ralvivio.com.api.Retrofit.getApiService().myIds(5, MyApplication.student.getStudent_id()).enqueue(new Callback<MyIdsModel>() {
                @Override
                public void onResponse(Response<MyIdsModel> response, Retrofit retrofit) {
                    dialog.hide();
                    if (response.code() == 200) {
                        model = response.body();
                        if (model.getStatus() == 0) {
                            for (int i = 0; i < model.getData().size(); i++) {
                                Randlist.add(model.getData().get(i));
                            }
                            // true marks the first batch, so QuestionsList fills pages one and two
                            // instead of only the next page.
                            QuestionsList(true);

                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dialog.hide();
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dialog.hide();
            Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    void init() {
        setTitle("我的收藏");
        in_toolbar = (LinearLayout) findViewById(R.id.in_toolbar);
        collection_lin = (LinearLayout) findViewById(R.id.collection_lin);
        // Measuring with UNSPECIFIED specs gives each view's natural height before layout has run,
        // so it can be used right away in onCreate.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        in_toolbar.measure(w, h);
        int toolbar_h = in_toolbar.getMeasuredHeight();
        collection_lin.measure(w, h);
        int menu_h = collection_lin.getMeasuredHeight();
        collection_txtnot = (TextView) this.findViewById(R.id.collection_txtnot);
        viewFlipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
        // The flipper gets at least the space left between toolbar and bottom menu. For example, a
        // 1920 px screen with a 168 px toolbar and a 144 px menu gives 1608.
        viewFlipper.setMinimumHeight(height - toolbar_h - menu_h);
        viewFlipper.setOnTouchListener(this);
        // Both stay hidden until QuestionsList receives a batch, so an empty collection shows only
        // collection_txtnot.
        viewFlipper.setVisibility(View.GONE);
        collection_lin.setVisibility(View.GONE);
        collection_delete = (LinearLayout) findViewById(R.id.collection_delete);
        collection_explain = (LinearLayout) this.findViewById(R.id.collection_explain);
        collection_delete.setOnClickListener(this);
        collection_explain.setOnClickListener(this);
        lstText = new ArrayList<TestQuestionsModel.DataBean>();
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
        // Page one is the flipper's first child and so the one on screen, which keeps ViewFli_show
        // matching what is visible.
        ViewFli_show = ViewFli_one;
        viewFlipper.addView(ViewFli_one);
        viewFlipper.addView(ViewFli_two);
        viewFlipper.addView(ViewFli_three);
        // The shown page starts with its explanation closed, matching General.explain_is_state
        // being toggled from false in onClick.
        ViewFli_show.detailedState();

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no ids, returning false lets the touch pass on. ACTION_DOWN returns true so that
        // the matching ACTION_UP is delivered here.
        if (Randlist.size() > 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchUpX = event.getX();
                // A swipe counts only past 100 px. Down at 400 and up at 250 gives 150, a left
                // swipe to the next question; up at 350 gives 50 and is ignored.
                if (touchDownX - touchUpX > 100) {
                    // The explanation is closed on the page being left, and the shared toggle is
                    // reset, even when the swipe cannot move.
                    General.explain_is_state = false;
                    ViewFli_show.detailedState();
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
                    // At the last loaded question nothing moves. Otherwise index, ViewFli_show and
                    // the flipper advance together so the three stay in step.
                    if (index + 1 < lstText.size()) {
                        index++;
                        ViewFli_show = getNext(ViewFli_show);
                        viewFlipper.showNext();
                        // All video views are hidden first, so only the shown page's video can be
                        // visible, and only when its question has img_type 2.
                        ViewFli_one.getVideoView().setVisibility(View.GONE);
                        ViewFli_two.getVideoView().setVisibility(View.GONE);
                        ViewFli_three.getVideoView().setVisibility(View.GONE);
                        if (lstText.get(index).getImg_type() == 2) {
                            ViewFli_show.getVideoView().setVisibility(View.VISIBLE);
                        }
                        if (lstText.get(index).getImg_type() == 2) {
                            ViewFli_show.LoadTheVideo();
                        }
                        // The page after the new one is filled now, so the next swipe shows it at
                        // once. With nothing loaded beyond, the toast tells whether more ids are
                        // still to come or this is the final question.
                        if (index + 1 < lstText.size()) {
                            getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                        } else {
                            if (lstText.size() < Randlist.size()) {
                                Toast.makeText(this, "数据正在加载，请稍后", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "已是最后一题", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The next batch is requested when the user reaches the fifth question
                        // from the end of the loaded list, or any later one. For example, with 10
                        // loaded the request fires at index 5. While it is in flight no second one
                        // is sent, so each batch is fetched once.
                        if (!loading && index >= (lstText.size() - 5) && lstText.size() < Randlist.size()) {
                            QuestionsList(false);
                        }
                    }
                } else if (touchUpX - touchDownX > 100) {
                    General.explain_is_state = false;
                    ViewFli_show.detailedState();
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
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
                        // At the first question there is no index-1, so the page behind is left
                        // unchanged.
                        if (index != 0) {
                            getPrevious(ViewFli_show).init(lstText.get(index - 1), (index - 1));
                        }
                    } else {
                        Toast.makeText(this, "已是第一题", Toast.LENGTH_SHORT).show();
                    }
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Loads the batch after the questions already in lstText. For the first batch, page one gets
     * index and page two gets index+1. Later batches only fill the next page when the user is
     * waiting on the last loaded question. With no ids, or every id already loaded, the
     * empty-state text is shown instead.
     */
    public void QuestionsList(final boolean isFrist) {
        if (Randlist.size() > 0 && lstText.size() < Randlist.size()) {
            ex_id = "";
            // Request the next batch of up to ten ids as a comma-separated list
            for (int i = lstText.size(); i < lstText.size() + 10; i++) {
                if (i == 0) {
                    ex_id = ex_id + String.valueOf(Randlist.get(i));
                } else if (Randlist.size() - 1 >= i) {
                    ex_id = ex_id + "," + String.valueOf(Randlist.get(i));
                }
            }
            if (Util.CheckNetwork(context)) {
                // The flag is set only when a request actually goes out, so the offline branch
                // does not block a later attempt.
                loading = true;
                ralvivio.com.api.Retrofit.getApiService().getExerciseByIds(ex_id, MyApplication.student.getStudent_id() + "").enqueue(new Callback<TestQuestionsModel>() {
                    @Override
                    public void onResponse(Response<TestQuestionsModel> response, Retrofit retrofit) {
                        // Cleared in both callbacks, so the swipe that reaches the threshold after
                        // an answer or a failure can ask again.
                        loading = false;
                        dialog.hide();
                        if (response.code() == 200) {
                            TestQuestionsModel response_model = response.body();
                            if (response_model.getStatus() == 0) {
                                // The flipper and menu become visible once a batch with status 0
                                // arrives, even on a later batch.
                                viewFlipper.setVisibility(View.VISIBLE);
                                collection_lin.setVisibility(View.VISIBLE);
                                // The new batch is appended, so lstText stays in the same order as
                                // the first lstText.size() entries of Randlist. Navigation and
                                // delete use one index for both lists, so they depend on this. The
                                // user may be on the last loaded question; its next page is then
                                // filled below.
                                boolean atEnd = index + 1 == lstText.size();
                                lstText.addAll(response_model.getData());
                                // Only the newly received questions are passed, so earlier batches
                                // are not scanned again.
                                Xiazai(response_model.getData());
                                if (isFrist) {
                                    // index is 0 on the first batch, so page one gets the first
                                    // question and page two the second, if there is one.
                                    ViewFli_one.init(lstText.get(index), index);
                                    if (lstText.get(index).getImg_type() == 2) {
                                        ViewFli_show.LoadTheVideo();
                                    }
                                    ViewFli_show = ViewFli_one;
                                    if (lstText.size() > 1) {
                                        ViewFli_two.init(lstText.get(index + 1), index + 1);
                                    }
                                } else if (atEnd && index + 1 < lstText.size()) {
                                    getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                                }
                            } else {
                                Toast.makeText(context, response_model.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        loading = false;
                        dialog.hide();
                        Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                dialog.hide();
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when Randlist is empty, for example when the id request returned no ids.
            collection_txtnot.setText("暂无相关数据...");
            Toast.makeText(context, "没有相关数据", Toast.LENGTH_SHORT).show();
            dialog.hide();
        }

    }

    // The three pages are cycled in a ring: one -> two -> three -> one
    ViewFlipperLinearLayout getNext(ViewFlipperLinearLayout mViewFlipperLinearLayout) {
        return mViewFlipperLinearLayout == ViewFli_one ? ViewFli_two : (mViewFlipperLinearLayout == ViewFli_two ? ViewFli_three : (mViewFlipperLinearLayout == ViewFli_three ? ViewFli_one : null));
    }

    /**
     * Reverse of the getNext ring: one -> three -> two -> one. Both return null for any view other
     * than the three pages.
     */
    ViewFlipperLinearLayout getPrevious(ViewFlipperLinearLayout mViewFlipperLinearLayout) {
        return mViewFlipperLinearLayout == ViewFli_one ? ViewFli_three : (mViewFlipperLinearLayout == ViewFli_two ? ViewFli_one : (mViewFlipperLinearLayout == ViewFli_three ? ViewFli_two : null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_delete:
                Map<String, String> map_delete = new HashMap<String, String>();
                map_delete.put("coll_delete", "coll_delete");
                // Each button reports an analytics event under General.N2 with a map naming the
                // action before doing its work.
                MobclickAgent.onEvent(context, General.N2, map_delete);
                // The shown page handles the server side of removing its question from the
                // collection. The local lists are updated right after this call returns.
                ViewFli_show.myExerciseDeal(2);
                // The page shown next has its explanation closed, so the toggle starts closed too.
                General.explain_is_state = false;
                // remove(int) removes by position, not by value, so both lists lose the same entry
                // and stay aligned.
                Randlist.remove(index);
                lstText.remove(index);
                // When a later question exists, it moves into this position, so the shown page is
                // refilled in place. For example, with 5 loaded and index 2 deleted, the old
                // fourth question now appears as index 2 and the next page gets index 3.
                if (lstText.size() > index) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
                    ViewFli_show.init(lstText.get(index), index);
                    if (lstText.size() > index+1){
                        getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                    }
                } else if (lstText.size() > 0) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
                    viewFlipper.showPrevious();
                    index--;
                    ViewFli_show = getPrevious(ViewFli_show);
                    if (index != 0) {
                        getPrevious(ViewFli_show).init(lstText.get(index - 1), index - 1);
                    }
                }else{
                    viewFlipper.setVisibility(View.GONE);
                    collection_lin.setVisibility(View.GONE);
                    collection_txtnot.setText("暂无相关数据...");
                }
                break;
            case R.id.collection_explain:
                Map<String, String> map_explain = new HashMap<String, String>();
                map_explain.put("coll_explain", "coll_explain");
                MobclickAgent.onEvent(context, General.N2, map_explain);
                // General.explain_is_state is shared state. Swipes and deletes set it to false
                // when they close a page's explanation, so each press here flips the shown page
                // between open and closed.
                if (!General.explain_is_state) {
                    ViewFli_show.ShowdetailedState();
                    General.explain_is_state = true;
                } else {
                    ViewFli_show.detailedState();
                    General.explain_is_state = false;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // hide() in the callbacks only hides the dialog. dismiss() removes it before the activity
        // window goes away.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button closes this screen.
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ids of the batch currently being requested, rebuilt from scratch on each QuestionsList call.
     */
    private String ex_id;
    /**
     * Last id response, from either onCreate's request or MyIds.
     */
    MyIdsModel model;

    /**
     * Requests the id list with type 2, appends all ids to Randlist and loads the first batch.
     * Unlike the request in onCreate, it does not check the response status before using the data.
     */
    public void MyIds(int from_type) {
        if (Util.CheckNetwork(context)) {
            ralvivio.com.api.Retrofit.getApiService().myIds(2, MyApplication.student.getStudent_id()).enqueue(new Callback<MyIdsModel>() {
                @Override
                public void onResponse(Response<MyIdsModel> response, Retrofit retrofit) {
                    dialog.hide();
                    if (response.code() == 200) {
                        model = response.body();
                        for (int i = 0; i < model.getData().size(); i++) {
                            Randlist.add(model.getData().get(i));
                        }
                        QuestionsList(true);
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dialog.hide();
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dialog.hide();
            Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a collection change of type 2 for exercise data_t and shows a fresh loading dialog.
     * The request runs asynchronously, so the returned ff is always 0 and says nothing about the
     * outcome; results appear only as toasts.
     */
    public int myExerciseDeal(int ty, final int data_t) {
        int ff = 0;
        if (Util.CheckNetwork(context)) {
            dialog = Util.getDialog(context, "正在加载 ...");
            dialog.show();
            ralvivio.com.api.Retrofit.getApiService().myExerciseDeal(2, MyApplication.student.getStudent_id(), data_t).enqueue(new Callback<ApplyModel>() {

                @Override
                public void onResponse(Response<ApplyModel> response, Retrofit retrofit) {
                    // The dialog is hidden on every response and on a failure.
                    if (response.code() == 200) {
                        dialog.hide();
                        ApplyModel response_model = response.body();
                        // HTTP 200 with a non-zero status means the server refused the change, and
                        // its message is shown.
                        if (response_model.getStatus() != 0) {
                            Toast.makeText(context, response_model.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        dialog.hide();
                        Toast.makeText(context, "服务器访问失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dialog.hide();
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline, no request is made and no dialog is shown; the method still returns 0.
            Toast.makeText(context, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return ff;
    }

    // Pre-downloads the videos of video questions into the local cache
    public void Xiazai(List<TestQuestionsModel.DataBean> list) {

        // mkdir creates only the last folder of the path, so the cache folder's parent has to
        // exist already.
        File folder = new File(General.DOWNLAOD_IMG_CACHE_PATH);

        if (!folder.exists()) {

            folder.mkdir();//创建文件夹

        }
        // A null list is ignored, which leaves only the folder check done.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getImg_type() == 2) {
                    // The cache file is named after the exercise id, and questions whose file
                    // already exists are skipped. A failed download deletes its partly written
                    // file, so a later load fetches it again.
                    String mp4_path = General.DOWNLAOD_IMG_CACHE_PATH + "mp4_" + list.get(i).getExercise_id() + ".mp4";
                    final File mp4_file = new File(mp4_path);
                    if (!mp4_file.exists()) {
                        // Each video file is downloaded in the background. Nothing is done on
                        // success, since the file is already written to mp4_path by the download.
                        httpUtils.download(list.get(i).getNew_image(),//你的视频地址
                                mp4_path,//保存路径namepath
                                true,//是否支持断点续传
                                true,//是否从请求返回信息中获取文件名
                                new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {

                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        mp4_file.delete();
                                    }
                                });
                    }
                }
            }
        }

    }
}
