package app.rest;

import android.content.Context;

import ba.u_2;

import ca.k_2;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.g_2;

import g7.b_2;
import g7.e_2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cylevio.SafeLog;
import n9.c0_2;

/**
 * RestClient Provider
 *
 */
public abstract class RestClientProvider {
    protected RequestContext requestContext;

    public RestClientProvider(MLApplication connConfig) {
        requestContext = new RequestContext(connConfig);
    }

    /**
     * Every call builds a new client with 20-second connect, read and write timeouts. If any
     * listed exception is thrown while applying g, it is only logged and the client is still built
     * without that setting.
     */
    private c0_2 buildHttpClient() {
        Context context = requestContext.getContext();

        c0_2.b_2 httpClientBuilder = new c0_2.b_2();
        try {
            httpClientBuilder.g(b_2.b(context), new e_2(context));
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
        httpClientBuilder.d(b_2.j)
                .c(20L, TimeUnit.SECONDS)
                .b(20L, TimeUnit.SECONDS)
                .e(20L, TimeUnit.SECONDS);
        return httpClientBuilder.a();
    }

    public RestClient getRestClient(String driverUrl) {
        try {
            // If driverUrl is null or empty and the config gives no non-empty list, the literal
            // "Unkonwn" is used as the base URL.
            String baseUrl = "Unkonwn";
            if (driverUrl != null && !"".equals(driverUrl)) {
                baseUrl = driverUrl;
            } else {
                g_2 config = requestContext.getConfig();
                if (config != null) {
                    List<String> list = config.i();
                    if (list != null && !list.isEmpty()) {
                        // Only the first configured entry is used.
                        baseUrl = list.get(0);
                    }
                }
            }
            u_2 retrofit = new u_2.b_2()
                    .b(baseUrl)
                    .a(k_2.f())
                    .f(buildHttpClient())
                    .d();
            return new RestClient(retrofit);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            SafeLog.error("AbstractRestClientProvider", "Failure to get rest client: " + e);
        }
        return null;
    }
}
