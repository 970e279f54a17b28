package com.zennevel.telematics.client;

import android.util.Base64;

import com.zennevel.telematics.utils.Crypt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import timber.log.Timber;

/**
 * Replaces each request body with its encrypted text and adds a Basic Authorization header built
 * from the stored user id and password.
 */
public class AESInterceptor implements Interceptor {

    private String authUser;
    private String authPassword;
    private String key;

    /**
     * Constructor.
     *
     * @param authLogin    User id.
     * @param authPassword Password.
     * @param secretKey    Secret key.
     */
    AESInterceptor(String authLogin, String authPassword, String secretKey) {
        // Values are kept as given; a null user or password turns into the text "null" inside the
        // credentials.
        this.authUser = authLogin;
        this.authPassword = authPassword;
        this.key = secretKey;
    }


    /**
     * Intercepts the Network request to encrypt its body using AES.
     *
     * @param chain Interceptor chain.
     * @return Response of the HTTP request.
     * @throws IOException
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        RequestBody oldBody = originalRequest.body();

        //Read request body
        Buffer buffer = new Buffer();
        // The whole body is buffered in memory and read back as UTF-8 text before encryption.
        oldBody.writeTo(buffer);
        String strOldBody = buffer.readUtf8();

        //Encrypt the request body
        String strNewBody = Crypt.getTextEncodeWithoutLineSeparator(strOldBody, key);

        //Set mediatype
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");

        //Create new encrypted body
        RequestBody body = RequestBody.create(mediaType, strNewBody);

        //Create the auth string value
        final String credentials = authUser + ":" + authPassword;
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        final byte[] encBytes = Base64.encode(credentials.getBytes(), android.util.Base64.DEFAULT);
        // Base64.DEFAULT wraps long output with line breaks; they are removed so the header value
        // stays on one line.
        final String base64Login = new String(encBytes).replaceAll(System.getProperty("line.separator"), "");

        // Set the basic auth header and replace the body with the encrypted one.
        final Request.Builder requestBuilder =
                originalRequest.newBuilder()
                        .header("Authorization", "Basic " + base64Login)
                        .method(originalRequest.method(), body);
        // Only the header name is logged, never the credentials.
        Timber.d("Setting header: " + "Authorization");

        // The method is kept; header() replaces any Authorization value already on the request.
        return chain.proceed(requestBuilder.build());
    }
}
