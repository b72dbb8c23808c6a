/*
 * Kotlin predicate with two modes: mode 0 returns true for a non-null, non-empty String, and any
 * other mode returns the negation of a Boolean.
 */
package com.torrara.argovpn.viewmodel;

import android.text.TextUtils;

import kotlin.jvm.functions.Function1;

public final class ValidityPredicate implements Function1 {

    public final int mode;

    public ValidityPredicate(int m) {
        mode = m;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                String str = (String) obj;
                return !TextUtils.isEmpty(str);
            default:
                Boolean bool = (Boolean) obj;
                // A null Boolean throws NullPointerException when it is unboxed.
                return !bool;
        }
    }
}
