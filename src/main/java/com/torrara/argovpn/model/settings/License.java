/*
 * Maps a JSON array of dependency records into License objects, each with a list of LicenseInfo
 * name and link pairs. parseList hands the string and the generic type from LicenseListTypeToken
 * to the shared Gson instance and returns the list, or null when parsing fails.
 */
package com.torrara.argovpn.model.settings;

import com.torrara.argocommon.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class License {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    @Expose
    @SerializedName("dependency")
    private String dependency;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Starts empty, so an entry without a developers key keeps an empty list rather than null.
     */
    @Expose
    @SerializedName("developers")
    private List<String> developers = new ArrayList<>();

    @Expose
    @SerializedName("licenses")
    private List<LicenseInfo> licenses = new ArrayList<>();

    @Expose
    @SerializedName("project")
    private String project;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("year")
    private String year;

    public final String getDependency() { return dependency; }
    public final String getDescription() { return description; }
    public final List<String> getDevelopers() { return developers; }
    public final List<LicenseInfo> getLicenses() { return licenses; }
    public final String getProject() { return project; }
    public final String getUrl() { return url; }
    public final String getVersion() { return version; }
    public final String getYear() { return year; }

    public final void setDevelopers(List<String> developers) {
        this.developers = developers;
    }
    public final void setLicenses(List<LicenseInfo> licenses) {
        this.licenses = licenses;
    }
    public final void setUrl(String url) { this.url = url; }
    public final void setYear(String year) { this.year = year; }

    public static class LicenseInfo {
        @Expose
        @SerializedName("license")
        private String license;

        /**
         * The JSON key license_url is read into licenseUrl through the SerializedName mapping.
         */
        @Expose
        @SerializedName("license_url")
        private String licenseUrl;

        public final String getLicense() { return license; }
        public final String getLicenseUrl() { return licenseUrl; }
    }

    /**
     * Any exception is caught, logged along with the whole input string, and turned into a null
     * return, so callers must check for null; a null input also yields null from Gson without
     * logging.
     */
    public static List<License> parseList(String json) {
        try {
            Type listType = new LicenseListTypeToken().getType();
            return GSON.fromJson(json, listType);
        } catch (Exception e) {
            Logger.error("License",
                    "Failed to parse JSON into License objects: " + json, e);
            return null;
        }
    }
}
