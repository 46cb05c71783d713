/*
 * Runs the practice tab: the user picks subject 1 or 4, sees questions done against the subject's
 * question count, and opens the mock exam, ordered practice, collection, wrong-answer, unanswered
 * and history screens. Setup happens in onActivityCreated, which stores done under "User", opens
 * DBHelper, loads General.DoneSum, and calls into(). into() binds the views and asynchronously
 * fetches the subject's range into Summax and Summin. Until that response arrives both are 0, so
 * order_txt reads "n/0" and any screen opened meanwhile receives zeros. Every click needs
 * MyApplication.student; without it the click opens LoginActivity.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.ExaminationModel;
import ralvivio.com.util.DBHelper;
import ralvivio.com.util.Util;

public class SimulationTestFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Defaults to subject 1. Switching subject runs into() again, so Summax and Summin are
     * refetched for the chosen one.
     */
    private int km_type = 1;
    /**
     * simulate_txt shows the time limit, and order_txt shows the done count over Summax.
     */
    TextView simulate_txt, order_txt;
    LinearLayout collect_lin, error_recognition_lin, record_lin, notdone_lin;
    RelativeLayout order_Relative, simulate_Relative;
    View contextView;
    Context context;
    Button course_one, course_four;
    private int Summax;
    private int Summin;
    /**
     * Holds the latest exercise-range response and is replaced by each successful into() request.
     */
    ExaminationModel model;
    /**
     * Written to preferences in onActivityCreated and overwritten from preferences when a range
     * response succeeds.
     */
    private int done = 0;
    /**
     * Created in onActivityCreated; onResume depends on it being set first.
     */
    DBHelper mHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        contextView = inflater.inflate(R.layout.fragment_simulation_test, container, false);
        Toolbar toolbar = (Toolbar) contextView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // The toolbar becomes the hosting MainActivity's action bar, with an empty title.
        MainActivity.instance.setSupportActionBar(toolbar);
        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment lifecycle calls onResume after onActivityCreated, so mHelper and order_txt
        // exist. The count uses the last known Summax: a DoneSum of 120 with a Summax of 1300
        // shows "120/1300".
        General.DoneSum = mHelper.SelectDoneSum();
        order_txt.setText(General.DoneSum + "/" + Summax);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // commit() writes synchronously, so the value is stored before into() starts its request.
        // On first creation done is 0.
        SharedPreferences mpreferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mpreferences.edit();
        // into() reads the value back under the same key "done".
        editor.putInt("done", done);
        editor.commit();
        // Must be created before into() and onResume, since both use the done count it loads.
        mHelper = new DBHelper(context);
        General.DoneSum = mHelper.SelectDoneSum();
        into();
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        // Without a logged-in student every listed view, including the subject buttons, leads to
        // LoginActivity.
        if (MyApplication.student != null) {
            switch (v.getId()) {
                case R.id.course_one:
                    HashMap<String, String> map_1 = new HashMap<>();
                    // The event records the subject being selected.
                    map_1.put("1", "km1");
                    MobclickAgent.onEvent(context, General.N2, map_1);
                    // into() refetches Summax and Summin for the chosen subject and updates order_txt.
                    km_type = 1;
                    // The selected subject's button gets the _t background and the course colour,
                    // and the other gets the _f background and the kemu colour.
                    simulate_txt.setText("45:00MIN");
                    course_one.setBackgroundResource(R.drawable.simulation_btnlieft_t);
                    course_one.setTextColor(getResources().getColor(R.color.course));
                    course_four.setBackgroundResource(R.drawable.simulation_btnre_f);
                    course_four.setTextColor(getResources().getColor(R.color.kemu));
                    into();
                    break;
                case R.id.course_four:
                    HashMap<String, String> map_4 = new HashMap<>();
                    map_4.put("4", "km4");
                    MobclickAgent.onEvent(context, General.N2, map_4);
                    km_type = 4;
                    simulate_txt.setText("30:00MIN");
                    course_one.setBackgroundResource(R.drawable.simulation_btnlieft_f);
                    course_one.setTextColor(getResources().getColor(R.color.kemu));
                    course_four.setBackgroundResource(R.drawable.simulation_btnre_t);
                    course_four.setTextColor(getResources().getColor(R.color.course));
                    into();
                    break;
                case R.id.simulate_Relative:
                    // km_type is only ever set to 1 or 4, so one branch always records {"1":
                    // "simulate"} or {"4": "simulate"}.
                    if (km_type == 1) {
                        HashMap<String, String> mo_map = new HashMap<String, String>();
                        mo_map.put(km_type + "", "simulate");
                        MobclickAgent.onEvent(context, General.N2, mo_map);
                    } else if (km_type == 4) {
                        HashMap<String, String> mo_map = new HashMap<String, String>();
                        mo_map.put(km_type + "", "simulate");
                        MobclickAgent.onEvent(context, General.N2, mo_map);
                    }
                    mIntent = new Intent(getActivity(), SimulatepracticeActivity.class);
                    mIntent.putExtra("km_type", km_type);
                    // exam_type is 1 for this screen and 2 for ordered practice below; both
                    // screens also get the current range.
                    mIntent.putExtra("exam_type", 1);
                    mIntent.putExtra("Summax", Summax);
                    mIntent.putExtra("Summin", Summin);
                    startActivity(mIntent);
                    break;
                case R.id.order_Relative:
                    if (km_type == 1) {
                        HashMap<String, String> sx_map = new HashMap<String, String>();
                        sx_map.put(km_type + "", "order");
                        MobclickAgent.onEvent(context, General.N2, sx_map);
                    } else if (km_type == 4) {
                        HashMap<String, String> mo_map = new HashMap<String, String>();
                        mo_map.put(km_type + "", "order");
                        MobclickAgent.onEvent(context, General.N2, mo_map);
                    }
                    mIntent = new Intent(getActivity(), SubjectsActivity.class);
                    mIntent.putExtra("km_type", km_type);
                    mIntent.putExtra("exam_type", 2);
                    mIntent.putExtra("Summax", Summax);
                    mIntent.putExtra("Summin", Summin);
                    startActivity(mIntent);
                    break;
                // The collection, wrong-answer and history screens get no extras. Only the
                // unanswered screen receives km_type and the range.
                case R.id.collect_lin:
                    HashMap<String, String> map_coll = new HashMap<String, String>();
                    map_coll.put(km_type + "", "collection");
                    MobclickAgent.onEvent(context, General.N2, map_coll);
                    mIntent = new Intent(getActivity(), CollectionActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.error_recognition_lin:
                    HashMap<String, String> map_wrong = new HashMap<String, String>();
                    map_wrong.put(km_type + "", "wrong");
                    MobclickAgent.onEvent(context, General.N2, map_wrong);
                    mIntent = new Intent(getActivity(), WrongtitleActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.notdone_lin:
                    HashMap<String, String> map_Chop = new HashMap<String, String>();
                    map_Chop.put(km_type + "", "chop");
                    MobclickAgent.onEvent(context, General.N2, map_Chop);
                    mIntent = new Intent(getActivity(), ChoptitleActivity.class);
                    mIntent.putExtra("km_type", km_type);
                    mIntent.putExtra("Summax", Summax);
                    mIntent.putExtra("Summin", Summin);
                    startActivity(mIntent);
                    break;
                case R.id.record_lin:
                    HashMap<String, String> map_History = new HashMap<String, String>();
                    map_History.put(km_type + "", "history");
                    MobclickAgent.onEvent(context, General.N2, map_History);
                    mIntent = new Intent(getActivity(), TestHistoryActivity.class);
                    startActivity(mIntent);
                    break;
                default:
                    break;
            }
        } else {
            mIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(mIntent);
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

    /**
     * Each call looks up every view again and registers this fragment as its listener again, then
     * requests the range for the current km_type. The range request is why a subject switch calls
     * it.
     */
    public void into() {
        course_one = (Button) contextView.findViewById(R.id.course_one);
        course_one.setOnClickListener(this);
        course_four = (Button) contextView.findViewById(R.id.course_four);
        course_four.setOnClickListener(this);
        simulate_Relative = (RelativeLayout) contextView.findViewById(R.id.simulate_Relative);
        simulate_Relative.setOnClickListener(this);
        order_Relative = (RelativeLayout) contextView.findViewById(R.id.order_Relative);
        order_Relative.setOnClickListener(this);
        simulate_txt = (TextView) contextView.findViewById(R.id.simulate_txt);
        order_txt = (TextView) contextView.findViewById(R.id.order_txt);
        collect_lin = (LinearLayout) contextView.findViewById(R.id.collect_lin);
        collect_lin.setOnClickListener(this);
        error_recognition_lin = (LinearLayout) contextView.findViewById(R.id.error_recognition_lin);
        error_recognition_lin.setOnClickListener(this);
        record_lin = (LinearLayout) contextView.findViewById(R.id.record_lin);
        record_lin.setOnClickListener(this);
        notdone_lin = (LinearLayout) contextView.findViewById(R.id.notdone_lin);
        notdone_lin.setOnClickListener(this);
        // The range API takes the subject as a string, for example "4".
        String k_type = km_type + "";
        if (Util.CheckNetwork(context)) {
            ralvivio.com.api.Retrofit.getApiService().getExerciseRange(k_type)
                    .enqueue(new Callback<ExaminationModel>() {
                        @Override
                        public void onResponse(Response<ExaminationModel> response, Retrofit retrofit) {
                            // Non-200 responses show the status message. Network failures reach
                            // onFailure and show a toast.
                            if (response.code() == 200) {
                                model = response.body();
                                // A body status of 0 is handled as success. Any other status shows
                                // the body's msg.
                                if (model.getStatus() == 0) {
                                    // This can run after the fragment is detached, so the context
                                    // kept from onCreateView is used rather than getActivity().
                                    SharedPreferences mpreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
                                    // Reads done back from the "User" preferences, falling back to
                                    // 0 if the key is absent.
                                    done = mpreferences.getInt("done", 0);
                                    // The response's max and min become the range that later
                                    // launches pass along. With a max of 1300, order_txt becomes
                                    // "DoneSum/1300".
                                    Summax = model.getData().getMax();
                                    Summin = model.getData().getMin();
                                    order_txt.setText(General.DoneSum + "/" + Summax);
                                } else {
                                    Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // With no network only a toast appears; Summax and Summin keep their previous values,
            // which are 0 before any successful fetch.
            Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    }

}
