/*
 * Holds the hostname verifier used by the SDK's HTTP clients and builds TLS socket factories that
 * check server chains through CertTrustManager.
 */
package ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import tls.hostname.DefaultHostnameVerifier;

/**
 * TLS settings of the SDK's HTTP clients.
 */
public final class SslContextHelper {
    /**
     * Checks the server's certificate names against the host.
     */
    public static HostnameVerifier hostnameVerifier = DefaultHostnameVerifier.INSTANCE;

    private SslContextHelper() {
    }

    /**
     * A TLS socket factory over {@link CertTrustManager}.
     */
    public static SSLSocketFactory getSslSocketFactory(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        // Each call builds a new context, and so a new trust manager.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null random source lets the
        // provider choose its default.
        sslContext.init(null, new TrustManager[] {new CertTrustManager(context)}, null);
        return sslContext.getSocketFactory();
    }
}
