/*
 * Gson-mapped announcement record with title, content, a version range, a priority and a read
 * flag. Announcements sort by priority alone, while equality and hashing cover all seven fields.
 */
package com.torrara.argocommon.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AnnouncementModel implements Comparable {
    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("guid")
    private String guid;

    @Expose
    @SerializedName("markedAsRead")
    private Boolean markedAsRead = false;

    @Expose
    @SerializedName("maxVer")
    private Integer maxVer;

    @Expose
    @SerializedName("minVer")
    private Integer minVer;

    @Expose
    @SerializedName("priority")
    private int priority = 10;

    @Expose
    @SerializedName("title")
    private String title;

    public AnnouncementModel() {
    }

    public final String getGuid() {
        return this.guid;
    }

    public final void markAsRead() {
        this.markedAsRead = true;
    }

    /**
     * Casts without checking, so a non-announcement argument throws ClassCastException. Lower
     * priority sorts first: priority 1 comes before the default 10, and two different
     * announcements with equal priority compare as 0.
     */
    public final int compareTo(Object otherObj) {
        AnnouncementModel other = (AnnouncementModel) otherObj;
        return Integer.compare(this.priority, other.priority);
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o != null && getClass() == o.getClass()) {
            AnnouncementModel that = (AnnouncementModel) o;
            return this.priority == that.priority && Objects.equals(this.guid, that.guid) && Objects.equals(this.title, that.title) && Objects.equals(this.content, that.content) && Objects.equals(this.minVer, that.minVer) && Objects.equals(this.maxVer, that.maxVer) && Objects.equals(this.markedAsRead, that.markedAsRead);
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return Objects.hash(new Object[]{this.guid, this.title, this.content, this.minVer, this.maxVer, this.priority, this.markedAsRead});
    }

    static {
        new Gson();
    }
}
