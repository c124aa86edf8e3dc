/*
 * Builds TLS pieces that defer to the platform. The trust manager forwards server checks and
 * accepted issuers to the system's default X509TrustManager. The socket factory is a fresh TLS
 * context around that same trust manager. The hostname verifier hands each check to
 * HttpsURLConnection's default. The default trust manager is resolved once, when the class loads.
 */
package cn.rongcloud.rce.lib.net;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for the company's own servers: certificates and host names are checked against the
 * platform defaults.
 */
public class SSLSocketClient {

    private static final X509TrustManager DEFAULT_TRUST_MANAGER = defaultTrustManager();

    /**
     * Initialising the factory with a null KeyStore selects the platform's default trusted
     * certificates. The first X509TrustManager found is the one used. Any failure here surfaces as
     * an error while the class initialises.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static final X509TrustManager TRUST_MANAGER = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return DEFAULT_TRUST_MANAGER.getAcceptedIssuers();
        }
    };

    /**
     * Returns the same instance the socket factory is built around, so a caller that needs both
     * gets matching checks.
     */
    public static X509TrustManager getTrustManager() {
        return TRUST_MANAGER;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. Each call creates a new
            // context with its own SecureRandom.
            sslContext.init(null, new TrustManager[]{TRUST_MANAGER}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is looked up on every check, so a later change to
                // HttpsURLConnection's default takes effect here too.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
