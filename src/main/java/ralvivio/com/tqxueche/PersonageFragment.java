/*
 * Shows the account screen: a header with the student's avatar and name, and a list of rows that
 * open account pages. onCreateView inflates the layout, installs its toolbar on the main activity,
 * binds the view fields and builds the image options. onResume fills the header from the static
 * MyApplication.student each time the screen comes back, so a login done elsewhere appears on
 * return. onClick sends each row to its page, and every row except settings first checks for a
 * logged-in student and otherwise opens the login screen. onDestroyView releases the bound views.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;

/**
 * 我的
 */
public class PersonageFragment extends BaseFragment {

    @Bind(R.id.rel_user)
    LinearLayout relUser;
    @Bind(R.id.rel_1)
    RelativeLayout rel1;
    @Bind(R.id.rel_2)
    RelativeLayout rel2;
    @Bind(R.id.rel_3)
    RelativeLayout rel3;
    @Bind(R.id.rel_4)
    RelativeLayout rel4;
    @Bind(R.id.rel_5)
    RelativeLayout rel5;
    @Bind(R.id.rel_youhuima)
    RelativeLayout relYouhuima;
    @Bind(R.id.rel_tuijianxueyuan)
    RelativeLayout relTuijianxueyuan;
    @Bind(R.id.fragment_my_image_user)
    ImageView fragmentMyImageUser;
    @Bind(R.id.txt_user)
    TextView textViewUser;

    /**
     * Avatar display settings. They are built in onCreateView and read in onResume, which runs
     * after it.
     */
    DisplayImageOptions options;
    /**
     * Captured in onCreateView and used as the Context for intents and analytics events.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personage, container, false);
        context = getContext();
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // Installs this fragment's toolbar, with an empty title, as the action bar of the activity
        // held in MainActivity.instance.
        MainActivity.instance.setSupportActionBar(toolbar);
        // Binding must follow inflation because it looks the fields up inside v. From here until
        // onDestroyView, every @Bind field refers to a view of this layout.
        ButterKnife.bind(this, v);
        // One placeholder covers loading, an empty address and failure, so a student without a
        // photo looks the same as a failed download. Images are cached in memory and on disk and
        // fade in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.jige_touxiang_icon) //正在加载中
                .showImageForEmptyUri(R.drawable.jige_touxiang_icon) //加载空
                .showImageOnFail(R.drawable.jige_touxiang_icon) //加载失败
                .cacheInMemory(true) //是否缓存到内存
                .cacheOnDisc(true)  //是否缓存到硬盘
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        return v;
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
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("onDestroyView");
        // Nulls the bound fields because the hierarchy they point to is gone. The next
        // onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    /**
     * One handler for seven rows. A fresh Intent is built on each tap, and its target class is
     * chosen by view id.
     */
    @OnClick({R.id.rel_1, R.id.rel_2, R.id.rel_3, R.id.rel_4, R.id.rel_5, R.id.rel_youhuima, R.id.rel_tuijianxueyuan})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rel_1:
                // This guard is repeated in each protected case. With no logged-in student the row
                // opens LoginActivity instead, and no analytics event is sent.
                if (MyApplication.student == null) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Logs an analytics event whose map holds the row's label as both key and
                    // value, then opens the page.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("我的驾校报名", "我的驾校报名");
                    MobclickAgent.onEvent(context, General.N4, map);
                    intent.setClass(context, MySchoolAppointActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.rel_2:
                if (MyApplication.student == null) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("我的课时预约", "我的课时预约");
                    MobclickAgent.onEvent(context, General.N4, map);
                    intent.setClass(context, MyClassActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rel_3:
                if (MyApplication.student == null) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("我的钱包", "我的钱包");
                    MobclickAgent.onEvent(context, General.N4, map);
                    intent.setClass(context, WalletActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.rel_youhuima:
                if (MyApplication.student == null) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    HashMap<String, String> map_yh = new HashMap<>();
                    map_yh.put("我的优惠", "我的优惠");
                    MobclickAgent.onEvent(context, General.N4, map_yh);
                    intent.setClass(context, MyCouponsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rel_tuijianxueyuan:
                if (MyApplication.student == null) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    HashMap<String, String> map_tjyh = new HashMap<>();
                    map_tjyh.put("推荐学员优惠", "推荐学员优惠");
                    // This row reports under General.S1, while the other rows use General.N4.
                    MobclickAgent.onEvent(context, General.S1, map_tjyh);
                    intent.setClass(context, RecommendedStudentsActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.rel_4:
                if (MyApplication.student == null) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("修改密码", "修改密码");
                    MobclickAgent.onEvent(context, General.N4, map);
                    intent.setClass(context, PwdUpdateActivity.class);
                    startActivity(intent);
                }
                break;
            // Settings is the only row without the login check, so it opens even for a guest.
            case R.id.rel_5:
                HashMap<String, String> map = new HashMap<>();
                map.put("设置", "设置");
                MobclickAgent.onEvent(context, General.N4, map);
                intent.setClass(context, SettingActivity.class);
                startActivity(intent);

                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the header is refreshed after returning from LoginActivity or
        // from any other screen.
        if (MyApplication.student != null) {
            textViewUser.setText(MyApplication.student.getStudent_name());
            // An empty image address skips loading and leaves the current image in place.
            if (!"".equals(MyApplication.student.getStudent_image_new())) {
                ImageLoader.getInstance().displayImage(MyApplication.student.getStudent_image_new(), fragmentMyImageUser, options);
            }
            // While a student is logged in the header is not clickable. Clearing the listener
            // removes any one left from an earlier logged-out visit.
            relUser.setOnClickListener(null);

        } else {
            textViewUser.setText("点击登录");
            // An empty address makes the loader show the empty-address placeholder, which resets
            // the avatar after a logout.
            ImageLoader.getInstance().displayImage("", fragmentMyImageUser, options);
            relUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the login again at tap time, because the student may have logged in
                    // after this listener was attached.
                    if (MyApplication.student == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }


    }
}
