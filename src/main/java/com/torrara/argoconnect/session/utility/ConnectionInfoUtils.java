/*
 * Builds ConnectionInfo objects from JSON in three ways. buildConnectionInfo fills in the proxy,
 * TLS client hello profile, protocol, host name, Host header and user agent. mergeBridgeTemplate
 * gives a bridge payload the template's headers when the payload has none. buildFalconInfo copies
 * the port and headers from a version 1 Falcon template. Each method parses with
 * ConnectionInfo.parse and reports bad input by throwing rather than by returning null.
 */
package com.torrara.argoconnect.session.utility;

import android.text.TextUtils;

import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.kyla.serializer.KylaGson;
import com.torrara.argoconnect.kyla.utility.ExtensionParser;
import com.torrara.argoconnect.kyla.utility.KylaUtils;
import com.torrara.argoconnect.session.definition.ConnectionProtocol;
import com.torrara.argoconnect.session.model.ConnectionInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ConnectionInfoUtils {

    public static class LazyHolder {
    }

    /**
     * Every failure inside the method is rewrapped into one IllegalArgumentException that keeps
     * the original as its cause. This includes a null template, a null default_hello, and the
     * method's own validation errors.
     */
    public static ConnectionInfo buildConnectionInfo(
            String template,
            ProxyInfo proxyInfo,
            String userAgent,
            TlsClientHello default_hello,
            List ciphers,
            String extensions
    ) {
        ConnectionInfo info;
        try {

            final ConnectionInfo connectionInfo = ConnectionInfo.parse(template);

            // When proxyInfo is null, the object keeps whatever proxyInfo the template JSON
            // supplied.
            if (proxyInfo != null) {

                if (proxyInfo.getProxyIp() == null) {
                    throw new IllegalArgumentException("Proxy IP can not be null");
                }

                connectionInfo.setProxyInfo(proxyInfo);
            }

            boolean custom = default_hello.equals(TlsClientHello.HELLO_CUSTOM);
            String tls_value = default_hello.id;

            final ConnectionProtocol protocol;
            final String clientHelloProfile;
            // Custom mode requires a non-empty cipher list and a non-empty extensions JSON. The
            // protocol and client hello profile are then derived from the parsed extensions under
            // the label "Custom".
            if (custom) {
                if (ciphers == null || ciphers.isEmpty() || extensions == null || extensions.isEmpty()) {
                    throw new IllegalArgumentException("cipherSuite/extension list can not be empty in HELLO_CUSTOM mode");
                }
                LinkedList extensionList;
                if (TextUtils.isEmpty(extensions)) {
                    extensionList = new LinkedList<>();
                } else {
                    // extensionListType must deserialize to a LinkedList, or this cast fails with
                    // ClassCastException.
                    extensionList = (LinkedList) KylaGson.gson.fromJson(extensions, ExtensionParser.extensionListType);
                }
                protocol = KylaUtils.resolveProtocol("Custom", extensionList);
                clientHelloProfile = KylaUtils.buildClientHello("Custom", ciphers, extensionList);
            } else {
                // Preset mode passes only the preset's id, with no cipher or extension list.
                protocol = KylaUtils.resolveProtocol(tls_value, null);
                clientHelloProfile = KylaUtils.buildClientHello(tls_value, null, null);
            }

            // KYLA Start

            connectionInfo.setProtocol(protocol);
            connectionInfo.setClientHelloProfile(clientHelloProfile);

            // KYLA End

            String hostname = null;
            // The lookup uses the exact key "Host", so a header spelled "host" is not found here.
            if (connectionInfo.getHeaders() != null) {
                if (connectionInfo.getHeaders().containsKey("Host")) {
                    hostname = (String) connectionInfo.getHeaders().get("Host");
                }
            }

            // When no Host header is given or it is "AUTO", the server domain fills both hostName
            // and the Host header. For example, headers {"Host":"AUTO"} with server "s1" give
            // hostName "s1" and Host "s1". A missing headers map is created first so that the put
            // succeeds.
            if (hostname == null || hostname.equalsIgnoreCase("AUTO")) {
                final String serverDomain = connectionInfo.getServerDomain();
                connectionInfo.setHostName(serverDomain);
                if (connectionInfo.getHeaders() == null) {
                    connectionInfo.setHeaders(new HashMap<>());
                }

                connectionInfo.getHeaders().put("Host", serverDomain);
            } else {
                // An explicit Host header takes precedence over serverDomain for the host name.
                connectionInfo.setHostName(hostname);
            }

            // Set User-Agent
            connectionInfo.setUserAgent(userAgent);

            info = connectionInfo; // store info in a local variable to return
        } catch (Exception ex) {
            throw new IllegalArgumentException("Exception happened on the buildConnectionInfo() method", ex);
        }
        return info;
    }

    /**
     * Headers are copied only when the payload has no headers (null or empty) and the template has
     * some. The template's map is shared rather than copied.
     */
    public static ConnectionInfo mergeBridgeTemplate(String bridgePayload, String bridgeTemplate) throws IOException {
        final ConnectionInfo payloadInfo;
        final ConnectionInfo templateInfo;
        try {
            payloadInfo = ConnectionInfo.parse(bridgePayload);
            templateInfo = ConnectionInfo.parse(bridgeTemplate);
        } catch (Exception e) {
            // Parse errors from either string are reported as IOException.
            throw new IOException("Failed to deserialize bridgePayload or bridgeTemplate", e);
        }
        if (!payloadInfo.hasHeaders() && templateInfo != null && templateInfo.hasHeaders()) {
            payloadInfo.setHeaders(templateInfo.getHeaders());
        }
        return payloadInfo;
    }

    /**
     * The result starts empty. It receives serverDomain from the argument and the port and headers
     * from the template, and drops every other template field.
     */
    public static ConnectionInfo buildFalconInfo(String serverDomain, String templateString) throws IOException {
        final ConnectionInfo template;
        final ConnectionInfo resultInfo = new ConnectionInfo();

        try {
            template = ConnectionInfo.parse(templateString);
        } catch (Exception e) {
            throw new IOException("Failed to deserialize Falcon Template", e);
        }

        // Only falconVersion 1 is accepted. A template without the key throws NullPointerException
        // on unboxing, and that exception is not caught here.
        if (template.getFalconVersion() == 1) {
            resultInfo.setServerDomain(serverDomain);
            resultInfo.setPort(template.getPort());
            resultInfo.setHeaders(template.getHeaders());
        } else {
            // Any other version, for example 2, is rejected with its value in the message.
            throw new UnsupportedOperationException("Invalid falcon version: " + template.getFalconVersion());
        }
        return resultInfo;
    }
}
