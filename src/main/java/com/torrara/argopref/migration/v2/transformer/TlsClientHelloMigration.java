/*
 * Translates the display names that older settings stored for TLS ClientHello fingerprints into
 * short profile identifiers. It uses a fixed table built on first use, and names not in the table
 * give null.
 */
package com.torrara.argopref.migration.v2.transformer;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class TlsClientHelloMigration {
    public static class LazyHolder {
        /**
         * The JVM initializes LazyHolder once, on its first use by getProfileByName, so the table
         * is built lazily without explicit locking.
         */
        static final Map<String, String> NAME_TO_PROFILE_MAP = createMap();

        private LazyHolder() {}

        private static Map<String, String> createMap() {
            Map<String, String> map = new HashMap<>();
            map.put("GoLang", "golang");
            map.put("Safari 604", "safari604");
            map.put("Safari 605", "safari605");
            map.put("iOS 11.1", "ios111");
            map.put("iOS 12.1", "ios121");
            map.put("iOS 13", "ios13");
            map.put("iOS 14", "ios14");
            map.put("iOS 14 / HTTP1.1", "ios14-h1");
            map.put("Python 2", "python225");
            map.put("OkHttp 4.10", "redmi");
            map.put("Random with ALPN", "dice2");
            map.put("Random without ALPN", "dice3");
            map.put("okHttp Android 11", "okhttp11");
            map.put("Firefox 56", "fx56");
            map.put("Firefox 65", "fx65");
            map.put("Firefox 99", "fx99");
            map.put("Firefox 102", "fx102");
            map.put("Firefox 105", "fx105");
            map.put("Google Chrome 62", "chm62");
            map.put("Google Chrome 70", "chm70");
            map.put("Google Chrome 72", "chm72");
            map.put("Google Chrome 83", "chm83");
            map.put("Google Chrome 96", "chm96");
            map.put("Google Chrome 100", "chm100");
            map.put("Google Chrome 106", "chm106");
            // Custom maps to itself, so a custom choice keeps its name after migration.
            map.put("Custom", "Custom");
            return map;
        }
    }

    @Nullable
    public static String getProfileByName(String fakeTlsSni) {
        // Lookup is exact and case-sensitive, so "Chrome 62" or "google chrome 62" return null. A
        // null argument also returns null.
        return LazyHolder.NAME_TO_PROFILE_MAP.get(fakeTlsSni);
    }
}
