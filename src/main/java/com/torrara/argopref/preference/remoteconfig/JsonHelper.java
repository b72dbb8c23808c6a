package com.torrara.argopref.preference.remoteconfig;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for parsing and transforming JSON data using Gson.
 * This class is responsible for converting a JSON array string into a list of strings
 * or a list of objects of a specified type.
 */
class JsonHelper {
    /**
     * Parses JSON arrays whose elements are strings, optionally parsing each element again as an
     * object.
     */
    private static final Gson GSON = new Gson();

    /**
     * Parses a JSON array into a list of strings.
     *
     * @param publicServerListBlob JSON formatted array as a string.
     * @return List of strings parsed from the JSON array.
     */
    public static List<String> parseJsonArrayAsList(@NonNull String publicServerListBlob) {
        Type listType = new TypeToken<List<String>>() {}.getType();
        // Throws on malformed JSON; the only caller shown catches the exception.
        return GSON.fromJson(publicServerListBlob, listType);
    }

    /**
     * Parses a JSON array into a list of objects of the specified type.
     *
     * @param jsonArray Array in JSON format.
     * @param clazz Class of the objects to be parsed.
     * @param <T> Type of the objects.
     * @return List of objects of type T.
     */
    public static <T> List<T> parseJsonArrayToSpecifiedList(@NonNull String jsonArray, Class<T> clazz) {
        // Parse the JSON array into a list of strings
        List<String> entryList = GSON.fromJson(jsonArray, new TypeToken<List<String>>() {}.getType());

        // Convert each string in the list to a T object
        List<T> resultList = new ArrayList<>();
        // Empty, blank or JSON null input makes Gson return null, which yields an empty result.
        if (entryList == null) {
            return resultList;
        }
        for (String entryJson : entryList) {
            // A JSON null element yields a null entry in the result.
            T entryObject = GSON.fromJson(entryJson, clazz);
            resultList.add(entryObject);
        }

        return resultList;
    }
}
