/*
 * Settings screen with four menu rows and a logout button, all handled by one click switch that
 * first logs an analytics event. The update row asks the server whether a newer version exists and
 * shows an optional or forced update dialog. The package is then downloaded on a worker thread and
 * installed only if its package name and signing certificates match the running app; otherwise a
 * handler message carries the failure back to the main thread. Logout clears the "system"
 * preferences and the in-memory student whether or not the server call succeeds, then closes the
 * screen.
 */
package ralvivio.com.tqxueche;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.api.DownLoadManager;
import ralvivio.com.application.MyApplication;
import ralvivio.com.bean.General;
import ralvivio.com.model.BaseModel;
import ralvivio.com.model.VersionupdateModel;
import ralvivio.com.util.Util;
import ralvivio.com.view.CustomDialog;

/**
 * 设置页
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mLinearLayout0; //关于我们
    LinearLayout mLinearLayout1; //版本信息
    LinearLayout mLinearLayout2; //问题反馈
    LinearLayout mLinearLayout3; //检查更新
    Button mButtonQuit; //退出

    /**
     * Store named "system"; the logout paths wipe every key in it, not just login data.
     */
    SharedPreferences preferences; //偏好设置
    Context context;

    /**
     * Progress dialog for the update check; both update callbacks dismiss this field rather than a
     * local variable.
     */
    ProgressDialog dialog = null;
    /**
     * Holds the last address taken from the update response; the "update now" handlers overwrite
     * it with the new-version address before the download starts.
     */
    private String downurl = "";
    /**
     * Download progress dialog, created in downLoadApk and dismissed either by the worker on
     * success or by mHandler on failure.
     */
    private ProgressDialog pd;


    //消息处理
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //提示下载失败
                Toast.makeText(context, "下载错误", Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Loaded before init so that every logout path has a store to clear.
        preferences = getSharedPreferences("system", Context.MODE_PRIVATE);
        context = this;
        init();
    }

    void init() {
        setTitle("设置");

        mLinearLayout0 = (LinearLayout) findViewById(R.id.lin_0);
        mLinearLayout0.setOnClickListener(this);
        mLinearLayout1 = (LinearLayout) findViewById(R.id.lin_1);
        mLinearLayout1.setOnClickListener(this);
        mLinearLayout2 = (LinearLayout) findViewById(R.id.lin_2);
        mLinearLayout2.setOnClickListener(this);
        mLinearLayout3 = (LinearLayout) findViewById(R.id.lin_3);
        mLinearLayout3.setOnClickListener(this);

        mButtonQuit = (Button) findViewById(R.id.btn_quit);
        mButtonQuit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only hides the button when no student is logged in; nothing in this class makes it
        // visible again.
        if (MyApplication.student == null) mButtonQuit.setVisibility(View.GONE); // 不显示
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by the three navigation cases; the update and logout cases leave it
        // unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lin_0:// 关于我们
                HashMap<String, String> map_0 = new HashMap<>();
                map_0.put("关于我们","关于我们");
                // Every row logs the same event id with a one-entry map whose key and value are
                // the row's label, so the rows are told apart by the map.
                MobclickAgent.onEvent(context, General.N4,map_0);
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", "http://www.school-site.example/templets/about/women.html");
                startActivity(intent);
                break;
            case R.id.lin_1:// 版本信息
                HashMap<String, String> map_1 = new HashMap<>();
                map_1.put("版本介绍","版本介绍");
                MobclickAgent.onEvent(context, General.N4,map_1);
                intent.setClass(context, VersionInfActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_2:// 问题反馈
                HashMap<String, String> map_2 = new HashMap<>();
                map_2.put("问题反馈","问题反馈");
                MobclickAgent.onEvent(context, General.N4,map_2);
                intent.setClass(context, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_3:// 检查更新
                HashMap<String, String> map_3 = new HashMap<>();
                map_3.put("检查更新","检查更新");
                MobclickAgent.onEvent(context, General.N4,map_3);
                dialog = Util.getDialog(context, "正在检查更新 ...");
                dialog.show();
                // A null version name skips the request entirely.
                String version_name = General.getVersion(context);
                if (version_name != null) {
                    if (Util.CheckNetwork(context)) {
                        // enqueue runs the request asynchronously and delivers the callbacks on
                        // the main thread, which is why they can show dialogs and toasts directly.
                        ralvivio.com.api.Retrofit.getApiService().getVersionupdate(version_name, General.version_type).enqueue(new retrofit.Callback<VersionupdateModel>() {
                            @Override
                            public void onResponse(Response<VersionupdateModel> response, Retrofit retrofit) {
                                // Both callbacks dismiss the shared field dialog; a second tap on
                                // check-update replaces the field, so only the latest dialog is
                                // dismissed.
                                dialog.dismiss();
                                if (response.code() == 200) {
                                    final VersionupdateModel updateModel = response.body();
                                    // Status 0 means the server offers an update; any other status
                                    // is treated as already being on the latest version.
                                    if (updateModel.getStatus() == 0) {
                                        downurl = updateModel.getData().getVersion_address();
                                        // Type 1 offers an optional update with a postpone button,
                                        // type 2 shows only the update button, and any other type
                                        // shows no dialog at all.
                                        if (updateModel.getData().getUpdate_type() == 1) {
                                            CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
                                            builder.setMessage(updateModel.getData().getUpdate_content());
                                            builder.setTitle("版本更新");
                                            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The download address replaces the one stored from
                                                    // getVersion_address above, so the file comes from
                                                    // getNew_version_address.
                                                    downurl = updateModel.getData().getNew_version_address();
                                                    downLoadApk(downurl);
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create().show();
                                        } else if (updateModel.getData().getUpdate_type() == 2) {
                                            CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
                                            builder.setMessage(updateModel.getData().getUpdate_content());
                                            builder.setTitle("版本更新");
                                            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    downurl = updateModel.getData().getNew_version_address();
                                                    downLoadApk(downurl);
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    } else {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
                                        builder.setMessage("已是最新版本 ...");
                                        builder.setTitle("");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.create().show();
                                    }
                                } else {
                                    // A non-200 HTTP code shows the transport message and the body
                                    // is not read.
                                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                dialog.dismiss();
                                Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Without a network the request is never sent; the dialog is closed at
                        // once.
                        dialog.dismiss();
                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_quit:
                HashMap<String, String> map_quit = new HashMap<>();
                map_quit.put("退出登录","退出登录");
                MobclickAgent.onEvent(context, General.N4,map_quit);
                // A local dialog, separate from the dialog field, so a pending update check keeps
                // its own dialog; it is final so the callbacks can capture it.
                final ProgressDialog dialog = Util.getDialog(context, "退出");
                dialog.show();
                if (Util.CheckNetwork(context)) {
                    //  请求
                    ralvivio.com.api.Retrofit.getApiService().logoutC(General.DEVICE_TOKEN).enqueue(new retrofit.Callback<BaseModel>() {
                        @Override
                        public void onResponse(Response<BaseModel> response, Retrofit retrofit) {
                            //  退出
                            preferences.edit().clear().commit();
                            MyApplication.student = null;
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            //  退出
                            preferences.edit().clear().commit();
                            dialog.dismiss();
                            MyApplication.student = null;
                            finish();
                        }
                    });
                } else {
                    dialog.dismiss();
                    //  退出
                    preferences.edit().clear().commit();
                    MyApplication.student = null;
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下载软件更新包
     */
    protected void downLoadApk(final String downurl) {
        // Horizontal style gives a progress bar; the same dialog is handed to the downloader
        // together with the address.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // Network transfer and file writing run on this worker so the main thread is not blocked.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(downurl, pd);
                    // Waits three seconds after the download returns, before the signature check
                    // and install.
                    sleep(3000);
                    // Only a package matching this app's name and certificates goes to the
                    // installer; a mismatching file is deleted and reported as a download error.
                    if (hasSameSignature(file)) {
                        installApk(file);
                        pd.dismiss();
                    } else {
                        if (file != null) file.delete();
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception, including NameNotFoundException from hasSameSignature, ends
                    // in the same what == 1 failure message.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 检查安装包的包名和签名是否与当前应用一致
     */
    private boolean hasSameSignature(File file) throws PackageManager.NameNotFoundException {
        // A failed download that returned no file counts as a mismatch.
        if (file == null) return false;
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An archive the package manager cannot parse, or one with no signatures, is rejected.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) return false;
        // The package name must equal this app's own before certificates are compared.
        if (!getPackageName().equals(archive.packageName)) return false;
        Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        // Certificates are compared as sets, so order and repeated entries do not matter: own {A}
        // against archive {A} gives true, while archive {A, B} or {B} gives false.
        return own != null && own.length > 0
                && new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
    }

    /**
     * 安装Apk
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type routes this view intent to the system installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 标题栏点击调用返回上一个页面
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen but still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
