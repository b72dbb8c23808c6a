package com.torrara.argoconnect.kyla.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * Predefined User-Agent headers a Kyla profile can send, each under a display name. The names are
 * what UserAgentTransformer maps the 2.x names to, and what UserAgentReflectionUtils looks up.
 */
public enum UserAgent {

    FIREFOX_129("Firefox 129", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:129.0) Gecko/20100101 Firefox/129.0"),
    CHROME_127("Chrome 127", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/127.0.0.0 Safari/537.36"),
    SAFARI_17("Safari 17", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.5 Safari/605.1.15"),
    EDGE_127("Edge 127", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/127.0.0.0 Safari/537.36 Edg/127.0.0.0");

    public final String label;
    public final String userAgent;

    UserAgent(String name, String userAgent) {
        this.label = name;
        this.userAgent = userAgent;
    }

    public final String getName() {
        return label;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    /**
     * The display names in declaration order, as a fresh list the caller may change.
     */
    public static List<String> getAllUserAgentNames() {
        List<String> names = new ArrayList<>();
        for (UserAgent agent : values()) {
            names.add(agent.label);
        }
        return names;
    }

    /**
     * Case-insensitive match on the display name; null when nothing matches.
     */
    public static UserAgent getByName(String name) {
        for (UserAgent agent : values()) {
            if (agent.label.equalsIgnoreCase(name)) {
                return agent;
            }
        }
        return null;
    }

    /**
     * Exact match on the header value; null when nothing matches.
     */
    public static UserAgent getByUserAgent(String userAgent) {
        for (UserAgent agent : values()) {
            if (agent.userAgent.equals(userAgent)) {
                return agent;
            }
        }
        return null;
    }
}
