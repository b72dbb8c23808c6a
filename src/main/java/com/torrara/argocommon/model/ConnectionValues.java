/*
 * Gson-mapped per-profile network settings: three timeout groups, a connection-check wait and two
 * DNS strings. Each timeout group is stored as a raw list of four integers under a short JSON key.
 * Its getter rebuilds that list into an immutable Timeout on every call, and fails when the list
 * is missing or too short. The four-int setters pack their arguments into a fresh list in the same
 * connect, read, write, latch order, so a value that is set and then read comes back unchanged.
 * Equality and hashing work on the stored lists, not on Timeout objects.
 */
package com.torrara.argocommon.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConnectionValues {

    /**
     * Immutable group of four timeout values, compared field by field.
     */
    public static class Timeout {
        public final int connectTimeout;
        public final int latchTimeout;
        public final int readTimeout;
        public final int writeTimeout;

        /**
         * Takes latch last, although the fields declare latch second, so callers must pass
         * connect, read, write, latch.
         */
        public Timeout(int connectTimeout, int readTimeout, int writeTimeout, int latchTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            this.latchTimeout = latchTimeout;
        }

        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && getClass() == o.getClass()) {
                Timeout timeout = (Timeout) o;
                return this.connectTimeout == timeout.connectTimeout && this.readTimeout == timeout.readTimeout && this.writeTimeout == timeout.writeTimeout && this.latchTimeout == timeout.latchTimeout;
            }
            return false;
        }

        public final int hashCode() {
            return Objects.hash(new Object[]{Integer.valueOf(this.connectTimeout), Integer.valueOf(this.readTimeout), Integer.valueOf(this.writeTimeout), Integer.valueOf(this.latchTimeout)});
        }

        public final String toString() {
            return "Timeout{connectTimeout=" + this.connectTimeout + ", readTimeout=" + this.readTimeout + ", writeTimeout=" + this.writeTimeout + ", latchTimeout=" + this.latchTimeout + "}";
        }
    }

    static {
        new Gson();
    }

    @Expose
    @SerializedName("conn_check_wait")
    private Integer connCheckWait;

    /**
     * Expected as four integers in connect, read, write, latch order, e.g. t_brg [10, 20, 30, 5].
     * The same holds for t_fal and t_pub.
     */
    @Expose
    @SerializedName("t_brg")
    private List<Integer> bridgeTimeout;

    @Expose
    @SerializedName("t_fal")
    private List<Integer> falconTimeout;

    @Expose
    @SerializedName("legacy_preferred_dns")
    private String legacyPreferredDns;

    @Expose
    @SerializedName("preferred_dns")
    private String preferredDns;

    @Expose
    @SerializedName("t_pub")
    private List<Integer> publicTimeout;

    public ConnectionValues() {
    }

    // Expects the values in the order connect, read, write, latch
    public static Timeout createTimeout(String name, List list) {
        // A null list, as when the JSON lacks the key, or one with fewer than four entries throws
        // IllegalStateException naming the group, e.g. Failed to retrieve bridge timeout settings.
        if (list == null || list.size() < 4) {
            throw new IllegalStateException("Failed to retrieve " + name + " settings");
        }
        // Entries past the fourth are ignored. A null entry throws NullPointerException on
        // unboxing, and a non-Integer one throws ClassCastException. A list [10, 20, 30, 5] yields
        // connect 10, read 20, write 30, latch 5.
        return new Timeout((Integer) list.get(0), (Integer) list.get(1), (Integer) list.get(2), (Integer) list.get(3));
    }

    /**
     * Returns a new mutable list in argument order, which the setters rely on to store connect,
     * read, write, latch.
     */
    public static ArrayList toIntList(int first, int second, int third, int fourth) {
        ArrayList list = new ArrayList();
        list.add(Integer.valueOf(first));
        list.add(Integer.valueOf(second));
        list.add(Integer.valueOf(third));
        list.add(Integer.valueOf(fourth));
        return list;
    }

    public final Timeout getBridgeTimeout() {
        return createTimeout("bridge timeout", this.bridgeTimeout);
    }

    /**
     * A null field, including one absent from the JSON, reads as 0, so 0 and missing cannot be
     * told apart here.
     */
    public final int getConnCheckWait() {
        Integer wait = this.connCheckWait;
        return wait != null ? wait.intValue() : 0;
    }

    public final Timeout getFalconTimeout() {
        return createTimeout("falcon timeout", this.falconTimeout);
    }

    public final boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConnectionValues that = (ConnectionValues) o;
        // Compares the raw lists, so a five-entry list never equals a four-entry one, even though
        // both getters return the same Timeout.
        if (Objects.equals(this.publicTimeout, that.publicTimeout) && Objects.equals(this.bridgeTimeout, that.bridgeTimeout) && Objects.equals(this.falconTimeout, that.falconTimeout) && Objects.equals(this.connCheckWait, that.connCheckWait) && Objects.equals(this.preferredDns, that.preferredDns) && Objects.equals(this.legacyPreferredDns, that.legacyPreferredDns)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final String getLegacyPreferredDns() {
        return this.legacyPreferredDns;
    }

    public final String getPreferredDns() {
        return this.preferredDns;
    }

    public final Timeout getPublicTimeout() {
        return createTimeout("public timeout", this.publicTimeout);
    }

    public final int hashCode() {
        return Objects.hash(new Object[]{this.publicTimeout, this.bridgeTimeout, this.falconTimeout, this.connCheckWait, this.preferredDns, this.legacyPreferredDns});
    }

    /**
     * Replaces the whole list, so a list read from JSON with extra entries is cut to exactly four.
     */
    public final void setBridgeTimeout(int connectTimeout, int readTimeout, int writeTimeout, int latchTimeout) {
        this.bridgeTimeout = toIntList(connectTimeout, readTimeout, writeTimeout, latchTimeout);
    }

    public final void setConnCheckWait(Integer connCheckWait) {
        this.connCheckWait = connCheckWait;
    }

    public final void setFalconTimeout(int connectTimeout, int readTimeout, int writeTimeout, int latchTimeout) {
        this.falconTimeout = toIntList(connectTimeout, readTimeout, writeTimeout, latchTimeout);
    }

    public final void setLegacyPreferredDns(String legacyPreferredDns) {
        this.legacyPreferredDns = legacyPreferredDns;
    }

    public final void setPreferredDns(String preferredDns) {
        this.preferredDns = preferredDns;
    }

    public final void setPublicTimeout(int connectTimeout, int readTimeout, int writeTimeout, int latchTimeout) {
        this.publicTimeout = toIntList(connectTimeout, readTimeout, writeTimeout, latchTimeout);
    }

    public final String toString() {
        // DNS strings are wrapped in single quotes, and a null one prints as 'null'.
        StringBuilder sb = new StringBuilder("ConnectionValues{publicTimeout=").append(this.publicTimeout).append(", bridgeTimeout=").append(this.bridgeTimeout).append(", falconTimeout=").append(this.falconTimeout).append(", connCheckWait=").append(this.connCheckWait).append(", preferredDns='").append(this.preferredDns).append("', legacyPreferredDns='");
        return sb.append(this.legacyPreferredDns).append("'}").toString();
    }

    // The argument is ignored; same as the no-argument constructor
    public ConnectionValues(int ignored) {
    }
}
