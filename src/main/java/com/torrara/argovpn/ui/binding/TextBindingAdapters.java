/*
 * Shows the text for a tunnel mode value in a TextSwitcher, and switches (and so animates) only
 * when that text differs from what the switcher already shows.
 */
package com.torrara.argovpn.ui.binding;

import android.content.Context;
import android.widget.TextSwitcher;

import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argovpn.R;

public class TextBindingAdapters {
    public static void setDnsModeText(TextSwitcher textSwitcher, Integer mode) {
        // A null mode leaves the text as it is.
        if (mode == null) {
            return;
        }
        Context context = textSwitcher.getContext();
        TunnelMode tunnelModeFromValue = TunnelMode.fromValue(mode);
        String string;
        switch (tunnelModeFromValue) {
            case TUNNEL_ALL_APPS:
                string = context.getString(R.string.tunnel_mode_all);
                break;
            case TUNNEL_EXCLUDE_APPS:
                string = context.getString(R.string.tunnel_mode_exclude);
                break;
            case TUNNEL_INCLUDE_APPS:
                string = context.getString(R.string.tunnel_mode_include);
                break;
            // Reached only if TunnelMode gains a constant that this switch does not list.
            default:
                throw new IncompatibleClassChangeError();
        }
        // the current view's tag holds the shown text, so an unchanged mode does not animate again
        if (!string.equals(textSwitcher.getCurrentView().getTag())) {
            textSwitcher.setText(string);
            // setText shows the switcher's other view, so the tag goes on the view that now shows
            // the text.
            textSwitcher.getCurrentView().setTag(string);
        }
    }
}
