/*
 * Builds an OkHttpClient with TLS set up from SslContextHelper's socket factory paired with
 * CertTrustManager, plus SslContextHelper's hostname verifier. It turns off automatic retry on
 * connection failure and sets a 10 s connect timeout and 20 s read and write timeouts.
 */
package app.fileutil;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import app.cylevio.SafeLog;
import okhttp3.OkHttpClient;
import ssl.CertTrustManager;
import ssl.SslContextHelper;

public class OkHttpClientFactory {
    /**
     * Builds a client with the secure socket factory, hostname verifier and timeouts.
     *
     * @param context context
     * @return the client
     */
    public static OkHttpClient createClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // If building the socket factory throws any of the six caught exceptions, the error is
        // only logged and the client is built without this socket factory, keeping OkHttp's
        // default one.
        try {
            builder.sslSocketFactory(
                SslContextHelper.getSslSocketFactory(context), new CertTrustManager(context));
        } catch (IOException e) {
            SafeLog.error("MLSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SafeLog.error("MLSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (CertificateException e) {
            SafeLog.error("MLSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (KeyStoreException e) {
            SafeLog.error("MLSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (IllegalAccessException e) {
            SafeLog.error("MLSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (KeyManagementException e) {
            SafeLog.error("MLSDK_MODEL_OkHttpClientCreator", e.getMessage());
        }
        // With retryOnConnectionFailure off, retrying is left to callers, such as the
        // three-attempt loops in the download code.
        builder
            .hostnameVerifier(SslContextHelper.hostnameVerifier)
            .retryOnConnectionFailure(false)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS);

        return builder.build();
    }
}
