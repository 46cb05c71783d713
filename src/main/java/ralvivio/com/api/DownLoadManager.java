/*
 * Downloads a file over HTTP into update.apk at the root of external storage, reports progress in
 * bytes to the given dialog, and returns the written file.
 */
package ralvivio.com.api;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包: 存到外部存储, 进度写进ProgressDialog
 */
public class DownLoadManager {

    /**
     * 在子线程调用; 外部存储不可用时返回null
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        // The dialog's maximum comes from the Content-Length header, so maximum and progress are
        // both counted in bytes.
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        // Each pass writes up to 1024 bytes and moves progress to the running total, e.g. a
        // 3000-byte body read in full chunks goes 1024, 2048, 3000.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        conn.disconnect();
        return file;
    }
}
