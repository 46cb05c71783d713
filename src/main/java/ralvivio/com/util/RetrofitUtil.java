/*
 * Lazily builds one Retrofit instance for BASE_URL with a Gson converter and caches the ApiService
 * proxy it creates, so later calls return the same object. getClint builds an OkHttpClient with
 * one interceptor that passes each request on unchanged.
 */
package ralvivio.com.util;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

import ralvivio.com.api.ApiService;

public class RetrofitUtil {

    public static final String BASE_URL = "http://192.168.1.245:8080/";

    private static Retrofit single = null;
    private static ApiService apiService = null;

    public static ApiService getApiService() {
        // The outer check skips all work once the service exists. The inner check reuses single if
        // it was already built.
        if (apiService == null) {
            if (single == null) {
                // Relative paths declared in ApiService resolve against BASE_URL, and the Gson
                // converter maps JSON bodies to and from Java objects.
                single = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            apiService = single.create(ApiService.class);
        }
        return apiService;
    }

    private static OkHttpClient getClint() {
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request);
            }
        });
        return client;
    }

}
