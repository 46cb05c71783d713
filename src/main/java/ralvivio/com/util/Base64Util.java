package ralvivio.com.util;

import android.util.Base64;

/**
 * Standard Base64 without line breaks, as the request signature uses it.
 */
public class Base64Util {

    /**
     * NO_WRAP keeps the whole output on one line with no trailing newline.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
