/*
 * Builds a registry of named groups keyed by numeric code, in insertion order. First comes one
 * entry for each GREASE value loaded for TlsGrease, then the four curves from ExtensionConstants.
 * Each entry exposes its name and code through the shared extension interfaces, and getAllEntries
 * returns a copy of the registry's values in that order.
 */
package com.torrara.argoconnect.kyla.definition;

import static com.torrara.argoconnect.kyla.constant.ExtensionConstants.SUP_GROUP_CURVE_P256;
import static com.torrara.argoconnect.kyla.constant.ExtensionConstants.SUP_GROUP_CURVE_P384;
import static com.torrara.argoconnect.kyla.constant.ExtensionConstants.SUP_GROUP_CURVE_P521;
import static com.torrara.argoconnect.kyla.constant.ExtensionConstants.SUP_GROUP_X25519;

import androidx.annotation.NonNull;

import com.torrara.argoconnect.kyla.utility.TlsExtensionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TlsCurve extends GreaseSupport<TlsCurve> implements IntegerBasedTlsExtension {

    public static final TlsCurve x25519;

    public static final TlsCurve curveP256;

    public static final TlsCurve curveP384;

    public static final TlsCurve curveP521;

    public final String name;

    public final int code;

    public TlsCurve(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Must stay declared above the static block: static initializers run top to bottom, so moving
     * it below would leave registry null when the block calls put.
     */
    public static final LinkedHashMap<Integer, TlsCurve> registry = new LinkedHashMap<>();

    static {
        // The unchecked cast to List<TlsGrease> means each loaded entry must be a TlsGrease, or
        // the loop throws ClassCastException.
        for (TlsGrease grease : (List<TlsGrease>) TlsExtensionUtils.loadAllEntries(TlsGrease.class)) {
            TlsCurve curve = new TlsCurve(grease.getName(), grease.getValue());
            registry.put(curve.code, curve);
        }
        x25519 = register(SUP_GROUP_X25519, "X25519");
        curveP256 = register(SUP_GROUP_CURVE_P256, "CurveP256");
        curveP384 = register(SUP_GROUP_CURVE_P384, "CurveP384");
        curveP521 = register(SUP_GROUP_CURVE_P521, "CurveP521");
    }

    /**
     * Public and callable after the class loads. An id that is already present gets the new
     * instance but keeps its original position, because LinkedHashMap keeps insertion order when a
     * key is put again.
     */
    public static TlsCurve register(int curveId, String curveName) {
        TlsCurve curve = new TlsCurve(curveName, curveId);
        registry.put(curveId, curve);
        return curve;
    }

    public static @NonNull List<? extends IntegerBasedTlsExtension> getAllEntries() {
        return new ArrayList<>(registry.values());
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getValue() {
        return code;
    }
}
