/*
 * Renegotiation policies with codes 0, 1 and 2 in declaration order. getValue returns the code and
 * getName the label, so a code can be matched back to its constant by scanning getAllEntries.
 */
package com.torrara.argoconnect.kyla.definition;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TlsRenegotiationSupport implements IntegerBasedTlsExtension {

    RENEGOTIATE_NEVER(0, "RenegotiateNever"),
    RENEGOTIATE_ONCE_AS_CLIENT(1, "RenegotiateOnceAsClient"),
    RENEGOTIATE_FREELY_AS_CLIENT(2, "RenegotiateFreelyAsClient");

    // Enums are already deeply immutable.
    public final String label;
    public final int code;

    /**
     * Parameters are code then label, the reverse of the order in which the fields are declared.
     */
    TlsRenegotiationSupport(int code, String label) {
        this.label = label;
        this.code = code;
    }

    /**
     * Builds a new ArrayList on each call, so edits to it do not reach the enum or other callers.
     */
    public static @NonNull List<? extends IntegerBasedTlsExtension> getAllEntries() {
        // Returns a modifiable copy of all entries.
        return new ArrayList<>(Collections.unmodifiableList(Arrays.asList(values())));
    }

    @Override
    public final String getName() {
        return label;
    }

    @Override
    public final int getValue() {
        return code;
    }
}
