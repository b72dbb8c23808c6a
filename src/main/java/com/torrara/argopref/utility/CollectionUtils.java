/*
 * Converts between JSON text and typed lists or sets through one shared Gson instance. Empty input
 * short-circuits both ways: an empty string reads back as a new empty collection, and an empty
 * collection writes as null.
 */
package com.torrara.argopref.utility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

    private static final Gson GSON = new Gson();

    @NonNull
    public static <T> List<T> deserializeList(@NonNull String serializedList, @NonNull Class<T> clazz) {
        if (serializedList.isEmpty())
            return new ArrayList<>();

        // Building List<clazz> as the target type makes Gson create clazz elements rather than
        // generic maps.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return GSON.fromJson(serializedList, type);
    }

    @NonNull
    public static <T> Set<T> deserializeSet(@NonNull String serializedList, @NonNull Class<T> clazz) {
        if (serializedList.isEmpty())
            return new HashSet<>();

        Type type = TypeToken.getParameterized(Set.class, clazz).getType();
        return GSON.fromJson(serializedList, type);
    }

    @Nullable
    public static <T> String serializeCollection(@NonNull Collection<T> collection) {
        // Callers get null rather than "[]" here, so code that stores the result must handle null.
        if (collection.isEmpty())
            return null;

        return GSON.toJson(collection);
    }

}
