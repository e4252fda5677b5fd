/*
 * Builds a Retrofit-backed RestClient for one base URL: getRestClient chooses the URL,
 * buildHttpClient supplies an OkHttp client with the custom TLS socket factory, trust manager and
 * hostname verifier, and Retrofit adds a scalars converter. The RequestContext made in the
 * constructor provides the Android context for TLS setup and the config whose service URLs serve
 * as the fallback.
 */
package app.rest;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLAppConfig;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cylevio.SafeLog;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import ssl.CertTrustManager;
import ssl.SslContextHelper;

/**
 * RestClient Provider
 *
 */
public abstract class RestClientProvider {
    /**
     * Created once per provider; both buildHttpClient and getRestClient read it.
     */
    protected RequestContext requestContext;

    public RestClientProvider(MLApplication application) {
        requestContext = new RequestContext(application);
    }

    /**
     * Every call builds a new client with 20-second connect, read and write timeouts. If any
     * listed exception is thrown while setting up TLS, it is only logged and the client is still built
     * without that setting.
     */
    private OkHttpClient buildHttpClient() {
        Context context = requestContext.getContext();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        try {
            httpClientBuilder.sslSocketFactory(SslContextHelper.getSslSocketFactory(context), new CertTrustManager(context));
        } catch (IOException e) {
            SafeLog.error("AbstractRestClientProvider", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SafeLog.error("AbstractRestClientProvider", e.getMessage());
        } catch (CertificateException e) {
            SafeLog.error("AbstractRestClientProvider", e.getMessage());
        } catch (KeyStoreException e) {
            SafeLog.error("AbstractRestClientProvider", e.getMessage());
        } catch (IllegalAccessException e) {
            SafeLog.error("AbstractRestClientProvider", e.getMessage());
        } catch (KeyManagementException e) {
            SafeLog.error("AbstractRestClientProvider", e.getMessage());
        }
        // 20-second connect, read and write timeouts
        httpClientBuilder.hostnameVerifier(SslContextHelper.hostnameVerifier)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS);
        return httpClientBuilder.build();
    }

    public RestClient getRestClient(String driverUrl) {
        try {
            // Kept when there is neither a usable driverUrl nor a first service URL; Retrofit's
            // baseUrl throws IllegalArgumentException for it, and that exception is rethrown to
            // the caller.
            String baseUrl = "Unkonwn";
            // A non-empty driverUrl wins; null or "" falls back to the config's first service URL,
            // so driverUrl "" with service URLs [a, b] uses a.
            if (driverUrl != null && !"".equals(driverUrl)) {
                baseUrl = driverUrl;
            } else {
                MLAppConfig config = requestContext.getConfig();
                if (config != null) {
                    List<String> list = config.getServiceUrls();
                    if (list != null && !list.isEmpty()) {
                        baseUrl = list.get(0);
                    }
                }
            }
            // Each call builds a new Retrofit and a new OkHttp client; reuse happens only through
            // RestClientRegistry.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(buildHttpClient())
                    .build();
            return new RestClient(retrofit);
        } catch (RuntimeException e) {
            // Rethrown ahead of the general catch so runtime failures, such as a bad base URL, are
            // not turned into a null return.
            throw e;
        } catch (Exception e) {
            SafeLog.error("AbstractRestClientProvider", "Failure to get rest client: " + e);
        }
        // Reached only after a non-runtime exception was caught and logged.
        return null;
    }
}
