package com.torrara.argocommon.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.torrara.argovpn.BuildVars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * What Logger hands to android.util.Log (seen through ShadowLog) under a given config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    private static List<String> printed(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.type + ":" + item.msg).collect(Collectors.toList());
    }

    @Test
    public void buildVarsConfigLetsOnlyErrorsThrough() {
        Logger.config = BuildVars.loggerConfig; // as the Application does at start

        Logger.verbose("Release", "verbose", null);
        Logger.debug("Release", "debug", null);
        Logger.info("Release", "info", null);
        Logger.warn("Release", "warn", null);
        Logger.verboseForArea(LogArea.SNOWBASE, "Release", "area verbose", null);
        Logger.warnForArea(LogArea.ARGO_PREF, "Release", "area warn", null);
        Logger.error("Release", "error", null);
        Logger.errorForArea(LogArea.DNS_RESOLVERS, "Release", "area error", new IllegalStateException("cause"));

        List<String> lines = printed("Release");
        assertEquals(2, lines.size());
        assertEquals(Log.ERROR + ":error", lines.get(0));
        assertTrue(lines.get(1).startsWith(Log.ERROR + ":area error\njava.lang.IllegalStateException: cause"));
    }

    @Test
    public void levelAndAreasFilterAnEnabledConfig() {
        Logger.config = new LoggerConfig.Builder()
                .setEnabled(true)
                .setAreaEnabled(LogArea.ARGO_PREF, true)
                .setAreaEnabled(LogArea.HTTP_INTERCEPTOR, false)
                .setLogLevel(LogLevel.INFO)
                .build();

        Logger.debug("Debug", "below the level", null);
        Logger.info("Debug", "at the level", null);
        Logger.warnForArea(LogArea.ARGO_PREF, "Debug", "enabled area", null);
        Logger.warnForArea(LogArea.HTTP_INTERCEPTOR, "Debug", "disabled area", null);
        Logger.warnForArea(LogArea.SNOWBASE, "Debug", "area never set", null);
        Logger.debugForArea(LogArea.ARGO_PREF, "Debug", "enabled area, below the level", null);

        assertEquals(List.of(Log.INFO + ":at the level", Log.WARN + ":enabled area"), printed("Debug"));
        assertTrue(Logger.getConfig().isAreaEnabled(LogArea.ARGO_PREF));
        assertFalse(Logger.getConfig().isAreaEnabled(LogArea.SNOWBASE));
    }

    @Test
    public void missingConfigDefaultsToDisabledAndLongTagsAreCut() {
        Logger.config = null;
        Logger.info("Default", "dropped", null);
        assertFalse(Logger.getConfig().enabled);
        assertTrue(printed("Default").isEmpty());

        Logger.error("ATagThatIsLongerThan23Characters", "kept", null);
        assertEquals(List.of(Log.ERROR + ":kept"), printed("ATagThatIsLongerThan23C"));
    }
}
