package com.zennevel.telematics.client;

import com.zennevel.sdk.TelematicsCore;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 * Allows okhttp client to connect to MyDrive Servers using an SSL socket factory built from a pinned trust keystore.
 */
public class MDSSLTrust {

    /**
     * Gets an OkHttp client builder which, when SSL pinning is enabled, trusts only the certificates of the .bks keystore.
     *
     * @return OkHttpClient Builder
     */
    public static OkHttpClient.Builder trustSSLCertificateClient() {
        // With pinning off, the plain builder is returned and the platform's default trust
        // applies.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (TelematicsCore.getSSLPinningStatus()) {
            try {
                // The certificate stream and keystore secret both come from TelematicsCore.
                Timber.d("Using SSL Pinning");
                // Get secured SSLContext from trust keystore certificate.
                SSLContext trustedSSLContext = generateSSLSocket(TelematicsCore.getSSLCertificateStream());
                // Trust only the pinned certificates.
                builder.sslSocketFactory(trustedSSLContext.getSocketFactory());
            } catch (Exception exc) {
                exc.printStackTrace();
                // Any failure aborts client creation rather than falling back to default trust.
                throw new IllegalStateException("Unable to set up SSL pinning", exc);
            }
        }
        return builder;
    }

    /**
     * Creates an SSL context from a trust keystore.
     *
     * @return SSL context trusting the keystore's certificates.
     */
    public static SSLContext generateSSLSocket(InputStream certificateStream) throws Exception {
        // Holds trusted certificates.
        KeyStore ksTrust = KeyStore.getInstance("BKS");
        // We load the keystore containing the bks certificate.
        ksTrust.load(certificateStream, TelematicsCore.getSSLPinningKeyStoreSecret().toCharArray());
        // The keystore must be in BKS format and open with the pinning secret; its certificates
        // become the only trust anchors.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ksTrust);

        // Create an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and null random leave those to the provider defaults; only trust is
        // customised.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }
}
