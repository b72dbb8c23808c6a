package com.torrara.argoconnect.kyla.utility;

import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * Holds the Gson type used to deserialize a list of UtlsExtension objects.
 */
public class ExtensionParser {

    /**
     * A Type object used by Gson for deserializing a list of UtlsExtension objects.
     * This is necessary because of type erasure for generics, so we need this
     * to keep the full generic type information at runtime.
     */
    public static final Type extensionListType = new TypeToken<LinkedList<UtlsExtension>>() {
    }.getType();
}
