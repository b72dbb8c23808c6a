/*
 * Moves a user-agent choice saved under an older browser version to a newer version of the same
 * browser. It then looks the new name up with UserAgentReflectionUtils.
 */
package com.torrara.argopref.migration.v2.transformer;

import androidx.annotation.Nullable;

import com.torrara.argocommon.useragent.UserAgentReflectionUtils;

public class UserAgentTransformer {
    @Nullable
    public static String transformUserAgent(String oldUserAgent) {
        String newUserAgentName = null;
        // oldUserAgent must be non-null. replace swaps every occurrence of the number, so "Firefox
        // 106" becomes "Firefox 129".
        if (oldUserAgent.startsWith("Firefox 106")) {
            newUserAgentName = oldUserAgent.replace("106", "129");
        } else if (oldUserAgent.startsWith("Chrome 107")) {
            newUserAgentName = oldUserAgent.replace("107", "127");
        } else if (oldUserAgent.startsWith("Chrome 106")) {
            newUserAgentName = oldUserAgent.replace("106", "127");
        } else if (oldUserAgent.startsWith("Safari 16")) {
            // The prefix also matches longer names, so "Safari 16.1" becomes "Safari 17.1".
            newUserAgentName = oldUserAgent.replace("16", "17");
        } else if (oldUserAgent.startsWith("Edge 107")) {
            newUserAgentName = oldUserAgent.replace("107", "127");
        }

        // Names matching no branch return null without any lookup.
        if (newUserAgentName == null) {
            return null;
        }

        return UserAgentReflectionUtils.getUserAgentByName(newUserAgentName);
    }
}
