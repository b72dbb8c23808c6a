/*
 * Holds the enabled flag, minimum level and per-area switches that Logger reads. It is built
 * through a chainable Builder whose defaults are disabled, DEBUG and no areas.
 */
package com.torrara.argocommon.logger;

import java.util.EnumMap;

public final class LoggerConfig {
    public final EnumMap<LogArea, Boolean> areas;
    public final boolean enabled;
    public final LogLevel level;

    public LoggerConfig(Builder builder) {
        this.enabled = builder.enabled;
        // The builder's map is shared, not copied, so later setAreaEnabled calls on that
        // builder change this config too.
        this.areas = builder.areas;
        this.level = builder.level;
    }

    public final boolean isAreaEnabled(LogArea area) {
        // A missing area, or a null one, which EnumMap.get answers with null, counts as disabled
        // rather than throwing.
        Boolean enabled = this.areas.get(area);
        return enabled != null && enabled;
    }

    /**
     * Fields are public, so callers may set them directly, as Logger.ensureInitialized does,
     * instead of using the setters.
     */
    public static class Builder {
        public boolean enabled = false;
        public final EnumMap<LogArea, Boolean> areas = new EnumMap<>(LogArea.class);
        public LogLevel level = LogLevel.DEBUG;

        public final Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public final Builder setLogLevel(LogLevel level) {
            this.level = level;
            return this;
        }

        public final Builder setAreaEnabled(LogArea area, boolean enabled) {
            this.areas.put(area, enabled);
            return this;
        }

        public final LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }
}
