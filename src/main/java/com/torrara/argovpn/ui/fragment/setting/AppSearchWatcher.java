/*
 * Debounces the split-tunneling search box. Each edit cancels the pending filter task, and
 * afterTextChanged posts a fresh one 200 ms later on the fragment's background filterHandler, so
 * typing "ab" quickly filters once, for "ab".
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.text.Editable;
import android.text.TextWatcher;

class AppSearchWatcher implements TextWatcher
{
    public final SplitTunnelingFragment fragment;
    public AppFilterRunnable searchTask;

    public AppSearchWatcher(SplitTunnelingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (searchTask != null) {
            fragment.filterHandler.removeCallbacks(searchTask);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The query is lowercased and trimmed, so "  Chrome " is searched as "chrome".
        String query = editable.toString().toLowerCase().trim();

        searchTask = new AppFilterRunnable(this, query);

        fragment.filterHandler.postDelayed(searchTask, 200);
    }

}
