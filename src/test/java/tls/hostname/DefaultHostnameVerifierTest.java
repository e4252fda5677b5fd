/*
 * Loads one X.509 certificate from the resource /tls/san-cert.pem once for the class.
 * DefaultHostnameVerifier.INSTANCE is then checked against the certificate's names: DNS names
 * match without regard to case, a wildcard stands for exactly one leftmost label, and an IP
 * address matches only IP entries.
 */
package tls.hostname;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The certificate names DNS:*.example.com, DNS:www.test.org and IP:127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DefaultHostnameVerifierTest {
    private static X509Certificate cert;

    @BeforeClass
    public static void load() throws Exception {
        try (InputStream in = DefaultHostnameVerifierTest.class.getResourceAsStream("/tls/san-cert.pem")) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    @Test
    public void dnsNamesMatchExactlyOrThroughOneWildcardLabel() {
        DefaultHostnameVerifier v = DefaultHostnameVerifier.INSTANCE;
        assertTrue(v.verifyHostname("WWW.test.org", cert));
        assertTrue(v.verifyHostname("foo.example.com", cert));
        // Two labels ("a.foo") in the wildcard position do not match.
        assertFalse(v.verifyHostname("a.foo.example.com", cert));
        // Zero labels in the wildcard position do not match either.
        assertFalse(v.verifyHostname("example.com", cert));
        // A parent domain of a listed name is not matched.
        assertFalse(v.verifyHostname("test.org", cert));
    }

    @Test
    public void ipAddressesMatchOnlyIpEntries() {
        assertTrue(DefaultHostnameVerifier.INSTANCE.verifyHostname("127.0.0.1", cert));
        // An IP address matches only when it is listed itself.
        assertFalse(DefaultHostnameVerifier.INSTANCE.verifyHostname("10.0.0.1", cert));
    }
}
