/*
 * Holds one Kyla profile (cipher suite ids, serialized extensions, Client Hello profile, user
 * agent choice, MTU and anycast routing) and converts it to and from JSON through one shared Gson
 * instance. Instances come from three paths. The public constructor sets seven fields and leaves
 * the two user agent strings and the custom anycast IP null. The Builder starts from defaults and
 * rejects an empty name or Client Hello profile in build(). fromJson runs neither check. Every
 * field is mutable through setters, and equals, hashCode and toString cover all ten fields.
 */
package com.torrara.argocommon.model.kyla;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.definition.UserAgentType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class KylaProfile {

    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .create();

    @Expose
    @SerializedName("cipherSuiteList")
    @Nullable
    private List<Integer> cipherSuiteList;

    @Expose
    @SerializedName("serializedExtensions")
    @Nullable
    private String serializedExtensions;

    @Expose
    @SerializedName("clientHelloProfile")
    @NonNull
    private String clientHelloProfile;

    @Expose
    @SerializedName("userAgentType")
    @NonNull
    private UserAgentType userAgentType;

    @Expose
    @SerializedName("predefinedUserAgent")
    @Nullable
    private String predefinedUserAgent;

    @Expose
    @SerializedName("customUserAgent")
    @Nullable
    private String customUserAgent;

    @Expose
    @SerializedName("mtu")
    private int mtu;

    @Expose
    @SerializedName("anycastRoutingMode")
    private AnycastRoutingMethod anycastRoutingMode;

    @Expose
    @SerializedName("customAnycastIp")
    @Nullable
    private String customAnycastIp;

    @Expose
    @SerializedName("profileName")
    @NonNull
    private String profileName;

    public static KylaProfile fromJson(String jsonString) {
        return GSON.fromJson(jsonString, KylaProfile.class);
    }

    /**
     * Skips the Builder's non-empty checks; predefinedUserAgent, customUserAgent and
     * customAnycastIp stay null until their setters are called.
     */
    public KylaProfile(
            @NonNull final String profileName,
            @Nullable final List<Integer> cipherSuiteList,
            @Nullable final String serializedExtensions,
            @NonNull final String clientHelloProfile,
            @NonNull final UserAgentType userAgentType,
            final int mtu,
            final AnycastRoutingMethod anycastRoutingMode
    ) {
        this.profileName = profileName;
        this.cipherSuiteList = cipherSuiteList;
        this.serializedExtensions = serializedExtensions;
        this.clientHelloProfile = clientHelloProfile;
        this.userAgentType = userAgentType;
        this.mtu = mtu;
        this.anycastRoutingMode = anycastRoutingMode;
    }

    /**
     * Copies each builder value as is; the cipher suite list given to the builder is stored rather
     * than copied, so later changes to that list object appear in the built profile.
     */
    private KylaProfile(@NonNull final KylaProfile.Builder builder) {
        cipherSuiteList = builder.cipherSuiteList;
        serializedExtensions = builder.serializedExtensions;
        clientHelloProfile = builder.clientHelloProfile;
        userAgentType = builder.userAgentType;
        predefinedUserAgent = builder.predefinedUserAgent;
        customUserAgent = builder.customUserAgent;
        mtu = builder.mtu;
        anycastRoutingMode = builder.anycastRoutingMode;
        customAnycastIp = builder.customAnycastIp;
        profileName = builder.profileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KylaProfile that = (KylaProfile) o;
        // Enums are compared by identity and nullable fields through Objects.equals, while
        // clientHelloProfile and profileName are dereferenced directly and so must be non-null on
        // this instance.
        return mtu == that.mtu &&
                anycastRoutingMode == that.anycastRoutingMode &&
                Objects.equals(cipherSuiteList, that.cipherSuiteList) &&
                Objects.equals(serializedExtensions, that.serializedExtensions) &&
                clientHelloProfile.equals(that.clientHelloProfile) &&
                userAgentType == that.userAgentType &&
                Objects.equals(predefinedUserAgent, that.predefinedUserAgent) &&
                Objects.equals(customUserAgent, that.customUserAgent) &&
                Objects.equals(customAnycastIp, that.customAnycastIp) &&
                profileName.equals(that.profileName);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the ten fields that equals compares, so equal profiles always produce
        // equal hash codes.
        return Objects.hash(
                cipherSuiteList,
                serializedExtensions,
                clientHelloProfile,
                userAgentType,
                predefinedUserAgent,
                customUserAgent,
                mtu,
                anycastRoutingMode,
                customAnycastIp,
                profileName
        );
    }

    public AnycastRoutingMethod getAnycastRoutingMode() {
        return anycastRoutingMode;
    }

    @Nullable
    public List<Integer> getCipherSuiteList() {
        return cipherSuiteList;
    }

    @NonNull
    public String getClientHelloProfile() {
        return clientHelloProfile;
    }

    @Nullable
    public String getCustomAnycastIp() {
        return customAnycastIp;
    }

    @Nullable
    public String getCustomUserAgent() {
        return customUserAgent;
    }

    public int getMtu() {
        return mtu;
    }

    @Nullable
    public String getPredefinedUserAgent() {
        // KYLA_NONE hides any stored predefined agent: the field keeps its value and still shows
        // in serialize(), toString() and equals, but this getter returns null.
        if (userAgentType == UserAgentType.KYLA_NONE)
            return null;

        return predefinedUserAgent;
    }

    @NonNull
    public String getProfileName() {
        return profileName;
    }

    @Nullable
    public String getSerializedExtensions() {
        return serializedExtensions;
    }

    @NonNull
    public UserAgentType getUserAgentType() {
        return userAgentType;
    }

    public String serialize() {
        // Enum fields such as anycastRoutingMode are written by constant name, for example
        // "USE_CUSTOM_ANYCAST_IP", not by their numeric id.
        return GSON.toJson(this, KylaProfile.class);
    }

    public void setAnycastRoutingMode(AnycastRoutingMethod anycastRoutingMode) {
        this.anycastRoutingMode = anycastRoutingMode;
    }

    public void setCipherSuiteList(@Nullable final List<Integer> cipherSuiteList) {
        this.cipherSuiteList = cipherSuiteList;
    }

    public void setClientHelloProfile(@NonNull final String clientHelloProfile) {
        this.clientHelloProfile = clientHelloProfile;
    }

    public void setCustomAnycastIp(@Nullable String customAnycastIp) {
        this.customAnycastIp = customAnycastIp;
    }

    public void setCustomUserAgent(@Nullable String customUserAgent) {
        this.customUserAgent = customUserAgent;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setPredefinedUserAgent(@Nullable String predefinedAgent) {
        this.predefinedUserAgent = predefinedAgent;
    }

    public void setProfileName(@NonNull final String profileName) {
        this.profileName = profileName;
    }

    public void setSerializedExtensions(@Nullable final String serializedExtensions) {
        this.serializedExtensions = serializedExtensions;
    }

    public void setUserAgentType(@NonNull UserAgentType userAgentType) {
        this.userAgentType = userAgentType;
    }

    @NonNull
    @Override
    public String toString() {
        return "KylaProfile{" +
                "cipherSuiteList=" + cipherSuiteList +
                ", serializedExtensions='" + serializedExtensions + '\'' +
                ", clientHelloProfile='" + clientHelloProfile + '\'' +
                ", userAgentType=" + userAgentType +
                ", predefinedUserAgent='" + predefinedUserAgent + '\'' +
                ", customUserAgent='" + customUserAgent + '\'' +
                ", mtu=" + mtu +
                ", anycastRoutingMode=" + anycastRoutingMode +
                ", customAnycastIp='" + customAnycastIp + '\'' +
                ", profileName='" + profileName + '\'' +
                '}';
    }

    public static class Builder {

        @Nullable
        private List<Integer> cipherSuiteList;

        @Nullable
        private String serializedExtensions;

        /**
         * Empty by default, so build() fails unless this is set: new Builder().build() passes the
         * name check with "Default Kyla" and then throws on this field.
         */
        @NonNull
        private String clientHelloProfile = "";

        /**
         * KYLA_NONE by default, which makes getPredefinedUserAgent return null on the built
         * profile whatever predefined agent is set.
         */
        @NonNull
        private UserAgentType userAgentType = UserAgentType.KYLA_NONE;

        @Nullable
        private String predefinedUserAgent;

        @Nullable
        private String customUserAgent;

        /**
         * Default MTU of 1500; setMtu stores any int with no range check.
         */
        private int mtu = 1500;

        /**
         * Routing defaults to RESOLVE_VIA_APP_DNS; customAnycastIp stays null unless set
         * separately, and nothing here ties the two values together.
         */
        private AnycastRoutingMethod anycastRoutingMode = AnycastRoutingMethod.RESOLVE_VIA_APP_DNS;

        @Nullable
        private String customAnycastIp;

        @NonNull
        private String profileName = "Default Kyla";

        @NonNull
        public KylaProfile build() {
            // Only emptiness is checked, so a name of spaces passes, and a null stored through
            // setProfileName makes isEmpty throw NullPointerException instead.
            if (profileName.isEmpty())
                throw new IllegalStateException("Profile name must not be empty.");

            if (clientHelloProfile.isEmpty())
                throw new IllegalStateException("Client Hello Profile must not be empty.");

            // Each call builds a new profile from the builder's current values, so one builder can
            // produce several profiles.
            return new KylaProfile(this);
        }

        public KylaProfile.Builder setAnycastRoutingMode(AnycastRoutingMethod anycastRoutingMode) {
            this.anycastRoutingMode = anycastRoutingMode;

            return this;
        }

        public KylaProfile.Builder setCipherSuiteList(@Nullable List<Integer> cipherSuiteList) {
            this.cipherSuiteList = cipherSuiteList;

            return this;
        }

        @NonNull
        public KylaProfile.Builder setClientHelloProfile(@NonNull String clientHelloProfile) {
            this.clientHelloProfile = clientHelloProfile;

            return this;
        }

        public KylaProfile.Builder setCustomAnycastIp(@Nullable String customAnycastIp) {
            this.customAnycastIp = customAnycastIp;

            return this;
        }

        public KylaProfile.Builder setCustomUserAgent(@Nullable String customUserAgent) {
            this.customUserAgent = customUserAgent;
            return this;
        }

        public KylaProfile.Builder setMtu(int mtu) {
            this.mtu = mtu;

            return this;
        }

        public KylaProfile.Builder setPredefinedUserAgent(@Nullable String predefinedUserAgent) {
            this.predefinedUserAgent = predefinedUserAgent;
            return this;
        }

        @NonNull
        public KylaProfile.Builder setProfileName(@NonNull String profileName) {
            this.profileName = profileName;

            return this;
        }

        public KylaProfile.Builder setSerializedExtensions(@Nullable String serializedExtensions) {
            this.serializedExtensions = serializedExtensions;

            return this;
        }

        @NonNull
        public KylaProfile.Builder setUserAgentType(@NonNull UserAgentType userAgentType) {
            this.userAgentType = userAgentType;

            return this;
        }
    }
}
