/*
 * Static helpers used across the screens, with no shared state apart from the fixed licence-name
 * table. They cover a connectivity check, a non-cancelable progress dialog, a debug log, opening
 * the dialer, mainland mobile-number matching, mapping licence codes to names and hashing text to
 * hex MD5.
 */
package ralvivio.com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: network check, progress dialog, dialling, phone number
 * check, licence names and the md5 of the request signature.
 */
public class Util {

    /**
     * Position i holds the name for code i+1, so "1" is A1 and "9" is C4.
     */
    private static final String[] LICENSE_TYPES = {"A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4"};

    public static boolean CheckNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false; otherwise the result is whether
        // the active network reports itself connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A progress dialog with the message; the caller shows and hides it. */
    public static ProgressDialog getDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Back cannot dismiss it, so every path of the caller must hide it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void sout(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it is logged.
        Log.d(tag, String.valueOf(msg));
    }

    public static void callPhone(String number, Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. So "13812345678"
        // matches, "12812345678" does not, and null gives false.
        return mobiles != null && Pattern.matches("^[1][34578][0-9]{9}$", mobiles);
    }

    /** 驾照类型: "1".."9" → A1..C4, anything else "". */
    public static String getType(String licenseType) {
        // Exact string comparison against "1" to "9", so "01", " 1", null or "10" all give "".
        for (int i = 0; i < LICENSE_TYPES.length; i++) {
            if (String.valueOf(i + 1).equals(licenseType)) {
                return LICENSE_TYPES[i];
            }
        }
        return "";
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0-255 and written as two lowercase hex digits, giving a
                // 32-character result for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or the encoding are rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
