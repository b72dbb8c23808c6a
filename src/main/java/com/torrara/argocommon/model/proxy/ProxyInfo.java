/*
 * Describes one proxy endpoint (type, address, port, credentials and Shadowsocks cipher) and maps
 * it to and from JSON. Its Gson handles only @Expose fields, so proxyIp never appears in
 * serialize() output and is never read by fromJson; it lives only in memory through setProxyIp.
 * The full constructor and the username and password setters turn null into an empty string. The
 * no-argument constructor, which Gson uses when reading, leaves every field null.
 */
package com.torrara.argocommon.model.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProxyInfo {

    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    @Expose
    @SerializedName("proxyType")
    private ProxyType proxyType;

    @Expose
    @SerializedName("proxyAddress")
    private String proxyAddress;

    private String proxyIp;

    /**
     * Boxed so a missing JSON key stays null; getProxyPort unboxes it and throws
     * NullPointerException if it was never set.
     */
    @Expose
    @SerializedName("proxyPort")
    private Integer proxyPort;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("shadowsocksMethod")
    private ShadowsocksEncryptionMethod shadowsocksMethod;

    /**
     * Leaves every field null, including username and password, which their getters are marked
     * never to return.
     */
    public ProxyInfo() {
    }

    public ProxyInfo(
            @NonNull final ProxyType proxyType,
            @NonNull final String proxyAddress,
            final int proxyPort,
            @Nullable final String username,
            @Nullable final String password
    ) {
        this.proxyType = proxyType;
        this.proxyAddress = proxyAddress;
        this.proxyPort = proxyPort;
        // Null credentials become "" so the @NonNull getters return a string on this path.
        this.username = username == null ? "" : username;
        this.password = password == null ? "" : password;
    }

    public static ProxyInfo fromJson(@NonNull String jsonString) {
        return GSON.fromJson(jsonString, ProxyInfo.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProxyInfo proxyInfo = (ProxyInfo) o;
        // proxyIp is compared even though it is not serialized, so an object read back from its
        // own JSON equals the original only while the original's proxyIp is null.
        return Objects.equals(proxyPort, proxyInfo.proxyPort) &&
                Objects.equals(proxyType, proxyInfo.proxyType) &&
                Objects.equals(proxyAddress, proxyInfo.proxyAddress) &&
                Objects.equals(proxyIp, proxyInfo.proxyIp) &&
                Objects.equals(username, proxyInfo.username) &&
                Objects.equals(password, proxyInfo.password) &&
                Objects.equals(shadowsocksMethod, proxyInfo.shadowsocksMethod);
    }

    @NonNull
    public String getPassword() {
        return password;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    @Nullable
    public ShadowsocksEncryptionMethod getShadowsocksMethod() {
        return shadowsocksMethod;
    }

    @NonNull
    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, proxyIp included, keeping the two consistent.
        return Objects.hash(proxyType, proxyAddress, proxyIp, proxyPort,
                username, password, shadowsocksMethod);
    }

    public String serialize() {
        return GSON.toJson(this);
    }

    public void setPassword(@Nullable final String password) {
        this.password = (password == null) ? "" : password;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public void setProxyIp(@NonNull String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setProxyType(@NonNull ProxyType proxyType) {
        this.proxyType = proxyType;
    }

    public void setShadowsocksMethod(@NonNull ShadowsocksEncryptionMethod ssMethod) {
        shadowsocksMethod = ssMethod;
    }

    public void setUsername(@Nullable String username) {
        this.username = (username == null) ? "" : username;
    }

    @NonNull
    @Override
    public String toString() {
        // The password itself is never printed: a null or empty one shows as EMPTY, any other as
        // ****.
        return "ProxyInfo{" +
                "proxyType=" + proxyType +
                ", proxyAddress='" + proxyAddress + '\'' +
                ", proxyIp='" + proxyIp + '\'' +
                ", proxyPort=" + proxyPort +
                ", username='" + username + '\'' +
                ", password='" + (password == null || password.isEmpty() ? "EMPTY" : "****") + '\'' +
                ", shadowsocksMethod=" + shadowsocksMethod +
                '}';
    }
}
