/*
 * Checks TimeFormatterUtils.formatDuration against format strings read by resource id; the boolean
 * decides whether a sign is put in front.
 */
package com.torrara.argovpn.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which parts a duration shows, and its sign.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterUtilsTest {

    private static String format(int resId, Object... args) {
        return String.format(StringUtils.getString(resId), args);
    }

    @Test
    public void partsAndSign() {
        // 3725 s is 1 h 2 min 5 s, so all three parts show; 3720 s drops the zero seconds, and
        // 7200 s keeps only the hours.
        assertEquals(format(2131820991, 1, 2, 5), TimeFormatterUtils.formatDuration(3725, false));
        assertEquals(format(2131820993, 1, 2), TimeFormatterUtils.formatDuration(3720, false));
        assertEquals(format(2131820992, 2), TimeFormatterUtils.formatDuration(7200, false));
        assertEquals("-" + format(2131820990, 1, 30), TimeFormatterUtils.formatDuration(-90, true));
        // Without the sign flag, a negative duration loses its minus: -180 s comes out as plain 3
        // minutes.
        assertEquals(format(2131820994, 3), TimeFormatterUtils.formatDuration(-180, false));
        assertEquals("+" + format(2131820995, 0), TimeFormatterUtils.formatDuration(0, true));
    }
}
