/*
 * Maps an IOException from a web request to a FailureReason by running checks in a fixed order and
 * returning the first that matches. Most checks compare the message, lowercased with the English
 * locale, against known phrases. The SSL checks walk the cause chain, and the DNS-over-HTTPS check
 * looks at the top stack frame. An exception whose message is null always yields
 * UNSPECIFIED_ERROR, even an UnknownHostException or one wrapping an SSL failure.
 */
package com.torrara.networksuite.client.analysis;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Locale;

public class WebFailureAnalyzer {

    /**
     * SOCKET_IS_CLOSED and SOCKET_CLOSED stay separate because each comes from a different exact
     * message.
     */
    public enum FailureReason {
        CANCELLED,
        TIMEOUT,
        NETWORK_ERROR,
        DNS_ERROR,
        DOH_PRIVATE_HOST,
        DOH_FAILURE,
        CLEARTEXT_COMMUNICATION_NOT_ALLOWED,
        SSL_HANDSHAKE_ERROR,
        SSL_EXPIRED_CERT,
        SOCKET_IS_CLOSED,
        SOCKET_CLOSED,
        UNKNOWN_HOST,
        UNSPECIFIED_ERROR
    }

    @NonNull
    public static FailureReason determineReason(@NonNull IOException e) {
        String errorMsg = e.getMessage();

        if (errorMsg != null) {

            String lowerCaseErrorMsg = errorMsg.toLowerCase(Locale.ENGLISH);

            // Matches only when the whole message is "canceled" in any case, not a message that
            // merely contains the word.
            if (lowerCaseErrorMsg.equalsIgnoreCase("Canceled")) {
                return FailureReason.CANCELLED;
            }
            // These are substring tests and run before the network test, so "failed to connect:
            // connect timed out" gives TIMEOUT.
            if (lowerCaseErrorMsg.contains("timeout") || lowerCaseErrorMsg.contains("timed out")) {
                return FailureReason.TIMEOUT;
            }
            if (lowerCaseErrorMsg.contains("failed to connect") || lowerCaseErrorMsg.contains("network error")) {
                return FailureReason.NETWORK_ERROR;
            }
            // Anchored and case-insensitive, so the message must begin with "broken"; because "."
            // does not match line breaks, a multi-line message never matches.
            if (lowerCaseErrorMsg.matches("(?i)^Broken.* behaviour for dns lookup of .*$")) {
                return FailureReason.DNS_ERROR;
            }
            // Runs before the handshake test, so a chain holding both an SSLHandshakeException and
            // an expired or not-yet-valid certificate reports SSL_EXPIRED_CERT.
            if (isSSLTimestampException(e)) {
                return FailureReason.SSL_EXPIRED_CERT;
            }
            if (isSSLHandshakeException(e)) {
                return FailureReason.SSL_HANDSHAKE_ERROR;
            }
            if (lowerCaseErrorMsg.contains("private hosts not resolved")) {
                return FailureReason.DOH_PRIVATE_HOST;
            }

            StackTraceElement[] elements = e.getStackTrace();
            // Only the top frame counts, so a DnsOverHttps failure that another class wraps and
            // throws falls through to the later checks.
            String className = elements[0].getClassName();
            if (className.equals("okhttp3.dnsoverhttps.DnsOverHttps")) {
                return FailureReason.DOH_FAILURE;
            }

            if (lowerCaseErrorMsg.equalsIgnoreCase("CLEARTEXT communication not enabled for client")) {
                return FailureReason.CLEARTEXT_COMMUNICATION_NOT_ALLOWED;
            }

            if (lowerCaseErrorMsg.equalsIgnoreCase("Socket is closed")) {
                return FailureReason.SOCKET_IS_CLOSED;
            }

            if (lowerCaseErrorMsg.equalsIgnoreCase("Socket closed")) {
                return FailureReason.SOCKET_CLOSED;
            }

            // The type test comes last, so an UnknownHostException whose message matched an
            // earlier phrase gets that reason instead.
            if (e instanceof java.net.UnknownHostException) {
                return FailureReason.UNKNOWN_HOST;
            }
        }
        return FailureReason.UNSPECIFIED_ERROR;
    }

    /**
     * Recurses through getCause and returns true if any throwable in the chain is an
     * SSLHandshakeException.
     */
    private static boolean isSSLHandshakeException(@NonNull Throwable t) {
        if (t instanceof javax.net.ssl.SSLHandshakeException) {
            return true;
        }
        Throwable cause = t.getCause();
        return cause != null && isSSLHandshakeException(cause);
    }

    /**
     * True only when a CertPathValidatorException in the chain has a not-yet-valid or expired certificate as
     * its direct cause.
     */
    private static boolean isSSLTimestampException(@NonNull Throwable t) {
        while (t != null) {
            if (t instanceof CertPathValidatorException) {
                Throwable cause = t.getCause();
                // Both the java.security.cert types and the older javax.security.cert types are
                // accepted.
                if (cause instanceof CertificateNotYetValidException
                        || cause instanceof javax.security.cert.CertificateNotYetValidException
                        || cause instanceof CertificateExpiredException
                        || cause instanceof javax.security.cert.CertificateExpiredException) {
                    return true;
                }
            }
            t = t.getCause();
        }
        return false;
    }
}
