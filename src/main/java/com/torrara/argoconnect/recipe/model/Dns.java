/*
 * Holds the DNS server list, serialized under "servers". The constructor stores the given raw list
 * by reference, without copying it or checking its element type.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Dns {
    @Expose
    @SerializedName("servers")
    private final List<String> servers;

    public Dns(ArrayList arrayList) {
        this.servers = arrayList;
    }
}
