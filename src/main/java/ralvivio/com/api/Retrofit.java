/*
 * Builds one shared ApiService and signs every request it sends. getApiService lazily creates a
 * single Retrofit instance with a custom OkHttp client and a Gson converter. The client's
 * interceptor reads the form body, uses split to sort its parameters by key, and puts a
 * millisecond timestamp in front. It then Base64-encodes and MD5-hashes that text and sends the
 * hash with the timestamp and device details as headers.
 */
package ralvivio.com.api;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.Buffer;

import retrofit.GsonConverterFactory;

import ralvivio.com.application.MyApplication;
import ralvivio.com.util.Base64Util;
import ralvivio.com.util.Util;

public class Retrofit {
    /**
     * The xconline.url system property overrides the default. Retrofit needs the URL to end in a
     * slash so the relative paths in ApiService resolve under it.
     */
    public static final String BASE_URL = System.getProperty("xconline.url", "http://203.0.113.10:80/xconline/");
    private static retrofit.Retrofit single = null;
    private static ApiService apiService = null;

    /**
     * Being synchronized stops two threads from each building an instance. After the first call,
     * the same ApiService is always returned.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            if (single == null) {
                single = new retrofit.Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .client(getClint())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            apiService = single.create(ApiService.class);
        }
        return apiService;
    }

    private static OkHttpClient getClint() {
        OkHttpClient client = new OkHttpClient();
        //添加拦截器
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //原始请求
                Request original = chain.request();
                // A request with no body reads as "", so only the timestamp is signed.
                String args = bodyToString(original.body());
                args = split(args);
                String timestamp = "" + System.currentTimeMillis();
                //签名：md5(base64(时间戳 + 排序后的参数))
                args = Base64Util.encode((timestamp + URLDecoder.decode(args)).getBytes());
                String token = Util.md5(args);
                // Before a student is set, the authxcid header is still sent, with an empty value.
                String authxcid = "";
                if (MyApplication.student != null) {
                    authxcid = MyApplication.student.getAuthxcid();
                }
                //添加自定义的头部
                Request request = original.newBuilder()
                        .header("token", token)
                        .header("timestamp", timestamp)
                        .header("authxcid", authxcid)
                        .header("platform", "android")
                        .header("version", MyApplication.VERSION_NAME)
                        .header("appsource", "0")
                        .header("market", MyApplication.MARKET)
                        .header("sysversion", MyApplication.SYSVERSION)
                        .header("model", MyApplication.MODEL)
                        .header("screen", MyApplication.SCREEN)
                        .build();
                return chain.proceed(request);
            }
        });
        return client;
    }

    /**
     * Rebuilds the form text with keys in sorted order. A repeated key keeps its last value, and a
     * pair with no "=" gets an empty value. For "k=a=b", only "a" is kept.
     */
    private static String split(String args) {
        Map<String, String> map = new HashMap<>();
        if (args != null && !"".equals(args)) {
            String[] argArray = args.split("&");
            for (String s : argArray) {
                String[] keyValue = s.split("=");
                if (keyValue.length == 1) {
                    map.put(keyValue[0], "");
                } else {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }

        //返回一个包含所有key-value的Set集合
        Set<Map.Entry<String, String>> allset = map.entrySet();
        List<Map.Entry<String, String>> list = new ArrayList<>(allset);
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
                // Keys are compared with String.compareTo, so uppercase letters sort before
                // lowercase ones.
                return mapping1.getKey().compareTo(mapping2.getKey());
            }
        });
        StringBuffer newArgs = new StringBuffer();
        for (Map.Entry<String, String> mapping : list) {
            newArgs.append("&");
            newArgs.append(mapping.getKey());
            newArgs.append("=");
            newArgs.append(mapping.getValue());
        }
        // With no parameters the buffer stays empty. Otherwise substring(1) drops the leading "&".
        if (newArgs.length() == 0) {
            return "";
        }
        return newArgs.toString().substring(1);
    }

    /**
     * On IOException, a fixed fallback text is returned and then signed as if it were the body.
     */
    public static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null) {
                copy.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

}
