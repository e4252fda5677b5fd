package tls.hostname;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class DefaultHostnameVerifier implements HostnameVerifier {

    /**
     * The constructor is private, so this shared instance is the only one.
     */
    public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> subjectAltDnsNames = getSubjectAltNamesOfType(certificate, 7);
        List<String> subjectAltIpAddrs = getSubjectAltNamesOfType(certificate, 2);
        List<String> subjectAltNames = new ArrayList(subjectAltDnsNames.size() + subjectAltIpAddrs.size());
        subjectAltNames.addAll(subjectAltDnsNames);
        subjectAltNames.addAll(subjectAltIpAddrs);
        return subjectAltNames;
    }

    /**
     * Skips entries that are null, have fewer than two items, have another type or have a null
     * name. A missing or unparsable extension yields an empty list.
     */
    private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        ArrayList<String> result = new ArrayList();

        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if(subjectAltNames == null) {
                return Collections.emptyList();
            }

            Iterator iterator = subjectAltNames.iterator();

            while(iterator.hasNext()) {
                List entry = (List)iterator.next();
                if(entry != null && entry.size() >= 2) {
                    Integer altNameType = (Integer)entry.get(0);
                    if(altNameType != null && altNameType.intValue() == type) {
                        String altName = (String)entry.get(1);
                        if(altName != null) {
                            result.add(altName);
                        }
                    }
                }
            }

            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    private boolean verifyDnsNames(String host, X509Certificate certificate) {
        // Locale.US lower-casing matches what matchesDomainPattern does to the pattern, whatever
        // the default locale.
        String lowerCaseHost = host.toLowerCase(Locale.US);
        Iterator iterator = getSubjectAltNamesOfType(certificate, 2).iterator();

        String dnsName;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            dnsName = (String)iterator.next();
        } while(!this.matchesDomainPattern(lowerCaseHost, dnsName));

        return true;
    }

    private boolean verifyIpAddress(String ipAddr, X509Certificate certificate) {
        List altNames = getSubjectAltNamesOfType(certificate, 7);
        int i = 0;

        for(int size = altNames.size(); i < size; ++i) {
            if(ipAddr.equalsIgnoreCase((String)altNames.get(i))) {
                return true;
            }
        }

        return false;
    }

    public boolean verifyHostname(String host, X509Certificate certificate) {
        return okhttp3.internal.Util.verifyAsIpAddress(host)?this.verifyIpAddress(host, certificate):this.verifyDnsNames(host, certificate);
    }

    /**
     * Returns true only for an exact match or a match through one leading wildcard label. Example:
     * "foo.example.com" matches "*.example.com", but "a.foo.example.com" and "example.com" do not.
     */
    public boolean matchesDomainPattern(String hostName, String patternName) {
        // Basic sanity checks
        if (hostName == null || hostName.length() == 0 || hostName.startsWith(".")
                || hostName.endsWith("..")) {
            // Invalid domain name
            return false;
        }
        if (patternName == null || patternName.length() == 0 || patternName.startsWith(".")
                || patternName.endsWith("..")) {
            // Invalid pattern/domain name
            return false;
        }

        // Normalize hostName and patternName by turning them into absolute domain names if they are not
        // yet absolute.
        if (!hostName.endsWith(".")) {
            // A trailing dot makes "a.com" and "a.com." compare equal.
            hostName += '.';
        }
        if (!patternName.endsWith(".")) {
            patternName += '.';
        }
        // hostName and patternName are now absolute (end with '.')

        // Locale.US gives a lower-casing that does not depend on the default locale.
        patternName = patternName.toLowerCase(Locale.US);

        if (!patternName.contains("*")) {
            // Without a wildcard, this is a plain string match.
            return hostName.equals(patternName);
        }

        // Only a single wildcard as the left-most label is accepted.
        if (!patternName.startsWith("*.") || patternName.indexOf('*', 1) != -1) {
            // We don't recognize this as a legal domain pattern.
            return false;
        }

        // Only the pattern is lower-cased in this method, so a host with capitals fails here
        // unless the caller lower-cases it first. For "*.a.com." (8 chars), the host needs at
        // least 8 chars, such as "x.a.com.".
        if (hostName.length() < patternName.length()) {
            // hostName is too small to match patternName.
            return false;
        }
        if ("*.".equals(patternName)) {
            // Wildcard only pattern is not allowed.
            return false;
        }

        String nameSuffix = patternName.substring(1); // Starts with '.' because patternName starts with "*.".
        if (!hostName.endsWith(nameSuffix)) {
            // hostName does not end with pattern_suffix.
            return false;
        }

        // Example: host "foo.a.com." (10 chars) and suffix ".a.com." (7 chars) leave a prefix of
        // 3, the label "foo".
        int prefixLength = hostName.length() - nameSuffix.length();
        if (prefixLength <= 0) {
            // No prefix left that could contain a dot.
            return true;
        }

        // The wildcard only matches a single segment, so the prefix may not contain a dot.
        if (hostName.lastIndexOf('.', prefixLength - 1) != -1) {
            // Wildcard matches more than a single segment.
            return false;
        }

        return true;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Only the first certificate of the peer chain is checked. SSLPeerUnverifiedException
            // is an SSLException, so an unverified peer gives false.
            Certificate peerCertificate = session.getPeerCertificates()[0];
            return this.verifyHostname(host, (X509Certificate)peerCertificate);
        } catch (SSLException e) {
            return false;
        }
    }

    private DefaultHostnameVerifier() {
    }
}
