package com.zennevel.telematics.client;

import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Interceptor for the sdk to add some http headers after for all request. i.e. Authorization, app token
 */
public class HttpInterceptor implements Interceptor {

    /**
     * May be null, in which case only the three fixed headers are set.
     */
    private HashMap<String, String> extraHeaders;

    // Http headers.
    public static final String HTTP_HEADER_AUTHORISATION = "Authorization";
    /**
     * These are header names only; the values are filled in per request.
     */
    public static final String HTTP_HEADER_USER_AGENT = "User-Agent";
    public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HTTP_HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String HTTP_HEADER_MD5_CHECKSUM = "X-MD5-CHECKSUM";
    public static final String HTTP_HEADER_SUBSCRIPTION_ID = "X-SUBSCRIPTION-ID";
    public static final String HTTP_HEADER_APP_TOKEN = "X-MyDrive-App-Token";

    public static final String MIME_TYPE_GZIP = "application/gzip";
    public static final String MIME_TYPE_JSON = "application/json";

    /**
     * The map is kept by reference, so later changes to it affect later requests.
     */
    HttpInterceptor(HashMap<String, String> headers) {
        this.extraHeaders = headers;
    }

    /**
     * Intercepts the OkHttp network request for and set the app token, user agent for the request.
     *
     * @param chain Interceptor chain.
     * @return Response of the HTTP request.
     * @throws IOException
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Every request gets the same headers; nothing here depends on the URL or method.
        Request originalRequest = chain.request();
        // Set the user agent, app token and authorization headers, then any extra headers.
        final Request.Builder requestBuilder =
                originalRequest.newBuilder()
                        .header(HTTP_HEADER_USER_AGENT, StaticConfig.getUserAgent())
                        .header(HTTP_HEADER_APP_TOKEN, StaticConfig.getAppToken())
                        .header(HTTP_HEADER_AUTHORISATION, DataAgent.getActivatedAuthKey());
        // The user agent is logged with its value; the token and authorization headers only by
        // name.
        Timber.d("Setting header: " + "HTTP_HEADER_USER_AGENT:" + StaticConfig.getUserAgent());
        Timber.d("Setting header: " + "HTTP_HEADER_APP_TOKEN");
        Timber.d("Setting header: " + "HTTP_HEADER_AUTHORISATION");
        // Extras are applied last and header() replaces values, so an extra with the same name
        // overrides a fixed header.
        if (extraHeaders != null) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                Timber.d("Setting header: " + entry.getKey() + entry.getValue());
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(requestBuilder.build());
    }
}
