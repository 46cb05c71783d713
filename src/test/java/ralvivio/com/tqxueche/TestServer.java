package ralvivio.com.tqxueche;

import android.app.Activity;
import android.widget.EditText;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import ralvivio.com.api.Retrofit;
import ralvivio.com.application.MyApplication;
import ralvivio.com.model.LoginModel;
import xconline.XcServer;

/**
 * Test helper: the server of stubs/server, started once in this process, with the app pointed at
 * it; waits for the app's requests and their callbacks; logs the demo student in.
 */
public final class TestServer {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    private static XcServer server;

    public static synchronized XcServer start() {
        if (server == null) {
            // Port 0 takes a free port. Because the method is synchronized, two callers cannot
            // start two servers or set the property twice.
            server = XcServer.start(0);
            System.setProperty("xconline.url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until no request is in flight and no callback is left to deliver. */
    public static void settle() {
        // Called first so that the client read through the single field exists before its
        // dispatcher is asked.
        Retrofit.getApiService();
        Dispatcher dispatcher = dispatcher();
        // Gives up after 10 s; at 10 ms per round, that is at most about 1000 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // All three conditions must hold together. A callback may start another request, and a
            // finished call may still have its callback posted.
            if (dispatcher.getRunningCallCount() == 0 && dispatcher.getQueuedCallCount() == 0
                    && ShadowLooper.shadowMainLooper().isIdle()) {
                return;
            }
            sleep(10);
        }
        throw new AssertionError("requests did not settle");
    }

    /** The demo student, logged in through the app's own client, as LoginActivity does. */
    public static LoginModel.DataBean login() {
        start();
        try {
            // execute() runs on the test thread, outside the dispatcher. A missing body ends in an
            // AssertionError.
            LoginModel model = Retrofit.getApiService().login(PHONE, PASSWORD, 1, "").execute().body();
            MyApplication.student = model.getData();
            return model.getData();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The app's next request finds no server (drop), or is answered a second late. */
    public static void nextRequest(final boolean drop) {
        Retrofit.getApiService();
        final List<Interceptor> interceptors = client().interceptors();
        // The interceptor sits at index 0 so it runs before the app's own interceptors. It removes
        // itself on its first call, so only one request is affected.
        interceptors.add(0, new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                interceptors.remove(this);
                if (!drop) sleep(1000);
                return chain.proceed(drop ? chain.request().newBuilder().url("http://127.0.0.1:1/").build() : chain.request());
            }
        });
    }

    private static Dispatcher dispatcher() {
        return client().getDispatcher();
    }

    private static OkHttpClient client() {
        try {
            Field single = Retrofit.class.getDeclaredField("single");
            single.setAccessible(true);
            return ((retrofit.Retrofit) single.get(null)).client();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored; the sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }
}
