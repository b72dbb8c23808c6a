/*
 * Builds a sorted string map of default remote parameters: a Falcon template serialized as JSON,
 * two dispatcher pool sizes, and two connection profiles serialized together. Its keys come from
 * RemoteConfigConstants and match the keys RemoteConfig.processData reads.
 */
package com.torrara.snowbase.baseline;

import static com.torrara.snowbase.RemoteConfigConstants.*;

import com.torrara.argocommon.model.ConnectionProfiles;
import com.torrara.argocommon.model.ConnectionValues;
import com.torrara.argocommon.model.FalconTemplate;
import com.torrara.argocommon.model.Profile;
import com.torrara.argopref.preference.dns.AppDnsProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * SnowbaseDefaultSettings - Default remote configuration values.
 *
 * PURPOSE:
 * Provides the default Falcon template, dispatcher pool sizes and connection
 * profiles used before any remote configuration has been fetched.
 */
public class SnowbaseDefaultSettings {

    /**
     * Returns a raw TreeMap whose entries are String to String and iterate in key order. A fresh
     * map is built on each call.
     */
    public static TreeMap defaultSettings() {
        TreeMap<String, String> defaults = new TreeMap<>();

        // -------- Falcon Template --------
        FalconTemplate falcon = new FalconTemplate(0);
        falcon.setDefaultVersion();
        falcon.setDefaultPort();
        HashMap<String, String> hdrs = new HashMap<>();
        hdrs.put(PS_HOST, PS_AUTO);
        falcon.setHeaders(hdrs);

        // Serialized with the template's own Gson instance because every map value must be a
        // string.
        String serializedFalcon = FalconTemplate.GSON.toJson(falcon, FalconTemplate.class);
        defaults.put(K_FALCON_TEMPLATE, serializedFalcon);

        // Stored as decimal strings. On fetched data, RemoteConfig parses these keys with
        // getIntParameter, falling back to 50 and 25 when a value is missing or unparsable.
        defaults.put(K_DISPATCHER_SIZE, "40");
        defaults.put(K_DISPATCHER_HOST_SIZE, "25");

        // 0. Iranian Profile (Fallback)
        Profile profile = new Profile(0);
        profile.setName("ir");
        ConnectionValues connValues = new ConnectionValues(0);
        connValues.setPublicTimeout(30, 30, 30, 45);
        connValues.setBridgeTimeout(20, 20, 20, 30);
        connValues.setFalconTimeout(20, 20, 20, 30);
        connValues.setConnCheckWait(5_000);
        // The ir profile uses the system resolver for both the current and legacy DNS settings,
        // while the global profile uses the Cloudflare DoH provider for both.
        connValues.setPreferredDns(AppDnsProvider.SYSTEM_RESOLVER.getId());
        connValues.setLegacyPreferredDns(AppDnsProvider.SYSTEM_RESOLVER.getId());
        profile.setConnectionValues(connValues);
        profile.setDefaultClientHello("custom");

        // 1. Global Profile (Fallback)
        Profile globalProfile = new Profile(0);
        globalProfile.setName("global");
        ConnectionValues globalConnValues = new ConnectionValues(0);
        globalConnValues.setPublicTimeout(5, 5, 5, 20);
        globalConnValues.setBridgeTimeout(5, 5, 5, 20);
        globalConnValues.setFalconTimeout(5, 5, 5, 20);
        globalConnValues.setConnCheckWait(0);
        globalConnValues.setPreferredDns(AppDnsProvider.DOH_CLOUDFLARE.getId());
        globalConnValues.setLegacyPreferredDns(AppDnsProvider.DOH_CLOUDFLARE.getId());
        globalProfile.setConnectionValues(globalConnValues);
        globalProfile.setDefaultClientHello("chm100");

        // 2. All Profiles
        List<Profile> profiles = Arrays.asList(profile, globalProfile);

        // 3. Config Profiles
        ConnectionProfiles configProfiles = new ConnectionProfiles();
        // Both profiles, ir first and then global, go into one ConnectionProfiles object stored as
        // JSON under a single key.
        configProfiles.setProfiles(profiles);
        defaults.put(K_CONFIG_PROFILES, ConnectionProfiles.GSON.toJson(configProfiles, ConnectionProfiles.class));

        // The map holds exactly four entries: the Falcon template, the two dispatcher sizes and
        // the profiles JSON.
        return defaults;
    }
}
