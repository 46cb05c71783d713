/*
 * Sets up process-wide state at startup. onCreate turns on analytics debug mode, configures the
 * shared image loader and enables push. It then restores a saved student login from the "system"
 * preferences and records the version name, channel, OS release and device model in static fields.
 * These statics are plain global state that other screens read, filled once per process start.
 */
package ralvivio.com.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import ralvivio.com.bean.General;
import ralvivio.com.model.LoginModel;
import ralvivio.com.util.Util;

public class MyApplication extends Application {

    /**
     * Set in onCreate from General.getVersion, so it is null whenever that package lookup fails.
     */
    public static String VERSION_NAME; // 版本名称
    public static final String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID"; // APP_ID
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID"; // APP_ID

    /**
     * Default only; init replaces it with the UMENG_CHANNEL manifest meta-data value, which is
     * null if that key is absent.
     */
    public static String MARKET = "68xc"; // 渠道
    public static String SYSVERSION = "";
    public static String MODEL = "";
    public static String SCREEN = "";

    /**
     * Null means no saved login was found; any reader must check for null before use.
     */
    public static LoginModel.DataBean student;

    @Override
    public void onCreate() {
        super.onCreate();
        MobclickAgent.setDebugMode(true);
        // The image loader is configured before push and login restore, so it is ready for the
        // first screen that shows images.
        initImageLoader(getApplicationContext());
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.enable();
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        Util.sout("General.DEVICE_TOKEN", General.DEVICE_TOKEN);

        // Restoring the login and gathering version and device details are independent steps;
        // their order here does not matter.
        setStudent();
        VERSION_NAME = General.getVersion(getApplicationContext());
        init();
    }

    // 获得渠道号、系统版本号、型号
    void init() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MARKET = appInfo.metaData.getString("UMENG_CHANNEL");
        // 系统版本号
        SYSVERSION = Build.VERSION.RELEASE;
        System.out.println("SYSVERSION==============" + SYSVERSION);
        // 型号
        MODEL = Build.MODEL;
        System.out.println("MODEL==============" + MODEL);
    }

    void initImageLoader(Context context) {
        // Uses three worker threads below normal priority. LIFO makes the most recently requested
        // images load first, and only one decoded size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().build();
        // The loader singleton needs this configuration before it can load any image.
        ImageLoader.getInstance().init(config);
    }

    // 设置学员信息
    void setStudent() {
        // Private preferences file whose keys mirror the LoginModel.DataBean fields one for one.
        SharedPreferences spf = getSharedPreferences("system",
                Context.MODE_PRIVATE);
        String name = spf.getString("student_name", "");
        // A missing or empty student_name means no saved login, so student keeps its current
        // value, which is null in a fresh process.
        if (!"".equals(name)) {
            student = new LoginModel.DataBean();
            // Every missing key falls back to 0 or an empty string, so a partial record still
            // yields a student with default values.
            student.setAvailable_predeposit(spf.getFloat("available_predeposit", 0));
            student.setFreeze_predeposit(spf.getFloat("freeze_predeposit", 0));
            student.setIdentity_type(spf.getInt("identity_type", 0));
            student.setIdentity_value(spf.getString("identity_value", ""));
            student.setIp(spf.getString("ip", ""));
            student.setLast_login(spf.getLong("last_login", 0));
            student.setLogin_times(spf.getInt("login_times", 0));
            student.setStudent_id(spf.getInt("student_id", 0));
            student.setStudent_name(spf.getString("student_name", ""));
            student.setStudent_phone(spf.getString("student_phone", ""));
            student.setStudent_image_new(spf.getString("student_image_new", ""));
            student.setStudy_state(spf.getInt("study_state", 0));
            student.setSchool_id(spf.getInt("school_id",0));
            student.setClass_id(spf.getInt("class_id",0));
            student.setAuthxcid(spf.getString("authxcid",""));
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
