/*
 * Holds the two AnyGuide address lists: blackList holds the addresses to replace and altList holds
 * the substitutes, both used by AnyGuideDnsResolver.fixAnyCast.
 */
package com.torrara.networksuite.dns.model;

import com.torrara.securityfusion.utility.RadixUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnyGuideConfig {

    @Expose
    @SerializedName("blackList")
    private ArrayList<String> blackList;

    @Expose
    @SerializedName("altList")
    private ArrayList<String> altList;

    /**
     * Runs the stored string through RadixUtils.decodeBase22 and then parses the result as JSON
     * with Gson. Lists missing from the JSON stay null.
     */
    public static AnyGuideConfig decode(String profileString) {
        String deBase12Profile = RadixUtils.decodeBase22(profileString);
        return new Gson().fromJson(deBase12Profile, AnyGuideConfig.class);
    }

    public ArrayList<String> getBlackList() {
        return blackList;
    }

    public ArrayList<String> getAltList() {
        return altList;
    }

}
