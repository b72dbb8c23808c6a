package com.torrara.networksuite;

public class NetworkSuite {

    /**
     * @return Returns the version name as the semantic (e.g., "1.0.2").
     */
    public static String getVersionName () {
        // Must match getVersionCode: 3.0.2 maps to 302.
        return "3.0.2";
    }

    /**
     * Returns the version code as an integer (e.g., 102 for version "1.0.2").
     */
    public static int getVersionCode () {
        return 302;
    }

}
