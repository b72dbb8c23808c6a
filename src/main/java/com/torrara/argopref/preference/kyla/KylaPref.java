package com.torrara.argopref.preference.kyla;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argopref.ArgoPref;
import com.torrara.argopref.provider.KeyValueManager;
import com.torrara.argopref.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores every Kyla profile as one serialized JSON list under a single key, plus the selected
 * profile name under another.
 */
public class KylaPref {
    private static final String TAG = "KylaPref";
    private final KeyValueManager preferences;

    private KylaPref() {
        this.preferences = ArgoPref.getInstance().getKeyValueManager();
    }

    // Lazy initialization holder class
    private static class LazyHolder {
        /**
         * Built on first access to getInstance, so the key-value store is only fetched then.
         */
        static final KylaPref INSTANCE = new KylaPref();
    }

    public static KylaPref getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Adds a new Kyla profile to the store.
     *
     * @param kylaProfile New Kyla profile to be added.
     */
    public void addKylaProfile(@NonNull KylaProfile kylaProfile) {
        // Read, modify, write of the whole list with no locking; concurrent add or remove calls
        // can overwrite each other.
        List<KylaProfile> profiles = getKylaProfiles();
        // Duplicate names are not rejected here; callers can check isProfileExist first.
        profiles.add(kylaProfile);
        saveKylaProfiles(profiles);
        Logger.verboseForArea(LogArea.ARGO_PREF, TAG, "Kyla item [" + kylaProfile.getProfileName() + "] has been added to the Kyla list", null);
    }

    /**
     * Gets the AnycastRoutingMode for the currently selected Kyla profile item.
     *
     * @return AnycastRoutingMethod enum of the selected profile item's routing mode.
     */
    public AnycastRoutingMethod getAnycastResolvingMethod() {
        // Throws IllegalStateException when no profile is selected or the name has no match.
        return getSelectedKylaProfile().getAnycastRoutingMode();
    }

    /**
     * Gets the CustomAnycastIP if exists for the currently selected Kyla profile item.
     *
     * @return The IP string, null if nothing is available.
     */
    @Nullable
    public String getCustomAnycastIp() {
        return getSelectedKylaProfile().getCustomAnycastIp();
    }

    /**
     * Retrieves the list of Kyla profiles from the storage.
     *
     * @return List of KylaProfile items.
     */
    @NonNull
    public List<KylaProfile> getKylaProfiles() {
        String jsonArray = preferences.getString(KylaPrefKeys.KEY_KYLA_PROFILES, "");
        // An absent or empty stored value gives a fresh empty list, so callers can add to it
        // directly.
        return TextUtils.isEmpty(jsonArray) ? new ArrayList<>() :
                CollectionUtils.deserializeList(jsonArray, KylaProfile.class);
    }

    /**
     * Gets the currently selected Kyla profile item.
     *
     * @return KylaProfile item based on the selected profile name.
     * @throws IllegalStateException in the lack of any match
     */
    @NonNull
    public KylaProfile getSelectedKylaProfile() throws IllegalStateException {
        String profileName = getSelectedKylaProfileName();

        // Ensure profileName is not null or empty
        if (TextUtils.isEmpty(profileName)) {
            // Also covers a key that was never written, since the name then reads as null.
            throw new IllegalStateException("No Kyla profile has been selected");
        }
        for (KylaProfile profile : getKylaProfiles()) {
            // Matching ignores case, so "Work" and "work" refer to the same profile and the first
            // one in list order wins.
            if (profile.getProfileName().equalsIgnoreCase(profileName))
                return profile;
        }

        throw new IllegalStateException("No matching Kyla profile found for: " + profileName);
    }

    /**
     * Gets the currently selected Kyla profile name.
     *
     * @return Selected Kyla profile name.
     */
    @Nullable
    public String getSelectedKylaProfileName() {
        String selectedKylaProfileName = preferences.getString(KylaPrefKeys.KEY_KYLA_SELECTED_PROFILE_NAME, null);
        // The stored value "KYLA_CUSTOM", in any case, is reported as "Custom" so that it matches
        // the custom profile's name.
        return selectedKylaProfileName != null && selectedKylaProfileName.equalsIgnoreCase("KYLA_CUSTOM") ? "Custom" : selectedKylaProfileName;
    }

    /**
     * Gets the MTU value (Maximum Transmission Unit) for the currently selected Kyla profile item.
     *
     * @return the mtu value inside the inclusive range of [1280, 1500].
     */
    public int getVpnMtu() {
        // Throws like getSelectedKylaProfile when nothing usable is selected.
        int mtu = getSelectedKylaProfile().getMtu();
        // Out-of-range values fall back to 1500: 1200 gives 1500, 1400 stays 1400.
        return (mtu >= 1280 && mtu <= 1500) ? mtu : 1500;
    }

    /**
     * Checks for the given profile name in the existing profiles.
     *
     * @param profileName The profile name to be checked.
     * @return True if the given profile name is already in use, false otherwise.
     */
    public boolean isProfileExist(@NonNull String profileName) {
        for (KylaProfile profile : getKylaProfiles()) {
            // Case-insensitive, to match the lookup in getSelectedKylaProfile.
            if (profile.getProfileName().equalsIgnoreCase(profileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a Kyla profile by the given profile name.
     *
     * @param profileName The profile name to be removed.
     */
    public void removeKylaProfile(@NonNull String profileName) {
        List<KylaProfile> kylaProfileItems = getKylaProfiles();
        Iterator<KylaProfile> iterator = kylaProfileItems.iterator();
        while (iterator.hasNext()) {
            KylaProfile profile = iterator.next();
            if (profile.getProfileName().equalsIgnoreCase(profileName)) {
                // Only the first case-insensitive match is removed; the list is then saved and the
                // method returns.
                iterator.remove();
                // The selected name is left untouched, so removing the selected profile makes
                // getSelectedKylaProfile throw later.
                saveKylaProfiles(kylaProfileItems);
                Logger.verboseForArea(LogArea.ARGO_PREF, TAG, "[" + profileName + "] Kyla profile removed successfully.", null);
                return;
            }
        }
        // A missing name is only logged and never throws.
        Logger.errorForArea(LogArea.ARGO_PREF, TAG, "[" + profileName + "] Kyla profile not found.", null);
    }

    /**
     * Saves a Kyla profile with the given profile name.
     * If the profile doesn't exist, it won't save it.
     *
     * @param profileName The profile name to be used.
     * @param kylaProfileObj The KylaProfile to be saved.
     * @return True if the profile was saved successfully, false otherwise.
     */
    public boolean saveKylaProfile(@NonNull String profileName, @NonNull KylaProfile kylaProfileObj) {
        List<KylaProfile> kylaProfileList = getKylaProfiles();
        for (int i = 0; i < kylaProfileList.size(); i++) {
            if (kylaProfileList.get(i).getProfileName().equalsIgnoreCase(profileName)) {
                // Replaces the entry in place, keeping its list position; the new object's name
                // may differ from profileName.
                kylaProfileList.set(i, kylaProfileObj);
                saveKylaProfiles(kylaProfileList);
                Logger.verboseForArea(LogArea.ARGO_PREF, TAG, "[" + profileName + "] Kyla profile updated successfully.", null);
                return true;
            }
        }
        // Nothing is written when no profile matches.
        return false;
    }

    /**
     * Serializes and saves the given Kyla profile list into the storage.
     *
     * @param kylaProfilesList List of KylaProfile items.
     */
    public void saveKylaProfiles(@NonNull List<KylaProfile> kylaProfilesList) {
        // Overwrites the entire stored list, so the caller must pass the complete set.
        String jsonArray = CollectionUtils.serializeCollection(kylaProfilesList);
        preferences.putString(KylaPrefKeys.KEY_KYLA_PROFILES, jsonArray);
        Logger.verboseForArea(LogArea.ARGO_PREF, TAG, kylaProfilesList.size() + " Kyla items has been saved", null);
    }

    /**
     * Saves the selected Kyla profile name.
     *
     * @param profileName The name of the selected Kyla profile.
     */
    public void setSelectedKylaProfileName(@NonNull String profileName) {
        // Stored as given; whether a matching profile exists is only checked on read.
        preferences.putString(KylaPrefKeys.KEY_KYLA_SELECTED_PROFILE_NAME, profileName);
        Logger.verboseForArea(LogArea.ARGO_PREF, TAG, "Selected Kyla profile name has been changed to: " + profileName, null);
    }
}
