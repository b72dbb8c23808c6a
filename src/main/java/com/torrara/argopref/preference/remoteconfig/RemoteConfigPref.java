package com.torrara.argopref.preference.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.AnnouncementModel;
import com.torrara.argocommon.model.ConnectionProfiles;
import com.torrara.argocommon.model.Profile;
import com.torrara.argocommon.utility.geodevice.Country;
import com.torrara.argocommon.utility.geodevice.GeoUtils;
import com.torrara.argopref.ArgoPref;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.geo.GeoDevicePref;
import com.torrara.argopref.provider.KeyValueManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Facade for accessing and managing remote configuration-related settings.
 */
public class RemoteConfigPref extends AnnouncementHelper {

    /**
     * Extends AnnouncementHelper only to reuse its static helpers and shared GSON instance.
     */
    private static final String TAG = "RemoteConfigPref";
    private final KeyValueManager preferences;

    private RemoteConfigPref() {
        this.preferences = ArgoPref.getInstance().getKeyValueManager();
    }

    // Lazy initialization holder class
    private static class LazyHolder {
        static final RemoteConfigPref INSTANCE = new RemoteConfigPref();
    }

    public static RemoteConfigPref getInstance() {
        return LazyHolder.INSTANCE;
    }

    /** Get methods for RemoteConfigPref*/

    /**
     * Retrieves a list of processed announcements, marking them as read if necessary.
     *
     * @return A list of {@link AnnouncementModel} which has been processed.
     */
    @NonNull
    public List<AnnouncementModel> getAnnouncements() {
        String data = preferences.getString(RemoteConfigPrefKeys.KEY_ANNOUNCEMENTS, "");
        // An empty string marks "no announcements", which is what saveAnnouncements writes for an
        // empty set.
        if (data.isEmpty()) {
            return new ArrayList<>();
        }
        // The stored form is a Gson-encoded Set<String>, which matches the array-of-strings format
        // that the parser expects.
        List<AnnouncementModel> announcements = getAnnouncementsList(data);
        List<String> readAnnouncements = getMarkedAsReadAnnouncements(preferences);

        return processAnnouncements(announcements, readAnnouncements);
    }

    /**
     * Retrieves the remote bridge template if set, otherwise it returns null.
     */
    @Nullable
    public String getBridgeTemplate() {
        return preferences.getString(RemoteConfigPrefKeys.KEY_BRIDGE_TEMPLATE, null);
    }

    /**
     * Retrieves the connection profile for the device's country.
     * If no matching profile is found, it returns null.
     */
    @Nullable
    public Profile getConnectionProfile() {
        // Uses the detected country's code as the profile name to match.
        return getConnectionProfile(getDeviceCountry().code);
    }

    /**
     * Retrieves the remote Falcon template if set, otherwise it returns null.
     */
    @Nullable
    public String getFalconTemplate() {
        return preferences.getString(RemoteConfigPrefKeys.KEY_FALCON_TEMPLATE, null);
    }

    /**
     * Retrieves the landing page cooldown minute, otherwise it returns 1.
     */
    public int getLandingPageCooldownMin() {
        // Defaults to 1 when the key has never been written.
        return preferences.getInt(RemoteConfigPrefKeys.KEY_LANDING_PAGE_COOLDOWN_MINUTES, 1);
    }

    /**
     * Retrieves the Minimum supported version code if exists, otherwise it returns 1.
     */
    public int getMinSupportedVersion() {
        return preferences.getInt(RemoteConfigPrefKeys.KEY_MIN_VER_SUPPORTED, 1);
    }

    /**
     * Retrieves the OkHttp perHost pool size if exists, otherwise it returns 25.
     */
    public int getOkHttpPerHostPoolSize() {
        return preferences.getInt(RemoteConfigPrefKeys.KEY_OKHTTP_PER_HOST_POOL_SIZE, 25);
    }

    /**
     * Retrieves the OkHttp pool size if exists, otherwise it returns 50.
     */
    public int getOkHttpPoolSize() {
        return preferences.getInt(RemoteConfigPrefKeys.KEY_OKHTTP_POOL_SIZE, 50);
    }

    /**
     * Retrieves the list of public servers for the device's country.
     * @return List of servers in JSON format.
     * If no servers are set, returns an empty list.
     */
    @NonNull
    public List<String> getPublicServers() {
        return getPublicServers(getDeviceCountry().code);
    }

    /**
     * Retrieves the cached remote config if exists, otherwise it returns null.
     */
    @Nullable
    public String getRemoteConfigCacheData() {
        return preferences.getString(RemoteConfigPrefKeys.KEY_REMOTE_CONFIG_CACHE_DATA, null);
    }

    /**
     * Retrieves the time the remote config was last cached.
     *
     * @return The time in milliseconds when the remote config was last cached.
     */
    public long getRemoteConfigCacheTime() {
        // Relies on the store's default when the key was never written.
        return preferences.getLong(RemoteConfigPrefKeys.KEY_REMOTE_CONFIG_CACHE_TIME);
    }

    /**
     * Checks if remote config has ever been fetched.
     *
     * @return True if remote config has been fetched, false otherwise.
     */
    public boolean isEverFetched() {
        return preferences.getBoolean(RemoteConfigPrefKeys.KEY_IS_EVER_FETCHED);
    }

    /** Set methods for RemoteConfigPref*/

    /**
     * Marks a specific announcement as read.
     *
     * @param guid UUID of the announcement to be marked as read.
     */
    public void markAnnouncementAsRead(@NonNull String guid) {
        // Reads, appends and writes back with no locking; concurrent calls can drop a GUID.
        List<String> readAnnouncements = getMarkedAsReadAnnouncements(preferences);
        // Skips duplicates so the stored list keeps each GUID only once.
        if (!readAnnouncements.contains(guid)) {
            readAnnouncements.add(guid);
            saveMarkedAsReadAnnouncements(preferences, readAnnouncements);
        }
    }


    /**
     * Saves the full announcement data into preferences.
     *
     * @param announcements Set of announcements in JSON format to be saved.
     */
    public void saveAnnouncements(@Nullable Set<String> announcements) {
        // Null or empty input clears the stored value instead of leaving stale data behind.
        if (announcements == null || announcements.isEmpty()) {
            // Save empty list when no announcements
            preferences.putString(RemoteConfigPrefKeys.KEY_ANNOUNCEMENTS, "");
            Logger.verboseForArea(LogArea.ARGO_PREF, TAG, "No announcements available", null);
            return;
        }
        // Set iteration order decides the stored array order, so announcement order is not
        // guaranteed.
        String announcementsJson = GSON.toJson(announcements);
        preferences.putString(RemoteConfigPrefKeys.KEY_ANNOUNCEMENTS, announcementsJson);
    }


    /**
     * Saves the full AnyGuide configuration into preferences.
     * @param anyGuideConfig AnyGuide configuration data.
     */
    public void saveAnyGuideConfig(String anyGuideConfig) {
        DnsPref.getInstance().saveAnyGuideConfig(anyGuideConfig);
    }

    /**
     * Saves the Argo DNS records.
     *
     * @param argoDnsRecords The DNS records to be saved.
     */
    public void saveArgoDnsRecords(String argoDnsRecords) {
        DnsPref.getInstance().saveArgoDnsRecords(argoDnsRecords);
    }

    /**
     * Saves connection profiles in JSON format to the preferences.
     *
     * @param connectionProfiles A JSON string containing connection profiles.
     */
    public void saveConnectionProfiles(String connectionProfiles) {
        if (connectionProfiles == null || connectionProfiles.isEmpty()) {
            // Unlike the other savers, empty input keeps the previously stored profiles.
            return; // Early return on null or empty input
        }
        preferences.putString(RemoteConfigPrefKeys.KEY_PROFILES, connectionProfiles);
    }

    /**
     * Saves public servers to the preferences.
     *
     * @param publicServerJsonBlob A set of JSON strings representing public servers.
     */
    public void savePublicServers(@Nullable Set<String> publicServerJsonBlob) {
        // Null or empty input clears the stored list, so getPublicServers then returns empty.
        if (publicServerJsonBlob == null || publicServerJsonBlob.isEmpty()) {
            // Save empty list when no public servers
            preferences.putString(RemoteConfigPrefKeys.KEY_ARGO_PUBLIC_SERVERS, "");
            Logger.verboseForArea(LogArea.ARGO_PREF, TAG, "No public servers available", null);
            return;
        }
        // Stored as a JSON array of strings, which parseJsonArrayAsList reads back.
        String publicServersJson = GSON.toJson(publicServerJsonBlob);
        preferences.putString(RemoteConfigPrefKeys.KEY_ARGO_PUBLIC_SERVERS, publicServersJson);
    }

    /**
     * Saves the full cache data into preference.
     *
     * @param configData received from the Remote Config Manager.
     */
    public void saveRemoteConfigCacheData(@NonNull String configData) {
        preferences.putString(RemoteConfigPrefKeys.KEY_REMOTE_CONFIG_CACHE_DATA, configData);
    }

    /**
     * Sets the remote bridge template.
     *
     * @param template The bridge template.
     */
    public void setBridgeTemplate(@Nullable String template) {
        preferences.putString(RemoteConfigPrefKeys.KEY_BRIDGE_TEMPLATE, template);
    }

    /**
     * Sets the OkHttp pool and per-host pool sizes.
     * @param okHttpPoolSize OkHttp pool size
     * @param okHttpPerHostPoolSize OkHttp per-host pool size
     */
    public void setDispatcherSettings(int okHttpPoolSize, int okHttpPerHostPoolSize) {
        // The two sizes are written as two separate puts, not as one atomic update.
        preferences.putInt(RemoteConfigPrefKeys.KEY_OKHTTP_POOL_SIZE, okHttpPoolSize);
        preferences.putInt(RemoteConfigPrefKeys.KEY_OKHTTP_PER_HOST_POOL_SIZE, okHttpPerHostPoolSize);
    }

    /**
     * Sets the Falcon template.
     *
     * @param falconTemplate The Falcon template.
     */
    public void setFalconTemplate(@Nullable String falconTemplate) {
        preferences.putString(RemoteConfigPrefKeys.KEY_FALCON_TEMPLATE, falconTemplate);
    }

    /**
     * Sets whether remote config has ever been fetched.
     */
    public void setIsEverFetched(boolean isEverFetched) {
        preferences.putBoolean(RemoteConfigPrefKeys.KEY_IS_EVER_FETCHED, isEverFetched);
    }

    /**
     * Sets the landing page's cooldown minute.
     *
     * @param landingPageCooldownMinutePeriod Cooldown minute for the landing page.
     */
    public void setLandingPageCooldownMin(int landingPageCooldownMinutePeriod) {
        preferences.putInt(RemoteConfigPrefKeys.KEY_LANDING_PAGE_COOLDOWN_MINUTES, landingPageCooldownMinutePeriod);
    }

    /**
     * Sets the minimum supported version code.
     *
     * @param minVer Version code.
     */
    public void setMinSupportedVersion(int minVer) {
        preferences.putInt(RemoteConfigPrefKeys.KEY_MIN_VER_SUPPORTED, minVer);
    }

    /**
     * Sets the time the remote config was last cached.
     *
     * @param cacheTime The time in milliseconds when the remote config was last cached.
     */
    public void setRemoteConfigCacheTime(long cacheTime) {
        preferences.putLong(RemoteConfigPrefKeys.KEY_REMOTE_CONFIG_CACHE_TIME, cacheTime);
    }

    /**
     * Sets the flag indicating whether the landing page should be shown.
     *
     * @param flag True to show the landing page, false otherwise.
     */
    public void setShowLandingPage(boolean flag) {
        preferences.putBoolean(RemoteConfigPrefKeys.KEY_SHOW_LANDING_PAGE, flag);
    }

    /** Other methods for RemoteConfigPref*/

    /**
     * Checks whether the landing page should be shown.
     *
     * @return True to show the landing page, false otherwise.
     */
    public boolean shouldShowLandingPage() {
        return preferences.getBoolean(RemoteConfigPrefKeys.KEY_SHOW_LANDING_PAGE, false);
    }

    // Private methods for RemoteConfigPref

    /**
     * Fetches and returns the connection profiles from preferences.
     *
     * @return A string containing connection profile data.
     */
    @Nullable
    private String getConnectionProfiles() {
        return preferences.getString(RemoteConfigPrefKeys.KEY_PROFILES, null);
    }

    /**
     * Determines the device's country based on its IP setting.
     *
     * @return The {@link Country} representing the device's IP country.
     */
    private Country getDeviceCountry() {
        Country deviceCountry = GeoDevicePref.getInstance().getIpCountry();
        // Passes the stored IP country into the detection call, which may return a different
        // country.
        return GeoUtils.getInstance().detectCountry(true, deviceCountry);
    }

    // Public methods for RemoteConfigPref

    /**
     * Retrieves the connection profile for the specified country.
     * If no matching profile is found, it returns null.
     *
     * @param countryName The country code for which the connection profile is desired.
     * @return {@link Profile} corresponding to the specified country, or null if not found.
     */
    @Nullable
    public Profile getConnectionProfile(String countryName) {
        String profiles = getConnectionProfiles();
        // When nothing is stored, profiles is null and Gson returns null, which is handled just
        // below.
        ConnectionProfiles connectionProfiles = ConnectionProfiles.GSON.fromJson(profiles, ConnectionProfiles.class);

        if (connectionProfiles == null) {
            // Got no result
            return null;
        }

        for (Profile profile : connectionProfiles.getProfiles()) {
            // Matching is exact and case-sensitive, unlike the Kyla profile lookups.
            if (profile.getName().equals(countryName)) {
                return profile; // Return the first matching profile
            }
        }

        // No profile found for the specified country
        return null;
    }

    /**
     * Fetches and returns the public servers whose "profile" matches the given country code.
     *
     * @return A shuffled list of server objects represented as strings.
     */
    @NonNull
    public List<String> getPublicServers(@NonNull String countryCode) {
        // Any parse failure yields an empty or partial list instead of an exception.
        final LogArea AREA = LogArea.ARGO_PREF;

        String data = preferences.getString(RemoteConfigPrefKeys.KEY_ARGO_PUBLIC_SERVERS, "");
        if (data.isEmpty()) {
            return new ArrayList<>();
        }

        List<String> publicServerListBlob;
        try {
            publicServerListBlob = JsonHelper.parseJsonArrayAsList(data);
        } catch (Exception e) {
            Logger.warnForArea(AREA, TAG, "Failed to parse json array as a list" , e);
            return new ArrayList<>();
        }
        // Blank or JSON null input makes Gson return null, which yields an empty list.
        if (publicServerListBlob == null) {
            return new ArrayList<>();
        }

        List<String> publicServerList = new ArrayList<>();
        for (String publicServerJson : publicServerListBlob) {
            try {
                JSONObject publicServerObject = new JSONObject(publicServerJson);
                // Entries without a string "profile" field are logged and skipped.
                String serverCountry = publicServerObject.getString("profile");
                // Exact, case-sensitive comparison against the country code.
                if (countryCode.equals(serverCountry)) {
                    publicServerList.add(publicServerJson);
                }
            }
            catch (Exception e) {
                Logger.warnForArea(AREA, TAG, "Failed to parse json object: " + publicServerJson, e);
            }
        }
        // Shuffle the list
        Collections.shuffle(publicServerList);
        Logger.verboseForArea(AREA, TAG, "Public server list shuffled.", null);
        return publicServerList;
    }
}
