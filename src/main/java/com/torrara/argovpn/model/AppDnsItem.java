/*
 * Pairs a DNS provider with a mutable check state that starts at UNKNOWN.
 */
package com.torrara.argovpn.model;

import com.torrara.argopref.preference.dns.AppDnsProvider;

public class AppDnsItem {

    public final AppDnsProvider provider;
    public AppDnsCheckState checkState;

    public AppDnsItem(AppDnsProvider provider) {
        this.provider = provider;
        this.checkState = AppDnsCheckState.UNKNOWN;
    }

    /**
     * The copy shares the provider object but has its own checkState field, so changing one item's
     * state leaves the other alone.
     */
    public AppDnsItem(AppDnsItem other) {
        this.provider = other.provider;
        this.checkState = other.checkState;
    }
}
