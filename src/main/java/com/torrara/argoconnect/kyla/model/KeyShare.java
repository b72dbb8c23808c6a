package com.torrara.argoconnect.kyla.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the KeyShare extension: the group code and, for a GREASE share, its data bytes.
 * Serialized as {"Group": code, "Data": [...]}; a share without data has no "Data" key.
 */
public class KeyShare {

    @Expose
    @SerializedName("Group")
    private final Integer group;

    @Expose
    @SerializedName("Data")
    private final List<Integer> data;

    public KeyShare(Integer group) {
        this(group, null);
    }

    public KeyShare(Integer group, List<Integer> data) {
        this.group = group;
        this.data = data;
    }

    public final int getGroupId() {
        return group;
    }
}
