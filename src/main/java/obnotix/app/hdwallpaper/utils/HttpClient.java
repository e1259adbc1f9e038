/*
 * Sends a blocking POST with the given body to a URL and returns the response body as text. Each
 * call builds a new OkHttpClient with 60-second read and write timeouts. Any exception is printed
 * and turned into an empty string.
 */
package obnotix.app.hdwallpaper.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {
    public static String execute(String url, RequestBody params) {
        OkHttpClient.Builder configurationBuilder = new OkHttpClient.Builder();
        configurationBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        configurationBuilder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = configurationBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(params);
        Request request = requestBuilder.build();
        try {
            // The HTTP status is not checked, so an error page's body is returned like a success.
            // On Android this blocking call has to run off the main thread.
            return okHttpClient.newCall(request).execute().body().string();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }
}
