/*
 * Pages through the wrong-answer questions stored locally for one type, using three reused pages
 * in a ViewFlipper. onCreate reads the stored ids into Randlist and calls QuestionsList, which
 * fetches their full questions from the server in batches of up to 20 and appends them to lstText
 * in Randlist order. Both lists are therefore indexed alike, and index is the shared position.
 * onTouch moves index on a swipe, rotates ViewFli_show through getNext/getPrevious and refills the
 * page after or before it, and asks for the next batch when the user nears the end. onClick
 * deletes the shown question from storage and from both lists, or toggles its explanation.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.TestQuestionsModel;
import ralvivio.com.util.DBHelper;
import ralvivio.com.util.Util;
import ralvivio.com.widget.ViewFlipperLinearLayout;

/**
 * 错题集: the wrong answers stored in WrongTopicinfo for extra "type" (1 this exam, from the score
 * screen; 2 practice, the default from the exam tab), shown on three rotating pages with the
 * stored pick and the explanation; delete removes a question from the set.
 */
public class WrongtitleActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Of the three pages, one shows lstText[index], one holds index-1 and one holds index+1; the
     * two neighbours are refilled as the user moves.
     */
    private ViewFlipper viewFlipper;
    /**
     * X positions of the last press and release; a move of more than 100 px between them counts as
     * a swipe.
     */
    private float touchDownX;
    private float touchUpX;
    ViewFlipperLinearLayout ViewFli_one, ViewFli_two, ViewFli_three, ViewFli_show;
    /**
     * Position in lstText, and therefore in Randlist, of the question on the visible page.
     */
    int index = 0;
    int type;
    /**
     * Questions fetched so far, always a front part of Randlist in the same order.
     */
    ArrayList<TestQuestionsModel.DataBean> lstText;
    /**
     * All stored question ids for this type; its size is the total, and it decides whether more
     * batches remain.
     */
    ArrayList<Integer> Randlist;
    ProgressDialog dialog = null;
    LinearLayout wrongtitle_delete, wrongtitle_explain, wrongtitle_lin;
    TextView wrongtitle_txtnot;
    Context context;
    /** True while a batch request is in flight, so the same batch is not asked for twice. */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrongtitle);
        context = this;
        // Without the extra, type 2 is used, which is the value the class comment gives for the
        // exam tab.
        type = getIntent().getIntExtra("type", 2);
        into();
        Randlist = new DBHelper(context).Selectqid(type);
        dialog = Util.getDialog(context, "正在加载");
        dialog.show();
        // The blocking dialog shown above is hidden by every outcome of this first request.
        QuestionsList(true);
    }

    void into() {
        setTitle("错题集");
        wrongtitle_txtnot = (TextView) findViewById(R.id.wrongtitle_txtnot);
        wrongtitle_lin = (LinearLayout) findViewById(R.id.wrongtitle_lin);
        wrongtitle_delete = (LinearLayout) findViewById(R.id.wrongtitle_delete);
        wrongtitle_explain = (LinearLayout) findViewById(R.id.wrongtitle_explain);
        wrongtitle_delete.setOnClickListener(this);
        wrongtitle_explain.setOnClickListener(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setVisibility(View.GONE);
        wrongtitle_lin.setVisibility(View.GONE);
        lstText = new ArrayList<>();
        // All three pages are built alike and given the same three setup calls before being added,
        // so any of them can show any question.
        ViewFli_one = new ViewFlipperLinearLayout(context, 3);
        ViewFli_two = new ViewFlipperLinearLayout(context, 3);
        ViewFli_three = new ViewFlipperLinearLayout(context, 3);
        for (ViewFlipperLinearLayout page : new ViewFlipperLinearLayout[]{ViewFli_one, ViewFli_two, ViewFli_three}) {
            page.recordState();
            page.record_hintState();
            page.star();
            viewFlipper.addView(page);
        }
        // Starts on the first page, which is the one the first batch fills with index 0.
        ViewFli_show = ViewFli_one;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no stored ids the gesture is not consumed at all, so nothing can be swiped.
        if (Randlist.size() > 0) {
            // The press must return true, or the flipper would not receive the matching release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchUpX = event.getX();
                // Finger moved left by more than 100 px, meaning the user wants the next question;
                // smaller moves are ignored.
                if (touchDownX - touchUpX > 100) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
                    // The user moves on only if the next question is already loaded; otherwise
                    // nothing moves and no toast is shown on this swipe.
                    if (index + 1 < lstText.size()) {
                        index++;
                        ViewFli_show = getNext(ViewFli_show);
                        viewFlipper.showNext();
                        showVideo();
                        // After rotating forward, the page that held index-2 is the one now after
                        // ViewFli_show, so it is refilled with index+1. For example, moving from 4
                        // to 5 reuses the page that held 3 for question 6.
                        if (index + 1 < lstText.size()) {
                            getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                        } else if (lstText.size() < Randlist.size()) {
                            Toast.makeText(this, "数据正在加载，请稍后", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "已是最后一题", Toast.LENGTH_SHORT).show();
                        }
                        // The next batch is fetched when the user is within five of the loaded
                        // end. For example, with 20 loaded and 45 stored, reaching index 15
                        // requests positions 20 to 39; the loading flag stops a second request for
                        // the same batch.
                        if (!loading && index >= lstText.size() - 5 && lstText.size() < Randlist.size()) {
                            QuestionsList(false);
                        }
                    }
                } else if (touchUpX - touchDownX > 100) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
                    // Going back needs no loading, because every earlier question is already in
                    // lstText.
                    if (index > 0) {
                        viewFlipper.showPrevious();
                        index--;
                        ViewFli_show = getPrevious(ViewFli_show);
                        showVideo();
                        // At index 0 there is no previous question, so the page behind is left as
                        // it is.
                        if (index != 0) {
                            getPrevious(ViewFli_show).init(lstText.get(index - 1), index - 1);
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
     * Stops video on all three pages first, then starts it only on the visible page when that
     * question's img_type is 2. This keeps an off-screen page from playing.
     */
    void showVideo() {
        ViewFli_one.getVideoView().setVisibility(View.GONE);
        ViewFli_two.getVideoView().setVisibility(View.GONE);
        ViewFli_three.getVideoView().setVisibility(View.GONE);
        if (lstText.get(index).getImg_type() == 2) {
            ViewFli_show.LoadTheVideo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wrongtitle_delete:
                HashMap<String, String> map_delete = new HashMap<>();
                map_delete.put("wrong_delete", "wrong_delete");
                MobclickAgent.onEvent(context, General.N2, map_delete);
                // A result of -1 from WrongDelete leaves both lists, the pages and the explanation
                // state untouched.
                if (ViewFli_show.WrongDelete(type) == -1) {
                    break;
                }
                // The page shown next has its explanation closed, so the toggle starts closed too.
                General.explain_is_state = false;
                // The same position is removed from both lists, which keeps lstText a front part
                // of Randlist.
                Randlist.remove(index);
                lstText.remove(index);
                // When a question followed the deleted one, it slides into the current position,
                // so the visible page and the next page are both refilled in place.
                if (lstText.size() > index) {
                    ViewFli_show.init(lstText.get(index), index);
                    if (lstText.size() > index + 1) {
                        getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                    }
                } else if (lstText.size() > 0) {
                    // The deleted question was the last one loaded, so the view steps back one
                    // page. This page already shows index-1, and only the page before it needs
                    // refilling.
                    viewFlipper.showPrevious();
                    index--;
                    ViewFli_show = getPrevious(ViewFli_show);
                    if (index != 0) {
                        getPrevious(ViewFli_show).init(lstText.get(index - 1), index - 1);
                    }
                } else {
                    // The list is now empty, so the question area and the button row are hidden
                    // behind the empty text.
                    viewFlipper.setVisibility(View.GONE);
                    wrongtitle_lin.setVisibility(View.GONE);
                    wrongtitle_txtnot.setText("暂无相关数据...");
                }
                break;
            case R.id.wrongtitle_explain:
                HashMap<String, String> map_explain = new HashMap<>();
                map_explain.put("wrong_explain", "wrong_explain");
                MobclickAgent.onEvent(context, General.N2, map_explain);
                // General.explain_is_state is the single shared flag for whether the visible page
                // shows its explanation, and each tap flips it.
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

    /**
     * Fetches the next batch of up to 20 stored ids, as ChoptitleActivity does.
     */
    public void QuestionsList(final boolean isFrist) {
        // Randlist is read once in onCreate, so an empty set shows the empty text without any
        // request.
        if (Randlist.size() > 0) {
            String ex_id = "";
            // Takes up to 20 ids starting at lstText.size() and joins them with commas. For
            // example, with 20 loaded and 45 stored, positions 20 to 39 are requested; with 40
            // loaded, only 40 to 44.
            for (int i = lstText.size(); i < lstText.size() + 20 && i < Randlist.size(); i++) {
                ex_id += (i == 0 ? "" : ",") + Randlist.get(i);
            }
            if (Util.CheckNetwork(context)) {
                // Set only once a request is really sent, and cleared in both callbacks, so a
                // failed batch can be asked for again by a later swipe.
                loading = true;
                ralvivio.com.api.Retrofit.getApiService().getExerciseByIds(ex_id, "" + MyApplication.student.getStudent_id()).enqueue(new Callback<TestQuestionsModel>() {
                    @Override
                    public void onResponse(Response<TestQuestionsModel> response, Retrofit retrofit) {
                        // Also runs for later batches, for which the dialog is already hidden.
                        loading = false;
                        dialog.hide();
                        if (response.code() == 200) {
                            TestQuestionsModel model = response.body();
                            // The question area and buttons first become visible on the first
                            // successful batch.
                            if (model.getStatus() == 0) {
                                viewFlipper.setVisibility(View.VISIBLE);
                                wrongtitle_lin.setVisibility(View.VISIBLE);
                                // The user may be on the last loaded question; its next page is
                                // then filled below.
                                boolean atEnd = index + 1 == lstText.size();
                                // atEnd must be computed before this append, while lstText.size()
                                // is still the old count.
                                lstText.addAll(model.getData());
                                // The first batch fills the first page with index 0 and the second
                                // page with index 1 when there is one. ViewFli_show is still
                                // ViewFli_one at this point, so video starts on the right page.
                                if (isFrist) {
                                    ViewFli_one.init(lstText.get(index), index);
                                    if (lstText.get(index).getImg_type() == 2) {
                                        ViewFli_show.LoadTheVideo();
                                    }
                                    if (lstText.size() > 1) {
                                        ViewFli_two.init(lstText.get(index + 1), index + 1);
                                    }
                                } else if (atEnd && index + 1 < lstText.size()) {
                                    // Covers a user who was stopped at the last loaded question,
                                    // for example index 19 of 20. The arriving batch fills
                                    // question 20 into the next page so the next swipe can
                                    // advance.
                                    getNext(ViewFli_show).init(lstText.get(index + 1), index + 1);
                                }
                            } else {
                                Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
            }
        } else {
            // No stored ids: the question area stays hidden, and the dialog shown in onCreate is
            // hidden here.
            wrongtitle_txtnot.setText("暂无相关数据...");
            Toast.makeText(context, "没有相关数据", Toast.LENGTH_SHORT).show();
            dialog.hide();
        }
    }

    ViewFlipperLinearLayout getNext(ViewFlipperLinearLayout page) {
        // Cycles one, two, three and back to one; getPrevious walks the same cycle backwards.
        return page == ViewFli_one ? ViewFli_two : page == ViewFli_two ? ViewFli_three : ViewFli_one;
    }

    ViewFlipperLinearLayout getPrevious(ViewFlipperLinearLayout page) {
        return page == ViewFli_one ? ViewFli_three : page == ViewFli_two ? ViewFli_one : ViewFli_two;
    }

    @Override
    protected void onDestroy() {
        // The callbacks only hide the dialog, so it is dismissed here to remove its window before
        // the activity goes away.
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
}
