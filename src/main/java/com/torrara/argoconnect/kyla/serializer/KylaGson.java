package com.torrara.argoconnect.kyla.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

/**
 * Holds a pre-configured Gson instance for (de)serialization.
 *
 * <p>This class centralizes the configuration of the Gson instance, including
 * custom type adapters.</p>
 */
public class KylaGson {

    /**
     * The shared Gson instance.
     *
     * <p><strong>Usage:</strong> This instance is used to convert Java objects to JSON strings and vice-versa.</p>
     * <p><strong>Configuration:</strong> Includes a custom `UtlsExtensionTypeToken` for {@code LinkedHashMap<String, Object>}.</p>
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType(), new UtlsExtensionTypeToken())
            .create();
}
