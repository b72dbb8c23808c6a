package com.torrara.argoconnect.kyla.utility;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.kyla.definition.TlsCertCompression;
import com.torrara.argoconnect.kyla.definition.TlsCurve;
import com.torrara.argoconnect.kyla.definition.TlsGrease;
import com.torrara.argoconnect.kyla.definition.TlsKeyShare;
import com.torrara.argoconnect.kyla.definition.TlsRenegotiationSupport;
import com.torrara.argoconnect.kyla.definition.TlsSignatureScheme;
import com.torrara.argoconnect.kyla.definition.TlsSupportedPoint;
import com.torrara.argoconnect.kyla.definition.TlsVersion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for interacting with TLS extension definitions using reflection.
 * Provides methods to retrieve extension class mappings and fetch
 * available entries from corresponding TLS definition classes.
 */
public class TlsExtensionUtils {


    /**
     * Dynamically retrieves all entries from the static {@code getAllEntries()}
     * method of the given class.
     * <p>
     * The method expects the class to contain a public static method named
     * {@code getAllEntries()} that returns a {@link List}. If such a method exists,
     * it will be invoked via reflection.
     *
     * @param clazz The class from which to retrieve entries.
     * @return A list of entries returned by the {@code getAllEntries} method.
     * If the method is not found, fails or returns null, returns an empty list.
     */
    public static List loadAllEntries(Class<?> clazz) {
        try {
            // getMethod finds only public methods. A missing method throws, which is caught below
            // and ends in an empty list.
            Method method = clazz.getMethod("getAllEntries");
            // If the method exists but does not return a List, nothing is invoked and an empty
            // list is returned.
            if (List.class.isAssignableFrom(method.getReturnType())) {
                @SuppressWarnings("unchecked")
                List<Object> result = (List<Object>) method.invoke(null);

                // A null result is replaced by a new empty list, so callers never receive null
                // from this method.
                return result == null ? new ArrayList<>() : result;
            }
        } catch (Exception e) {
            // Every failure is logged and then falls through to the empty list, so errors never
            // reach the caller.
            Logger.errorForArea(LogArea.ARGO_CONNECT, "TlsExtensionUtils", "Exception happened during TlsExtensionUtils.getAll() call", e);
        }

        return new ArrayList<>();
    }


    /**
     * Returns the corresponding {@link Class} used for defining entries of the specified TLS extension.
     * Throws an {@link IllegalArgumentException} for unknown or unsupported extension names.
     *
     * @param extensionName The name of the extension to resolve.
     * @return The class representing the definitions for the given extension.
     * @throws IllegalArgumentException if the extension name is unknown or unsupported.
     */
    public static Class<?> classForExtension(@NonNull String extensionName) {
        // Only extensions with integer-coded entries are mapped here. Names such as SNI or ALPN
        // from allExtensionNames reach the default case and throw.
        switch (extensionName) {
            case "SupportedVersions":
                return TlsVersion.class;
            case "CompressCert":
                return TlsCertCompression.class;
            case "SupportedCurves":
                return TlsCurve.class;
            case "SupportedPoints":
                return TlsSupportedPoint.class;
            // DelegatedCredentials uses the same signature scheme entries as SignatureAlgorithms.
            case "DelegatedCredentials":
            case "SignatureAlgorithms":
                return TlsSignatureScheme.class;
            case "KeyShare":
                return TlsKeyShare.class;
            case "RenegotiationInfo":
                return TlsRenegotiationSupport.class;
            case "GREASE":
                return TlsGrease.class;
            default:
                throw new IllegalArgumentException("Unknown IntegerBasedTlsExtension class name for extension: " + extensionName);
        }
    }
}
