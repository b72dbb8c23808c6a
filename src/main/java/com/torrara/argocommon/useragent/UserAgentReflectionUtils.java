/*
 * Looks up a user agent string by display name by reflecting over an enum that is loaded by class
 * name at run time. The one-argument overload supplies a fixed enum class path and delegates to
 * the two-argument form. That form walks the enum constants, calling each one's getName and
 * getUserAgent methods. Any reflection failure is logged and turns into a null result.
 */
package com.torrara.argocommon.useragent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.lang.reflect.Method;

public class UserAgentReflectionUtils {

    @Nullable
    public static String getUserAgentByName(@NonNull final String agentName) {
        final String listFullPath = "com.torrara.argoconnect.kyla.definition.UserAgent";

        return getUserAgentByName(listFullPath, agentName);
    }

    @Nullable
    public static String getUserAgentByName(@NonNull final String listFullPath, @NonNull final String agentName) {
        try {
            final Class<?> enumClass = Class.forName(listFullPath);
            // This exception is caught below, so callers only ever see null plus a logged error.
            if (!enumClass.isEnum()) {
                throw new IllegalArgumentException(listFullPath + " is not an enum.");
            }

            final Object[] enumConstants = enumClass.getEnumConstants();
            if (enumConstants == null) {
                throw new IllegalStateException("No enum constants found for class: " + listFullPath);
            }

            for (Object enumConstant : enumConstants) {
                // getMethod finds only public methods, inherited ones included. A missing getName
                // throws NoSuchMethodException, which ends the whole search with null.
                final Method getNameMethod = enumClass.getMethod("getName");
                final String name = (String) getNameMethod.invoke(enumConstant);

                if (name != null && name.equalsIgnoreCase(agentName)) {
                    final Method getAgentMethod = enumClass.getMethod("getUserAgent");
                    // The cast requires getUserAgent to return a String; any other type throws
                    // ClassCastException, which ends in the catch and a null result.
                    return (String) getAgentMethod.invoke(enumConstant);
                }
            }
        } catch (Exception e) {
            Logger.errorForArea(LogArea.ARGO_SHARED_LIB, "UserAgentReflectionUtils", "Failed to invoke " + "getUserAgentByName" + "(" + listFullPath + ")", e);
        }

        return null;
    }
}
