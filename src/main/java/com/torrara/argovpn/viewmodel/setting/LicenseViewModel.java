/*
 * Builds the third-party license list from three raw JSON resources: the main list, a set of fixes
 * and a set of extras. Each main entry with empty fields gets them filled from the fix entry that
 * has the same dependency. The extras are then appended unchanged. The result is published once.
 * If the main resource is missing or does not parse, licenses is never set.
 */
package com.torrara.argovpn.viewmodel.setting;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.settings.License;
import com.torrara.argovpn.utility.RawResourceReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LicenseViewModel extends ViewModel {

    public final MutableLiveData licenses = new MutableLiveData<>();
    /**
     * Maps each dependency to its fix entry. It stays null when the fixes resource is missing or
     * parses to nothing.
     */
    public HashMap licenseFixes;

    public LicenseViewModel() {
        String licensesJson = RawResourceReader.readRawText(R.raw.licenses);
        List list2 = null;
        if (licensesJson == null) {
            Logger.error("LicenseViewModel", "Failed to get any licenses", null);
        } else {
            String licenseFixesJson = RawResourceReader.readRawText(R.raw.licenses_fix);
            HashMap _licenseFixes = null;

            if (licenseFixesJson != null) {
                List _licenses = License.parseList(licenseFixesJson);
                if (_licenses == null || _licenses.isEmpty()) {
                    Logger.warn("LicenseViewModel", "There was no license fixes!", null);
                } else {
                    _licenseFixes = new HashMap<>();
                    for (Object object : _licenses) {
                        // If two fixes share a dependency, the later one replaces the earlier in
                        // the map.
                        _licenseFixes.put(((License) object).getDependency(), (License) object);
                    }
                }
            }
            licenseFixes = _licenseFixes;

            List newList = new ArrayList<>();
            List list3 = License.parseList(licensesJson);
            if (list3 == null) {
                Logger.error("LicenseViewModel", "Failed to deserialize licenses", null);
            } else {
                for (License license : (List<License>) list3) {

                    // Only empty fields are filled; a field that already has a value is kept. For
                    // example, an entry with an empty url and year "2020", matched to a fix with
                    // url U and year "2019", ends up with url U and year "2020".
                    if (licenseFixes != null && !licenseFixes.isEmpty()) {
                        String key = license.getDependency();
                        if (licenseFixes.containsKey(key)) {
                            License license2 = (License) licenseFixes.get(key);
                            if (license.getLicenses().isEmpty()) {
                                license.setLicenses(license2.getLicenses());
                            }
                            if (TextUtils.isEmpty(license.getUrl())) {
                                license.setUrl(license2.getUrl());
                            }
                            if (TextUtils.isEmpty(license.getYear())) {
                                license.setYear(license2.getYear());
                            }
                            if (license.getDevelopers().isEmpty()) {
                                license.setDevelopers(license2.getDevelopers());
                            }
                            Logger.verbose("LicenseViewModel", "License Fixed: " + key, null);
                        }
                    }
                    newList.add(license);
                }

                // Extras are read only after the main list parsed. They are added after it and
                // never go through the fix step.
                String licensesJsonExtra = RawResourceReader.readRawText(R.raw.licenses_extra);
                if (licensesJsonExtra != null) {
                    list2 = License.parseList(licensesJsonExtra);
                    if (list2 == null || list2.isEmpty())
                        Logger.debug("LicenseViewModel", "There was no extra licenses", null);
                }
                // A null list from a missing or unparseable extras resource is skipped; an empty
                // one adds nothing.
                if (list2 != null)
                    newList.addAll(list2);

                licenses.setValue(newList);
            }
        }
    }
}
