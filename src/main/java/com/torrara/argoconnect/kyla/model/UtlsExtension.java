package com.torrara.argoconnect.kyla.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torrara.argoconnect.kyla.serializer.KylaGson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * One uTLS extension of a Kyla profile: its name and its data map (for example "Curves" to a list
 * of group codes). Serialized with KylaGson as {"Name": ..., "Data": {...}}; an extension without
 * data has no "Data" key.
 */
public class UtlsExtension {

    @Expose
    @SerializedName("Name")
    private final String name;

    @Expose
    @SerializedName("Data")
    private final LinkedHashMap<String, Object> data;

    public UtlsExtension(String name) {
        this(name, null);
    }

    public UtlsExtension(String name, LinkedHashMap<String, Object> data) {
        this.name = name;
        this.data = data;
    }

    public final String getName() {
        return name;
    }

    /**
     * The extension type is its name.
     */
    public final String getType() {
        return name;
    }

    public final LinkedHashMap<String, Object> getData() {
        return data;
    }

    /**
     * The same map as getData, shared, so changes to its lists change this extension.
     */
    public final LinkedHashMap<String, Object> getValueMap() {
        return data;
    }

    /**
     * Display text of the data values, each as compact JSON, for example "[29,23,24]". Empty when
     * the extension has no data.
     */
    public final String getValue() {
        if (data == null || data.isEmpty()) {
            return "";
        }
        StringBuilder value = new StringBuilder();
        for (Object item : data.values()) {
            if (value.length() > 0) value.append(' ');
            value.append(KylaGson.gson.toJson(item));
        }
        return value.toString();
    }

    /**
     * The items of the first data entry as the given type. Items of another type (for example a
     * key share read back from JSON as a map) are converted through KylaGson. A single value gives
     * a one-item list; no data gives an empty list.
     */
    public final <T> ArrayList<T> getItemsOf(Class<T> clazz) {
        ArrayList<T> items = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return items;
        }
        Object first = data.values().iterator().next();
        Collection<?> values = first instanceof Collection ? (Collection<?>) first : Collections.singletonList(first);
        for (Object item : values) {
            if (clazz.isInstance(item)) {
                items.add(clazz.cast(item));
            } else if (item != null) {
                JsonElement json = KylaGson.gson.toJsonTree(item);
                items.add(KylaGson.gson.fromJson(json, clazz));
            }
        }
        return items;
    }
}
