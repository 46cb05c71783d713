/*
 * Stand-in for the xUtils HTTP client (com.lidroid.xutils.HttpUtils), of which the app only uses
 * download(): a plain HTTP GET on a worker thread into the target file, the outcome delivered to the
 * callback on the main thread. autoResume continues a partial file with a Range request; autoRename
 * is accepted and the target name kept.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing and never reports progress, unlike xUtils, whose download returns an
     * HttpHandler for cancelling and calls onLoading.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         boolean autoRename, final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    boolean resume = autoResume && file.exists() && file.length() > 0;
                    if (resume) {
                        connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
                    }
                    int code = connection.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, connection.getResponseMessage());
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file, resume && code == 206);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
