/*
 * Checks that the app's API client adds identity headers and a token that a server can recompute
 * from the request alone. A local HttpServer records one change-password call sent through
 * Retrofit on that client. The test then rebuilds the token from the form fields and the timestamp
 * header and compares the two. The static MyApplication.student supplies authxcid and is cleared
 * afterwards.
 */
package ralvivio.com.tqxueche;

import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import ralvivio.com.api.ApiService;
import ralvivio.com.api.Retrofit;
import ralvivio.com.application.MyApplication;
import ralvivio.com.model.LoginModel;
import retrofit.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetrofitSignatureTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The app's client signs a request so that a server recomputing the token from the body agrees. */
    @Test
    public void requestCarriesTokenAServerCanCheck() throws Exception {
        // The handler runs on the server's thread, so captured values pass to the test thread
        // through AtomicReference.
        final AtomicReference<com.sun.net.httpserver.Headers> headers = new AtomicReference<>();
        final AtomicReference<String> body = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers.set(exchange.getRequestHeaders());
            body.set(read(exchange.getRequestBody()));
            byte[] reply = "{\"status\":0,\"msg\":\"ok\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        try {
            LoginModel.DataBean student = new LoginModel.DataBean();
            student.setAuthxcid("abc123");
            MyApplication.student = student;
            // invoke(null) below requires getClint to be static; setAccessible lifts its access
            // check.
            Method getClint = Retrofit.class.getDeclaredMethod("getClint");
            getClint.setAccessible(true);
            ApiService api = new retrofit.Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/xconline/")
                    .client((OkHttpClient) getClint.invoke(null))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiService.class);
            // execute() blocks until the reply, and by then the handler has stored headers and
            // body. The space, the & and the non-ASCII text force percent-encoding, so the decode
            // step below matters.
            api.change_password("13800000000", "a b&c", "新密码").execute();

            // TreeMap orders fields by name, so for b=2&a=1 the signed string is a=1&b=2. A pair
            // without = gets an empty value.
            Map<String, String> sorted = new TreeMap<>();
            for (String pair : body.get().split("&")) {
                String[] kv = pair.split("=");
                sorted.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            String timestamp = headers.get().getFirst("timestamp");
            assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) < 60000);
            // Decoding happens after joining, so a value sent as a+b%26c is hashed as a b&c.
            String base64 = Base64.getEncoder().encodeToString(
                    (timestamp + URLDecoder.decode(signed.toString(), "UTF-8")).getBytes("UTF-8"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(base64.getBytes("UTF-8"));
            // BigInteger(1, ...) reads the digest as positive, and %032x puts back leading zeros,
            // giving 32 lowercase hex digits.
            assertEquals(String.format("%032x", new BigInteger(1, md5)), headers.get().getFirst("token"));
            assertEquals("abc123", headers.get().getFirst("authxcid"));
            assertEquals("android", headers.get().getFirst("platform"));
            assertEquals("1.0", headers.get().getFirst("version"));
            assertEquals("68xc", headers.get().getFirst("market"));
            assertEquals("0", headers.get().getFirst("appsource"));
        } finally {
            // Runs even when an assertion fails, so the shared student is cleared and the port
            // freed.
            MyApplication.student = null;
            server.stop(0);
        }
    }

    /**
     * Reads to end of stream, where read returns -1, and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
