/*
 * Builds the kill-switch help screen. Three description strings are passed through b_2.a and
 * shown, then each of two settings buttons is either wired to a listener or hidden, depending on
 * the Android version. Always-on settings need API 24 and the system kill switch needs API 26.
 * When the device is older, the matching description becomes a bold, warning-coloured
 * minimum-version message in the app's language. The title icons are then tinted with the warning
 * colour instead of the success colour.
 */
package com.torrara.argovpn.ui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.torrara.argovpn.R;
import com.torrara.argovpn.utils.AppSettings;

import core.BaseActivity;

import a0.a_2;

import j0.b_2;

import java.util.Locale;

import listener.ItemClickListener;
import listener.VpnSettingsClickListener;

public class ActivityKillSwitch extends BaseActivity {

    public TextView killSwitchDesc;

    public TextView alwaysOnDesc;

    /**
     * Applies the resolved colour with SRC_IN to each compound drawable, so every icon keeps its
     * shape but is filled with that colour. Empty slots return null and are skipped.
     */
    private static void tintDrawables(@NonNull final TextView view,
                                      @ColorRes final int colorRes) {
        for (final Drawable drawable : view.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        a_2.b(view.getContext(), colorRes),
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Picks the first available Locale whose lowercased language equals AppSettings.language,
     * falling back to English, then formats min_required_android with the number. Because %d uses
     * the locale's digits, the number follows the chosen language's numerals.
     */
    private String formatMinVersion(final int versionCode) {
        // Refreshed first so the language code read on the next line is current.
        AppSettings.refreshLanguage();
        String langCode = AppSettings.language;
        Locale locale = Locale.ENGLISH;
        for (final Locale loc : Locale.getAvailableLocales()) {
            if (loc.getLanguage().toLowerCase().equals(langCode)) {
                locale = loc;
                break;
            }
        }
        return String.format(locale, getString(R.string.min_required_android),
                versionCode);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill_switch);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        final TextView argoVpnDesc = findViewById(R.id.txtArgoKillSwitchDescription);
        alwaysOnDesc = findViewById(R.id.txtAlwaysOnDescription);
        killSwitchDesc = findViewById(R.id.txtKillSwitchDescription);

        alwaysOnDesc.setText(b_2.a(getString(R.string.always_on_vpn_description)));
        argoVpnDesc.setText(b_2.a(getString(R.string.argovpn_killswitch_description)));
        killSwitchDesc.setText(
                b_2.a(getString(R.string.android_kill_switch_description)));

        final int sdk = android.os.Build.VERSION.SDK_INT;
        final Button alwaysOnBtn = findViewById(R.id.btnVpnSettings);
        final Button killSwitchBtn = findViewById(R.id.btnVpnSettings2);
        final TextView alwaysOnTitle = findViewById(R.id.txtAlwaysOnTitle);

        // API 24 and up gets a working button and a success-tinted title. Below that, the button
        // is removed and the text explains the requirement.
        if (sdk >= Build.VERSION_CODES.N) {
            alwaysOnBtn.setOnClickListener(new VpnSettingsClickListener(0, this));
            tintDrawables(alwaysOnTitle, R.color.success);
        } else {
            alwaysOnBtn.setVisibility(View.GONE);
            // 7 is the Android release that matches the API 24 check above; the second branch
            // passes 8 for API 26.
            alwaysOnDesc.setText(formatMinVersion(7));
            alwaysOnDesc.setTextColor(
                    a_2.b(alwaysOnDesc.getContext(), R.color.warning));
            alwaysOnDesc.setTypeface(Typeface.DEFAULT_BOLD);
            tintDrawables(alwaysOnTitle, R.color.warning);
        }

        final TextView killSwitchTitle = findViewById(R.id.txtKillSwitchTitle);
        // The system kill-switch button works only from API 26; otherwise it follows the same
        // warning treatment as above.
        if (sdk >= Build.VERSION_CODES.O) {
            killSwitchBtn.setOnClickListener(new ItemClickListener(2, this));
            tintDrawables(killSwitchTitle, R.color.success);
        } else {
            killSwitchBtn.setVisibility(View.GONE);
            killSwitchDesc.setText(formatMinVersion(8));
            killSwitchDesc.setTextColor(
                    a_2.b(killSwitchDesc.getContext(), R.color.warning));
            killSwitchDesc.setTypeface(Typeface.DEFAULT_BOLD);
            tintDrawables(killSwitchTitle, R.color.warning);
        }
    }
}
