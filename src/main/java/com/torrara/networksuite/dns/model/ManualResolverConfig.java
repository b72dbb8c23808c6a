/*
 * A static hostname-to-address table for ArgoInternalDnsResolver; records maps each hostname to
 * its list of address strings.
 */
package com.torrara.networksuite.dns.model;

import com.torrara.securityfusion.utility.RadixUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class ManualResolverConfig {

    @Expose
    @SerializedName("records")
    private HashMap<String, List<String>> records;

    /**
     * Decoded the same way as AnyGuideConfig: RadixUtils.decodeBase22 first, then Gson JSON
     * parsing.
     */
    public static ManualResolverConfig decode(String profileString) {
        String deBase12Profile = RadixUtils.decodeBase22(profileString);
        return new Gson().fromJson(deBase12Profile, ManualResolverConfig.class);
    }

    public HashMap<String, List<String>> getRecords() {
        return records;
    }
}
