/*
 * Labelled value for an edit list whose identity is the value alone: equals and hashCode ignore
 * label and modified, and toString returns the label for display.
 */
package com.torrara.argovpn.model;

import androidx.annotation.NonNull;

import java.util.Objects;

public class KylaEditItem<T> {

    public final String label;
    public final T value;
    /**
     * Starts false and is never set by this class.
     */
    public boolean modified;

    public KylaEditItem(String label, T value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KylaEditItem<?> that = (KylaEditItem<?>) o;
        // Two items with equal values, or with both values null, are equal even if their labels
        // differ.
        return Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return label;
    }
}
