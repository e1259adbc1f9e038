package obnotix.app.hdwallpaper.utils;

import java.util.concurrent.TimeUnit;

import l.b0;
import l.d0;
import l.e0;

public class HttpClient {
    /**
     * Sends params as the request body and returns the response body as text, or "" when any
     * exception occurs.
     */
    public static String execute(String url, e0 params) {
        b0.a configurationBuilder = new b0.a();
        // Sets both timeouts to 60 seconds; a new client is built on every call.
        configurationBuilder.G(60000L, TimeUnit.MILLISECONDS);
        configurationBuilder.H(60000L, TimeUnit.MILLISECONDS);
        b0 okHttpClient = configurationBuilder.a();
        d0.a requestBuilder = new d0.a();
        requestBuilder.h(url);
        requestBuilder.f(params);
        d0 request = requestBuilder.a();
        try {
            return okHttpClient.a(request).i().a().E();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }
}
