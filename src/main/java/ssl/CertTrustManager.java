/*
 * Trust manager that forwards every client and server check, and the accepted issuers, to the X509
 * trust manager of the platform's default trust manager factory, so certificates are judged as the
 * system store judges them.
 */
package ssl;

import android.content.Context;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the servers that the platform's default trust store trusts.
 */
public class CertTrustManager implements X509TrustManager {
    private final X509TrustManager platform;

    public CertTrustManager(Context context) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // If several X509 managers are returned, the last one wins.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        // Without one, construction fails rather than leaving a manager that can't check anything.
        if (found == null) {
            throw new KeyStoreException("No X509 trust manager");
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the chain, which fails the TLS
        // handshake.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
