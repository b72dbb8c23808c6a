package com.torrara.argoconnect.kyla.serializer;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A custom Gson deserializer for JSON into a `LinkedHashMap<String, Object>`.
 *
 * <p>This adapter handles the deserialization of JSON objects, converting them into
 * a `LinkedHashMap` where values can be of various types (String, Number, Boolean, List, etc.).</p>
 */
final class UtlsExtensionTypeToken implements JsonDeserializer<Object> {
    /**
     * Registered in KylaGson for LinkedHashMap<String, Object>, so such maps come back with
     * Integer, Long, Double, Boolean, String, List and nested map values.
     */
    public UtlsExtensionTypeToken() {
    }

    /**
     * Deserializes a JSON object into a LinkedHashMap.
     *
     * @param element The JSON element to deserialize.
     * @param context The deserialization context.
     * @return A LinkedHashMap containing the deserialized data.
     */
    public static LinkedHashMap<String, Object> toMap(JsonElement element, JsonDeserializationContext context) {
        // A LinkedHashMap keeps the keys in the order they appear in the JSON object.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The element must be a JSON object; any other kind makes getAsJsonObject throw.
        JsonObject json = element.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();

            if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    // The number type is picked from the text form. For example, "3" becomes
                    // Integer 3 and "3.0" becomes Double 3.0, so callers must expect either type
                    // for the same key.
                    if (primitive.getAsString().contains(".")) {
                        map.put(key, primitive.getAsDouble());
                    } else {
                        map.put(key, wholeNumber(primitive));
                    }
                } else if (primitive.isBoolean()) {
                    map.put(key, primitive.getAsBoolean());
                } else { // String
                    // Any primitive that is neither a number nor a boolean is stored as its string
                    // form.
                    map.put(key, primitive.getAsString());
                }
            } else if (value.isJsonObject()) {
                // Nested objects are handed back to the context as a LinkedHashMap, or converted
                // directly when there is no context.
                map.put(key, context != null ? context.deserialize(value, LinkedHashMap.class) : toMap(value, null));
            } else if (value.isJsonArray()) {
                // Arrays are converted directly and do not go back through the context.
                map.put(key, toList(value.getAsJsonArray()));
            } else {
                // A JSON null keeps its key, mapped to a Java null, so containsKey stays true for
                // it.
                map.put(key, null);
            }
        }
        return map;
    }

    /** A whole number as an Integer, or as a Long when it lies beyond the int range. */
    private static Object wholeNumber(JsonPrimitive primitive) {
        long whole = primitive.getAsLong();
        return whole == (int) whole ? (Object) (int) whole : (Object) whole;
    }

    /**
     * Deserializes a JSON array into an ArrayList.
     *
     * @param array The JSON array to deserialize.
     * @return An ArrayList containing the deserialized data.
     */
    public static ArrayList<Object> toList(JsonArray array) {
        // Elements keep their array order.
        ArrayList<Object> list = new ArrayList<>();
        for (JsonElement element : array) {
            if (element.isJsonPrimitive()) {
                JsonPrimitive primitive = element.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    // Uses the same '.' rule as toMap, so "2" becomes Integer 2 and "2.5" becomes
                    // Double 2.5.
                    if (primitive.getAsString().contains(".")) {
                        list.add(primitive.getAsDouble());
                    } else {
                        list.add(wholeNumber(primitive));
                    }
                } else if (primitive.isBoolean()) {
                    list.add(primitive.getAsBoolean());
                } else {
                    list.add(primitive.getAsString());
                }
            } else if (element.isJsonArray()) {
                // Nested arrays are converted by recursion into nested ArrayLists.
                list.add(toList(element.getAsJsonArray()));
            } else if (element.isJsonObject()) {
                // Objects inside arrays are converted with a null context.
                list.add(toMap(element.getAsJsonObject(), null));
            } else {
                list.add(null);
            }
        }
        return list;
    }

    /**
     * Deserializes the given JSON element into a LinkedHashMap.
     *
     * @param element The JSON element to deserialize.
     * @param type    The target type of the deserialized object.
     * @param context The deserialization context.
     * @return The deserialized object.
     */
    @NonNull
    @Override
    public final Object deserialize(@NonNull JsonElement element, @NonNull Type type, @NonNull JsonDeserializationContext context) {
        // Every element handled here must be a JSON object, because toMap reads it as one.
        return toMap(element, context);
    }
}
