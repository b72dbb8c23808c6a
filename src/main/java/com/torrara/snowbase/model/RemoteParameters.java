package com.torrara.snowbase.model;

import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

/**
 * The decoded remote config: {"parameters":{key:value}} with string values, sorted by key so that
 * keys sharing a prefix can be read as a sub-map.
 */
public class RemoteParameters {
    public static final Gson GSON = new Gson();

    private TreeMap<String, String> parameters;

    public RemoteParameters() {
        parameters = new TreeMap<>();
    }

    public TreeMap<String, String> getParameters() {
        return parameters;
    }

    public synchronized void addParameters(Map<String, String> newParameters) {
        parameters.putAll(newParameters);
    }
}
