/*
 * Holds shared constants and mutable statics: the server address, the image cache folder on
 * external storage, share keys and scope, quiz counters, and short string tags for practice
 * sections. getVersion reads versionName from the package manager. The counters and flags are
 * plain statics with no synchronization, shared by every screen that touches them.
 */
package ralvivio.com.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

public class General {

	// 私钥
	public static final String KEY = "YOUR_KEY";
	public static final String ACTION=".action";
	public static final String NOTIFY_URL = "http://203.0.113.10:8083/xc/";
	/**
	 * Built once when the class loads, from the external storage root. The trailing slash lets
	 * file names be appended directly.
	 */
	public static final String DOWNLAOD_IMG_CACHE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/68xc/";//图片存储路径
	public static final String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID"; // APP_ID
	public static final String APP_ID_QQ = "YOUR_QQ_APP_ID"; // APP_ID

	/**
	 * Has no initializer, so it reads null until some code assigns it.
	 */
	public static String DEVICE_TOKEN;// 设备码



	//下面是登陆分享的
	/**
	 * 微博分享
	 */
	public static final String APP_KEY_WEIBO = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://www.sina.com";
	/**
	 * Joined into one comma-separated string with no spaces between the entries.
	 */
	public static final String SCOPE = "email,"
			+ "direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,"
			+ "statuses_to_me_read,follow_app_official_microblog,"
			+ "invitation_write";

	/**
	 * zong, time_s and meizuo have no initializer and start at 0 by Java default; dui, cuo and
	 * DoneSum set 0 explicitly.
	 */
	public static int zong;
	public static int dui = 0;
	public static int cuo = 0;
	public static int time_s;
	public static boolean explain_is_state = false;
	public static int DoneSum = 0;
	public static int meizuo;

	// 版本类型
	public static String version_type="1";


	// 章节练习
	public static String N1 = "n1";
	public static String N1c1="n1c1";
	public static String N1c2="n1c2";
	public static String N1c3="n1c3";
	public static String N1jx="n1jx";
	public static String N1bx="n1bx";
	public static String Jxbx="jxbx";
	public static String Bxzx="bxzx";
	public static String Bxbm="bxbm";
	public static String Tjdd="tjdd";
	public static String Bm68zf="bm68zf";
	public static String Bmzfbzf="bmzfbzf";

	// 模拟考试
	public static String N2 = "n2";
	// 补考
	public static String N3 = "n3";
	public static String N3s1="n3s1";
	public static String N3s2="n3s2";
	public static String N3s3="n3s3";
	public static String Yy68zf="yy68zf";
	public static String Yyzfbzf="yyzfbzf";

	// 每日一考
	public static String N4 = "n4";

	// 顺序练习
	public static String S1 = "s1";

	// 登录页面
	public static String log="login";

	/**
	 * 获取版本信息，失败时返回null
	 */
	public static String getVersion(Context mContext) {

		// Any failure, such as NameNotFoundException, is caught and logged, and null is returned
		// instead of an exception. MyApplication stores that null as is.
		String version = null;
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
