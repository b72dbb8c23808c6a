/*
 * Holds the connection settings read from a JSON template by Gson, using the keys given in
 * @SerializedName. ConnectionInfoUtils parses a template into one instance and then fills in the
 * protocol, client hello profile, host name, Host header, user agent and proxy through the setters
 * on that same object. The object is therefore meant to be built up in place before it is used.
 * Because a no-argument constructor exists, Gson runs the field initializers, so keys absent from
 * the JSON leave their fields null.
 */
package com.torrara.argoconnect.session.model;

import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argoconnect.session.definition.ConnectionProtocol;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ConnectionInfo {

    public static final Gson GSON = new Gson();

    @Expose
    @SerializedName("profile")
    private String profile;
    @Expose
    @SerializedName("hostName")
    private String hostName;
    @Expose
    @SerializedName("port")
    private Integer port;
    @Expose
    @SerializedName("server")
    private String serverDomain; // used as the Host header when none is given
    @Expose
    @SerializedName("serverIp")
    private String serverIp;
    @Expose
    @SerializedName("wsPath")
    private String wsPath = null;
    @Expose
    @SerializedName("grpcServiceName")
    private String grpcServiceName = null;
    @Expose
    @SerializedName("uuid")
    private String uuid;
    @Expose
    @SerializedName("clientHelloProfile")
    private String clientHelloProfile;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("headers")
    private Map<String, String> headers;
    @Expose
    @SerializedName("proxyInfo")
    private ProxyInfo proxyInfo = null;
    /**
     * Kept as the enum's string value rather than the enum. For example,
     * setProtocol(CONNECTION_PROTOCOL_LUNA) stores "A", and getProtocol returns "A".
     */
    @Expose
    @SerializedName("protocol")
    private String protocol;
    @Expose
    @SerializedName("userAgent")
    private String userAgent;
    /**
     * Falcon template version.
     */
    @Expose
    @SerializedName("falconVersion")
    private Integer falconVersion;

    public ConnectionInfo() {
    }

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     * Callers in ConnectionInfoUtils wrap this call in try blocks.
     */
    public static ConnectionInfo parse(String info) {
        return GSON.fromJson(info, ConnectionInfo.class);
    }

    public final String getClientHelloProfile() {
        return clientHelloProfile;
    }

    public final void setClientHelloProfile(String clientHelloProfile) {
        this.clientHelloProfile = clientHelloProfile;
    }

    /**
     * Returns null when the JSON has no falconVersion key, so comparing the result with an int
     * throws NullPointerException.
     */
    public final Integer getFalconVersion() {
        return falconVersion;
    }

    public final String getGrpcServiceName() {
        return grpcServiceName;
    }

    public final void setGrpcServiceName(String grpcServiceName) {
        this.grpcServiceName = grpcServiceName;
    }

    /**
     * Returns a raw Map, so callers cast the values to String, as buildConnectionInfo does for
     * "Host".
     */
    public final Map getHeaders() {
        return headers;
    }

    /**
     * Stores the given map itself without copying it, so later changes made through either
     * reference affect both.
     */
    public final void setHeaders(Map headers) {
        this.headers = headers;
    }

    public final String getHostName() {
        return hostName;
    }

    public final void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public final Integer getPort() {
        return port;
    }

    public final void setPort(Integer port) {
        this.port = port;
    }

    public final String getProtocol() {
        return protocol;
    }

    /**
     * Throws NullPointerException if protocol is null, because it reads protocol.value.
     */
    public final void setProtocol(ConnectionProtocol protocol) {
        this.protocol = protocol.value;
    }

    public final ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    public final void setProxyInfo(ProxyInfo proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    public final String getServerDomain() {
        return serverDomain;
    }

    public final void setServerDomain(String serverDomain) {
        this.serverDomain = serverDomain;
    }

    public final String getServerIp() {
        return serverIp;
    }

    public final void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final String getUuid() {
        return uuid;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final String getWsPath() {
        return wsPath;
    }

    public final void setWsPath(String wsPath) {
        this.wsPath = wsPath;
    }

    /**
     * Treats a null map and an empty map alike as having no headers. mergeBridgeTemplate relies on
     * this.
     */
    public final boolean hasHeaders() {
        return headers != null && !headers.isEmpty();
    }
}
