/*
 * Handles the keyboard Done action for two entry fields: kind 0 for the exclude-IP input, and any
 * other kind for the firewall search input. Each field's end icon doubles as a validity flag set
 * by the fragment observers, so an entry is added only while that icon is visible.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrara.argocommon.logger.Logger;

public final class EditorActionListener implements TextView.OnEditorActionListener
{
    public final int kind;
    public final Fragment fragment;

    public EditorActionListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (this.kind) {
            case 0: {
                ExcludeIpFragment frag = (ExcludeIpFragment) this.fragment;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // ExcludeIpObserver kind 1 shows this icon from a Boolean, so this check
                    // rejects input that failed validation.
                    if (frag.binding.ipInputLayout.isEndIconVisible()) {
                        frag.addIpFromInput();
                    } else {
                        Logger.info("ExcludeIpFragment", "Invalid IP/CIDR, IME_ACTION_DONE skipped.", null);
                    }
                    // Returning true consumes Done even when the entry is rejected, so the default
                    // Done handling does not run. Other actions return false and keep that
                    // handling.
                    return true;
                }
                return false;
            }
            default:
                FirewallFragment frag = (FirewallFragment) this.fragment;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (frag.binding.searchLayout.isEndIconVisible()) {
                        frag.addItemFromInput();
                    } else {
                        Logger.info("FirewallFragment", "Invalid IP/CIDR or Domain, IME_ACTION_DONE skipped.", null);
                    }
                return true;
                }
                return false;
        }
    }
}
