package com.zennevel.telematics.core;

import android.util.Base64;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;
import com.zennevel.telematics.utils.Digest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import timber.log.Timber;

/**
 * <h3> HTTPJSONRequest - JSON wrapper of HTTP request handling </h3>
 * <p/>
 * HTTPJsonRequest implements basic HTTP functions using the Apache HTTP client.
 * HTTP header support is provided for auth token, app token, data content type,
 * MD5 checksum and subscription id.  JSON responses from the server are decoded
 * with Gson.
 */
public class HTTPJSONRequest {
    /**
     * HTTPJSONRequest constructor
     * URL is setup, etc
     */
    public HTTPJSONRequest(String aUrl) {
        // Setup the URL and the HTTP objects...
        setUp(aUrl);

        // Create the authentication key to prep for requests
        mAuthKey = createAuthKey();
    }

    public HTTPJSONRequest(String aUrl, String authKey) {
        // Setup the URL and the HTTP objects...
        setUp(aUrl);

        // The given key is used verbatim as the Authorization header, and no trip key lookup is
        // done.
        mAuthKey = authKey;
    }

    /**
     * Built once in the constructor from the trip key present at that moment, so a later trip key
     * change is not seen by this instance; setUrl keeps the old key too. A trip key abc gives the
     * credentials "abc:", with an empty password after the colon.
     */
    private static String createAuthKey() {
        // Basic auth built from the trip key with an empty password
        String auth = "basic ";
        String credentials = DataAgent.getTripKey() + ":";
        // trim strips any whitespace the encoder leaves around the value, so none ends up in the
        // header.
        auth += Base64.encodeToString(credentials.getBytes(), Base64.DEFAULT).trim();
        Timber.d("Using authorization header");
        return auth;
    }

    /**
     * Sets up key non-request variables used by the class.
     *
     * @param aUrl - The URL to use for the requests
     */
    private void setUp(String aUrl) {
        Timber.d("setUp( url = '" + aUrl + "' )");

        // Save the internals
        mURL = aUrl;

        // Create the client and request object...
        if (TelematicsCore.getSSLPinningStatus()) {
            // Create/register scheme
            HttpParams params = new BasicHttpParams();
            Timber.d("Using SSL Pinning");
            try {
                // Create the client and request object...
                KeyStore trustStore = KeyStore.getInstance("BKS");
                SchemeRegistry schemeRegistry = new SchemeRegistry();

                // Load the pinned certificate key store
                InputStream instream = TelematicsCore.getSSLCertificateStream();
                trustStore.load(instream, TelematicsCore.getSSLPinningKeyStoreSecret().toCharArray());

                // Register the https scheme
                schemeRegistry.register(new Scheme("https", new SSLSocketFactory(trustStore), 443));
                // Assign the clientManage to a DefaultHttpClient with the scheme registration
                ThreadSafeClientConnManager clientMan = new ThreadSafeClientConnManager(params, schemeRegistry);
                mHTTPClient = new DefaultHttpClient(clientMan, params);
            } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException | KeyManagementException | UnrecoverableKeyException e) {
                e.printStackTrace();
                throw new IllegalStateException("Unable to set up SSL pinning", e);
            }
        } else {
            mHTTPClient = new DefaultHttpClient();
        }

        // The POST and PUT objects are reused by every call until the next setUp. Each call
        // overwrites the headers and entity it sets and removes the content encoding, content type
        // and MD5 headers it does not send, and setUp replaces both objects.
        mHTTPPost = new HttpPost(aUrl);
        mHTTPPut = new HttpPut(aUrl);
    }

    /**
     * Generates a HTTP GET request to the stored URL.
     * <p/>
     * The method attaches the authentication token to the request.
     *
     * @return HTTP error code returned from the server
     * @throws ClientProtocolException
     * @throws IOException
     */
    public int get() throws ClientProtocolException, IOException {
        HttpGet httpGet = new HttpGet(mURL);
        attachCommonHeadersForData(httpGet, null);
        // Cleared before execute so that getResponseAsString reads this call's entity rather than
        // returning text cached from an earlier call on the same instance.
        mResponseAsString = null;    // Resetting cache string

        // Make the call
        int httpStatusCode = execute(httpGet);

        return httpStatusCode;
    }

    /**
     * Generates a HTTP POST request to the stored URL.
     * <p/>
     * The method attaches the authentication token to the request and passes
     * a valid MD5 string of the JSON request data to the request.
     *
     * @param requestData JSON request data as a string of text to be sent to
     *                    the server.
     * @throws ClientProtocolException
     * @throws IOException
     */
    public int post(String requestData) throws ClientProtocolException, IOException {
        attachCommonHeadersForData(mHTTPPost, requestData);
        mHTTPPost.removeHeaders(HTTP_HEADER_CONTENT_ENCODING);
        attachPostEntity(requestData.getBytes());
        mResponseAsString = null;    // Resetting cache string

        // Make the call
        int httpStatusCode = execute(mHTTPPost);

        return httpStatusCode;
    }

    /**
     * Generates a HTTP PUT request to the stored URL.
     * <p/>
     * The method attaches the authentication token to the request and passes
     * a valid MD5 string of the JSON request data to the request.
     *
     * @param requestData JSON request data as a string of text to be sent to
     *                    the server.
     * @throws ClientProtocolException
     * @throws IOException
     */
    public int put(String requestData) throws ClientProtocolException, IOException {
        attachCommonHeadersForData(mHTTPPut, requestData);
        attachPutEntity(requestData.getBytes());
        mResponseAsString = null;    // Resetting cache string

        // Make the call
        return execute(mHTTPPut);
    }

    public int postGzipped(byte[] aGZippedContent, String aContentMD5) throws ClientProtocolException, IOException {
        attachCommonHeaders(mHTTPPost, aContentMD5);
        // Special headers
        mHTTPPost.setHeader(HTTP_HEADER_CONTENT_ENCODING, CONTENT_ENCODING_GZIP);
        attachPostEntity(aGZippedContent);
        mResponseAsString = null;    // Resetting cache string

        // Make the call
        int httpStatusCode = execute(mHTTPPost);

        return httpStatusCode;
    }

    public int postGzipped(File aGzipFileToSend) throws ClientProtocolException, IOException {
        attachCommonHeaders(mHTTPPost, null);
        // Special headers
        mHTTPPost.setHeader(HTTP_HEADER_CONTENT_ENCODING, CONTENT_ENCODING_GZIP);
        attachPostEntity(aGzipFileToSend);
        mResponseAsString = null;    // Resetting cache string

        // Make the call
        int httpStatusCode = execute(mHTTPPost);

        return httpStatusCode;
    }

    private int execute(HttpUriRequest aRequest) throws ClientProtocolException, IOException {
        // Execute the request and get the HTTPResponse...
        mHTTPResponse = mHTTPClient.execute(aRequest);

        // ...get the status code from the HTTPResponse...
        StatusLine statusLine = mHTTPResponse.getStatusLine();
        int nStatusCode = statusLine.getStatusCode();
        Timber.d("HTTP status code = " + nStatusCode);

        // Outside the 2xx range, the error body is read here and cached in mResponseAsString. A
        // response entity stream can only be read once, so callers can still get this body from
        // getResponseAsString afterwards.
        if ((nStatusCode < HTTP_STATUS_CODE_MIN_OK) || (nStatusCode > HTTP_STATUS_CODE_MAX_OK)) {
            String strResp = getResponseAsString();
            Timber.e(strResp);
        }

        // Return the status code
        return nStatusCode;
    }

    /**
     * Creates and attaches the HTTP header necessary for MyDrive Web Services
     *
     * @param aRequest HTTP request object to attach headers to
     * @param md5      MD5 checksum of the request data, or null if there is none
     */
    private void attachCommonHeaders(HttpUriRequest aRequest, String md5) {
        Timber.d("Assigning content headers");

        // User agent header
        aRequest.setHeader(HTTP_HEADER_USER_AGENT, StaticConfig.getUserAgent());

        aRequest.setHeader(HTTP_HEADER_APP_TOKEN, StaticConfig.getAppToken());
        aRequest.setHeader(HTTP_HEADER_AUTHORISATION, mAuthKey);

        Timber.d("Auth header set");
        Timber.d("AppToken set");

        // Put the content type and the digest of the request data in the headers.
        if (md5 != null) {
            // The JSON content type and MD5 are only sent when a digest is given. A GET, or
            // postGzipped with a file, carries neither header.
            aRequest.setHeader(HTTP_HEADER_CONTENT_TYPE, MIME_TYPE_JSON);
            aRequest.setHeader(HTTP_HEADER_MD5_CHECKSUM, md5);
        } else {
            aRequest.removeHeaders(HTTP_HEADER_CONTENT_TYPE);
            aRequest.removeHeaders(HTTP_HEADER_MD5_CHECKSUM);
        }

        // If we have a subscription, set that header
        String subId = DataAgent.getSubscriptionId();
        // The subscription header is only set once a subscription id exists.
        if (subId != null) {
            aRequest.setHeader(HTTP_HEADER_SUBSCRIPTION_ID, subId);
        }

    }

    private void attachCommonHeadersForData(HttpUriRequest aRequest, String aContent) {
        // Null content means no digest, which is how GET goes out without a body checksum.
        String md5 = aContent != null ? Digest.digestMd5(aContent) : null;
        attachCommonHeaders(aRequest, md5);
    }

    private void attachPostEntity(byte[] httpBody) {
        Timber.d("attachEntity( body )");
        Timber.d("Body Contents: " + httpBody);

        // Build the request entity
        ByteArrayEntity body = new ByteArrayEntity(httpBody);
        body.setContentType(MIME_TYPE_JSON);
        // Disable chunked encoding...
        body.setChunked(false);
        mHTTPPost.setEntity(body);
    }

    private void attachPostEntity(File fileWithHttpBody) {
        Timber.d("attachEntity( file )");

        // Make an http Entity in lieu of a byte array
        FileEntity fileEntity = new FileEntity(fileWithHttpBody, MIME_TYPE_GZIP);
        mHTTPPost.setEntity(fileEntity);
    }

    private void attachPutEntity(byte[] httpBody) {
        Timber.d("attachPutEntity()");
        ByteArrayEntity body = new ByteArrayEntity(httpBody);
        body.setContentType(MIME_TYPE_JSON);
        // Disable chunked encoding...
        body.setChunked(false);

        mHTTPPut.setEntity(body);
    }

    //
    // Resultant decoding methods...
    //

    /**
     * getResponseAsString - converts the response entity into a string
     *
     * @return unmunged HTTP JSON response as a Java string
     * @throws IOException
     */
    String getResponseAsString() throws IOException {
        // The first call consumes the entity stream and later calls return the cached text. The
        // result is never null: "<no response>" stands in when there is no response or entity.
        if (mResponseAsString == null) {
            String resultString = "<no response>";
            // Get the response as a string
            HttpResponse response = getResponse();

            if (response != null) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inStream;

                    // Get the response content
                    inStream = entity.getContent();

                    // IOUtils.copy into a Writer decodes the bytes with the platform default
                    // charset.
                    resultString = streamToString(inStream);
                }
            }
            mResponseAsString = resultString;

            Timber.d("HTTP mResponseAsString = " + mResponseAsString);
        }

        return mResponseAsString;
    }

    /**
     * decodeResponseAs - converts the given JSON response string to Java
     *
     * @return Resultant Java object
     * @throws IOException
     * @throws JsonSyntaxException
     * @throws IllegalStateException
     */
    public <E> E decodeResponseAs(String jsonResponseString, Class<E> jsonDataClass) throws JsonSyntaxException, IllegalStateException, IOException {
        E result = null;

        Timber.d("decodeResponseAs( jsonResponseString = '" + jsonResponseString + "', jaonDataClass = " + jsonDataClass.getSimpleName() + " )");

        // Generate the decoded object
        if (jsonResponseString == null) {
            Timber.d("  Unable to decode JSON response: no response string");
        } else if (mHTTPResponse == null) {
            Timber.d("  Unable to decode JSON response: no HTTP response");
        } else {
            Gson gson = new Gson();
            result = gson.fromJson(jsonResponseString, jsonDataClass);
        }

        // Return the result
        return result;
    }


    public <E> E decodeResponseAs(Class<E> jsonDataClass) throws JsonSyntaxException, IllegalStateException, IOException {
        Timber.d("decodeResponseAs( jsonDataClass = " + jsonDataClass.getSimpleName() + " )");
        return decodeResponseAs(getResponseAsString(), jsonDataClass);
    }

    /**
     * decodeResponseAs - converts the JSON HTTP response to Java, using a
     * Java type rather than a Java class.
     *
     * @return Resultant Java object
     * @throws IOException
     * @throws JsonSyntaxException
     * @throws IllegalStateException
     */
    public <E> E decodeResponseAs(Type type) throws JsonSyntaxException, IllegalStateException, IOException {
        E result = null;

        // As long as we actually got a response...
        if (mHTTPResponse != null) {
            String jsonString = getResponseAsString();
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, type);
        }

        // Return the result
        return result;
    }

    public HttpResponse getResponse() {
        return mHTTPResponse;
    }

    /**
     * Rebuilds the client and both request objects, dropping any headers and entities set earlier.
     * The auth key and the last response are kept.
     */
    public void setUrl(String aUrl) {
        setUp(aUrl);
    }

    public String getUrl() {
        return mURL;
    }

    public String getAuthKey() {
        return mAuthKey;
    }

    //
    // Helper functions
    //
    private String streamToString(InputStream aStream) throws IOException {
        // Returned as-is when the stream is null, so callers get text, not null.
        String resultString = "<null input stream>";

        if (aStream != null) {
            StringWriter writer = new StringWriter();
            IOUtils.copy(aStream, writer);
            resultString = writer.toString();
        }

        return resultString;
    }

    //
    // HTTP Protocol constants...
    //
    public static final int HTTP_STATUS_CODE_OK = 200;
    /**
     * Together with MAX_OK, this is the success range that execute checks (200 to 299
     * inclusive).
     */
    public static final int HTTP_STATUS_CODE_MIN_OK = 200;
    public static final int HTTP_STATUS_CODE_MAX_OK = 299;
    public static final int HTTP_STATUS_CODE_MIN_SERVER_ERROR = 500;
    public static final int HTTP_STATUS_CODE_MAX_SERVER_ERROR = 599;
    public static final int HTTP_STATUS_CODE_MIN_CLIENT_ERROR = 400;
    public static final int HTTP_STATUS_CODE_MAX_CLIENT_ERROR = 499;
    public static final int HTTP_STATUS_CODE_BAD_REQUEST = 400;
    public static final int HTTP_STATUS_CODE_CREATED = 201;
    public static final int HTTP_STATUS_CODE_UNAUTHORISED = 401;
    public static final int HTTP_STATUS_CODE_FORBIDDEN = 403;
    public static final int HTTP_STATUS_CODE_NOT_FOUND = 404;
    public static final int HTTP_STATUS_CODE_CONFLICT = 409;
    public static final int HTTP_STATUS_CODE_SERVICE_UNAVAILABLE = 503;

    private static final String HTTP_HEADER_APP_TOKEN = "X-MyDrive-App-Token";
    private static final String HTTP_HEADER_AUTHORISATION = "Authorization";
    private static final String HTTP_HEADER_MD5_CHECKSUM = "X-MD5-CHECKSUM";
    private static final String HTTP_HEADER_SUBSCRIPTION_ID = "X-SUBSCRIPTION-ID";

    private static final String MIME_TYPE_JSON = "application/json";
    private static final String MIME_TYPE_GZIP = "application/gzip";

    private static final String HTTP_HEADER_USER_AGENT = "User-Agent";

    private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";

    // GZip support header
    private static final String HTTP_HEADER_CONTENT_ENCODING = "Content-Encoding";
    private static final String CONTENT_ENCODING_GZIP = "gzip";

    // Strings for various errors
    public static final String ERROR_MESSAGE_INVALID_ERROR_TYPE = "Invalid error type";

    // Internal members
    private String mURL;
    private String mAuthKey;

    // Server response
    private HttpClient mHTTPClient;
    private HttpResponse mHTTPResponse;
    private String mResponseAsString;

    // HTTP Requests... we have two to decide between POST and PUT calls...
    private HttpPost mHTTPPost;
    private HttpPut mHTTPPut;
}
