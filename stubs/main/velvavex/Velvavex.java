/*
 * Stand-in for the native Go core's gomobile binding (package velvavex of the core's AAR), which
 * can't be had here: a plain Java stand-in with only the members the app calls. It reports
 * stand-in versions and checks a config only for the shape the real core needs (a JSON object with
 * "inbounds" and "outbounds" arrays); it runs no proxy.
 */
package velvavex;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class Velvavex {

    private Velvavex() {
    }

    public static String checkLibVersion() {
        return "0-standin";
    }

    public static String checkCoreVersion() {
        return "0-standin";
    }

    public static String checkVersion() {
        return "Lib v" + checkLibVersion() + ", Core v" + checkCoreVersion() + " (Java stand-in of the Go core)";
    }

    /**
     * Throws when the config is not a JSON object with "inbounds" and "outbounds" arrays.
     */
    public static void testConfig(String config) throws Exception {
        JsonElement root;
        try {
            root = JsonParser.parseString(config);
        } catch (RuntimeException e) {
            throw new Exception("config is not valid JSON: " + e.getMessage(), e);
        }
        if (root == null || !root.isJsonObject()) {
            throw new Exception("config is not a JSON object");
        }
        JsonObject object = root.getAsJsonObject();
        for (String key : new String[]{"inbounds", "outbounds"}) {
            if (!object.has(key) || !object.get(key).isJsonArray()) {
                throw new Exception("config has no \"" + key + "\" array");
            }
        }
    }
}
