package io.rong.common.utils;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/** Stand-in for the IM SDK's SSL helper: a TLS context with the platform's default trust. */
public class SSLUtils {
    public static SSLContext getSSLContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
