/*
 * Functional interface taking one non-null value and returning nothing.
 */
package com.torrara.argocommon.utility;

import androidx.annotation.NonNull;

@FunctionalInterface
public interface Consumer<T> {
    void accept(@NonNull T t);
}
