/*
 * Named client-hello presets, each with a display label, a short id and a flag saying whether it
 * supports HTTP/2. fromLabel and fromId find a preset by case-insensitive match and return null
 * when nothing matches. HELLO_CUSTOM overrides supportsHttp2 to throw, so callers have to handle
 * it separately before asking.
 */
package com.torrara.argoconnect.kyla.definition;

/**
 * <p>
 * Represents predefined client hello selectors as unique keys.
 * </p>
 */
public enum TlsClientHello {

    HELLO_GO_LANG("GoLang", "golang", true),
    HELLO_SAFARI_604("Safari 604", "safari604", false),
    HELLO_SAFARI_605("Safari 605", "safari605", false),
    HELLO_IOS_111("iOS 11.1", "ios111", true),
    HELLO_IOS_121("iOS 12.1", "ios121", true),
    HELLO_IOS_13("iOS 13", "ios13", true),
    HELLO_IOS_14("iOS 14", "ios14", true),
    HELLO_IOS_14_H1("iOS 14 / HTTP1.1", "ios14-h1", false),
    HELLO_PYTHON_2("Python 2", "python225", false),
    HELLO_OK_410("OkHttp 4.10", "redmi", false),
    HELLO_RAND_ALPN("Random with ALPN", "dice2", true),
    HELLO_RAND_NO_ALPN("Random without ALPN", "dice3", false),
    HELLO_OK_AND_11("okHttp Android 11", "okhttp11", false),
    HELLO_FIREFOX_56("Firefox 56", "fx56", true),
    HELLO_FIREFOX_65("Firefox 65", "fx65", true),
    HELLO_FIREFOX_99("Firefox 99", "fx99", true),
    HELLO_FIREFOX_102("Firefox 102", "fx102", true),
    HELLO_FIREFOX_105("Firefox 105", "fx105", true),
    HELLO_CHROME_62("Google Chrome 62", "chm62", true),
    HELLO_CHROME_70("Google Chrome 70", "chm70", true),
    HELLO_CHROME_72("Google Chrome 72", "chm72", true),
    HELLO_CHROME_83("Google Chrome 83", "chm83", true),
    HELLO_CHROME_96("Google Chrome 96", "chm96", true),
    HELLO_CHROME_100("Google Chrome 100", "chm100", true),
    HELLO_CHROME_106("Google Chrome 106", "chm106", true),

    /**
     * Its http2Capable field is false, yet supportsHttp2 throws UnsupportedOperationException;
     * reading the field directly gives false without throwing.
     */
    HELLO_CUSTOM("Custom", "Custom", false) {
        @Override
        public final boolean supportsHttp2() {
            throw new UnsupportedOperationException("Custom types do not support http2.");
        }
    },
    ;

    public final String label;
    public final String id;
    public final boolean http2Capable;

    TlsClientHello(String label, String id, boolean http2Capable) {
        this.label = label;
        this.id = id;
        this.http2Capable = http2Capable;
    }

    /**
     * Returns the first constant, in declaration order, whose label matches ignoring case: "google
     * chrome 100" gives HELLO_CHROME_100. A null or unknown label gives null, because
     * equalsIgnoreCase returns false for null.
     */
    public static TlsClientHello fromLabel(String label) {
        TlsClientHello selected = null;
        for (TlsClientHello hello : values()) {
            if (hello.label.equalsIgnoreCase(label)) {
                selected = hello;
                break;
            }
        }
        return selected;
    }

    /**
     * Same search over ids: "FX99" gives HELLO_FIREFOX_99, and no match gives null.
     */
    public static TlsClientHello fromId(String id) {
        TlsClientHello selected = null;
        for (TlsClientHello hello : values()) {
            if (hello.id.equalsIgnoreCase(id)) {
                selected = hello;
                break;
            }
        }
        return selected;
    }

    public final String getID() {
        return id;
    }

    public boolean supportsHttp2() {
        return http2Capable;
    }
}
