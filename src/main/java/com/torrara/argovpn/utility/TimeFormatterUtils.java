/*
 * Formats a count of seconds as a localized duration, with an optional sign and with zero parts
 * left out.
 */
package com.torrara.argovpn.utility;

import com.torrara.argovpn.R;

public class TimeFormatterUtils {

    /**
     * Format an integer value of seconds to a human-readable string.
     */
    public static String formatDuration(int seconds, boolean sign) {
        // With sign set, zero counts as '+'; without it, a negative value loses its minus because
        // the abs below drops it.
        final String sign2 = sign ? (seconds < 0 ? "-" : "+") : "";

        seconds = Math.abs(seconds);
        final int hours = seconds / 3600;
        final int minutes = (seconds % 3600) / 60;
        final int secs = seconds % 60;

        // Example: 3725 gives 1, 2 and 5 and uses the full template; 3605 gives minutes 0, so the
        // hours-only template drops the 5 seconds.
        if (hours > 0) {
            if (minutes > 0 && secs > 0) {
                return String.format(sign2 + StringUtils.getString(R.string.time_hours_minutes_seconds), hours, minutes, secs);
            } else if (minutes > 0) {
                return String.format(sign2 + StringUtils.getString(R.string.time_hours_minutes), hours, minutes);
            } else {
                return String.format(sign2 + StringUtils.getString(R.string.time_hours), hours);
            }
        } else if (minutes > 0) {
            if (secs > 0) {
                return String.format(sign2 + StringUtils.getString(R.string.time_minutes_seconds), minutes, secs);
            } else {
                return String.format(sign2 + StringUtils.getString(R.string.time_minutes), minutes);
            }
        } else {
            // Zero reaches this branch and prints with the seconds template.
            return String.format(sign2 + StringUtils.getString(R.string.time_seconds), secs);
        }
    }
}
