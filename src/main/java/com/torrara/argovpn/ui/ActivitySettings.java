/*
 * Hosts a preference fragment: onCreate puts a new SettingsFragment into R.id.settings. The
 * fragment inflates R.xml.root_preferences in c0, gates several preferences on isVpnIdle, and
 * attaches the MTU, DNS and language listeners. G feeds current AppSettings and store values to
 * the preferences. Clicks reach f, which, by preference key, either stores a checkbox value, asks
 * for confirmation, or opens a sub-screen such as ActivityProxy, refusing most of those openings
 * with a dialog whenever isVpnIdle returns true.
 */
package com.torrara.argovpn.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.torrara.argovpn.ApplicationLoader;
import com.torrara.argovpn.R;
import com.torrara.argovpn.utils.AppSettings;

import callbacks.SettingsCallback;

import common.BaseActivity;
import common.DialogClickListener;
import common.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import language.LanguageChangeListener;

import listeners.MtuSummaryProvider;
import listeners.MtuChangeListener;
import listeners.DnsChangeListener;

import storage.SettingsStore;
import storage.StoreException;

/**
 * Activity for settings.
 */
public class ActivitySettings extends BaseActivity {
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // A fresh SettingsFragment is created on every onCreate and handed, with the R.id.settings
        // container id, to a BackStackRecord built on the FragmentManager returned by x().
        FragmentManager fm = x();
        BackStackRecord transaction = new BackStackRecord(fm);
        transaction.d(R.id.settings, new SettingsFragment());
        transaction.f();

        e.a_2 actionBar = B();
        if (actionBar != null) actionBar.m(true);
    }

    /**
     * Passed as this to MtuChangeListener and LanguageChangeListener in c0.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SettingsCallback {

        public static final int DEFAULT_VALUE = 0;

        /**
         * True for every ApplicationLoader.vpnState except 6. Each gate in this fragment keys off
         * this one comparison: when it is true, c0 passes false to u for the gated preferences and
         * f shows the dialog_vpn_is_running dialog.
         */
        public static boolean isVpnIdle() {
            return ApplicationLoader.vpnState != 6;
        }

        /**
         * Refreshes the preferences from current values. Tunnel mode 0, 1 and 2 each pick their
         * own string id, and any other value, such as 5, picks tunnel_unknown_error. The firewall,
         * proxy and DNS entries get values chosen from stored state.
         */
        @Override
        public final void G() {
            Preference VPNAppsMode = b("pref_tunnel_mode");
            int type = AppSettings.getTunnelMode();
            VPNAppsMode.w(v (
                    type == 0 ? R.string.tunnel_all_apps :
                            type == 1 ? R.string.tunnel_include_apps :
                                    type == 2 ? R.string.tunnel_exclude_apps :
                                            R.string.tunnel_unknown_error)
            );

            Preference FWPref = b("pref_firewall");
            SettingsStore store = AppSettings.store;
            // Store defaults differ: firewallEnabled is read with default false, while bypassLAN
            // and protectScreenshot are read with default true.
            boolean isFWEnabled = store.getBoolean("firewallEnabled", false);
            FWPref.w(v( isFWEnabled ? R.string.enabled : R.string.disabled));

            CheckBoxPreference bypassLANPref = b("pref_bypass_lan");
            boolean isLANBypassed = store.getBoolean("bypassLAN", true);
            bypassLANPref.z(isLANBypassed);

            CheckBoxPreference screenshotProtector = b("pref_screenshot_protector");
            boolean protectScreenshot = store.getBoolean("protectScreenshot", true);
            screenshotProtector.z(protectScreenshot);

            CheckBoxPreference avoidDnsLeakPref = b("pref_avoid_dns_leak");
            // The DNS-leak checkbox is given true unconditionally, here and again when it is
            // clicked in f.
            avoidDnsLeakPref.z(true);

            Preference proxyPref = b("pref_proxy");
            proxyPref.w(v(
                    AppSettings.isProxyEnabled() ? R.string.connect_to_argo_via_proxy : R.string.connect_to_argo_directly
            ));

            Preference dnsServer = b("pref_app_dns_server");
            // The two arrays are parallel: the stored DNS value's index in app_dns_items_values
            // picks the entry at the same index in app_dns_items. The stored value must therefore
            // be one of the values, and both arrays must keep the same order.
            List<String> rawList = new ArrayList<>(Arrays.asList(r().getStringArray(R.array.app_dns_items_values)));
            List<String> list = new ArrayList<>(Arrays.asList(r().getStringArray(R.array.app_dns_items)));
            String appDns = AppSettings.getAppDnsServer();
            int index = rawList.indexOf(appDns);
            dnsServer.w(list.get(index));
            this.V=true;
        }

        /**
         * Builds the screen from R.xml.root_preferences and optionally narrows it to the nested
         * PreferenceScreen named by rootKey. It then installs the screen on the PreferenceManager
         * m0 and sets up individual preferences from the VPN state and the store.
         */
        @Override
        public final void c0(String rootKey) {
            PreferenceManager preferenceManager = this.m0;
            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = V();

            // Flag e on the manager is true only across inflation and the apply of its editor d,
            // and is cleared again afterwards.
            preferenceManager.e = true;
            b1.f_2 xmlInflater = new b1.f_2(context, preferenceManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.root_preferences);
            Preference screen;
            try {
                // The parser is closed in finally, so it is released even when inflation throws.
                screen = xmlInflater.c(parser);
            } finally {
                parser.close();
            }
            screen.k(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }
            preferenceManager.e = false;

            PreferenceScreen prefScreen = (PreferenceScreen) screen;

            if (rootKey != null) {
                Preference root = prefScreen.z(rootKey);
                if (root instanceof PreferenceScreen) {
                    prefScreen = (PreferenceScreen) root;
                } else {
                    throw new IllegalArgumentException("Preference object with key " + rootKey
                            + " is not a PreferenceScreen");
                }
            }

            // The screen is replaced only when it differs from the current one. The old screen
            // first gets n(), the new one is stored in g, and message 1 goes through the r0
            // handler only when p0 is set and no message 1 is already queued, so repeated installs
            // do not stack messages.
            PreferenceGroup oldScreen = preferenceManager.g;
            if (prefScreen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.n();
                }
                preferenceManager.g = prefScreen;
                if (prefScreen != null) {
                    o0 = true;
                    if (p0 && !this.r0.hasMessages(1)) {
                        this.r0.obtainMessage(1).sendToTarget();
                    }
                }
            }

            // The bypass LAN, DNS server and language preferences are used without a null check,
            // so root_preferences must define those keys. The screenshot and MTU preferences are
            // skipped when absent.
            CheckBoxPreference bypassLANPref = b("pref_bypass_lan");
            if (isVpnIdle()) {
                bypassLANPref.u(false);
            } else {
                bypassLANPref.u(true);
            }

            CheckBoxPreference screenshotProtector = b("pref_screenshot_protector");
            if (screenshotProtector != null) {
                screenshotProtector.u(!isVpnIdle());
            }

            EditTextPreference mtuPref = b("pref_mtu");
            if (mtuPref != null) {
                mtuPref.u(!isVpnIdle());
                mtuPref.n0 = new MtuSummaryProvider(0);
                mtuPref.e = new MtuChangeListener(this);
            }

            ListPreference dnsServer = b("pref_dns_server");
            if (isVpnIdle()) {
                dnsServer.u(false);
            } else {
                dnsServer.u(true);
            }
            SettingsStore store = AppSettings.store;
            // "CF" stays the value when reading dnsServer throws StoreException.
            String dnsServerValue = "CF";
            try {
                dnsServerValue = store.getString("dnsServer");
            } catch (StoreException e) {
                // keep the default value
            }
            dnsServer.B(dnsServerValue);
            dnsServer.e = new DnsChangeListener(0);

            ListPreference languagePref = b("pref_language");
            if (isVpnIdle()) {
                languagePref.u(false);
            } else {
                languagePref.u(true);
            }

            AppSettings.loadLanguage();
            String dlgLanguage = "Unknown";
            // Only en and fa have display names; any other language code shows Unknown.
            switch (AppSettings.language) {
                case "en": dlgLanguage = "English"; break;
                case "fa": dlgLanguage = "Persian"; break;
            }
            languagePref.B(dlgLanguage);
            languagePref.e = new LanguageChangeListener(this);
        }

        /**
         * Handles clicks by preference key. Each case ends with break, so every path, including
         * refused ones, still returns super.f(preference).
         */
        @Override
        public final boolean f(Preference preference) {
            boolean checked;
            switch (preference.m) {
                case "pref_tunnel_mode":
                    // Tunnel mode checks the SDK first: below Lollipop only the not-supported
                    // dialog appears. Otherwise it is gated on isVpnIdle like the other
                    // sub-screens before an Intent for ActivityAppSplit goes to b0.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        DialogUtils.showDialog(this.k(),
                                v(R.string.dialog_not_supported),
                                v(R.string.dialog_not_supported_android_bellow_m));
                        break;
                    } else if (isVpnIdle()) {
                        DialogUtils.showDialog(this.k(),
                                v(R.string.dialog_vpn_is_running),
                                v(R.string.dialog_vpn_is_running_message)
                        );
                        break;
                    }
                    b0(new Intent(this.k(), ActivityAppSplit.class));

                    break;
                case "pref_proxy":
                    if (isVpnIdle()) {
                        DialogUtils.showDialog(this.k(),
                                v(R.string.dialog_vpn_is_running),
                                v(R.string.dialog_vpn_is_running_message)
                        );
                        break;
                    }
                    b0(new Intent(this.k(), ActivityProxy.class));

                    break;
                case "pref_firewall":
                    if (isVpnIdle()) {
                        DialogUtils.showDialog(this.k(),
                                v(R.string.dialog_vpn_is_running),
                                v(R.string.dialog_vpn_is_running_message)
                        );
                        break;
                    }
                    b0(new Intent(this.k(), ActivityFirewall.class));
                    break;
                case "pref_bypass_lan":
                    // Stores the checkbox's g0 field under bypassLAN straight after the click,
                    // with no VPN-state check, unlike the sub-screen entries.
                    checked = ((CheckBoxPreference) preference).g0;
                    AppSettings.store.putBoolean("bypassLAN", checked);
                    break;
                case "pref_exclude_ip":
                    if (isVpnIdle()) {
                        DialogUtils.showDialog(this.k(),
                                v(R.string.dialog_vpn_is_running),
                                v(R.string.dialog_vpn_is_running_message)
                        );
                        break;
                    }
                    b0(new Intent(this.k(), ActivityExcludeIpDomain.class));
                    break;
                case "pref_screenshot_protector":
                    CheckBoxPreference screenshotProtector = (CheckBoxPreference) preference;
                    // When g0 is false after the click, only a confirmation dialog is shown, with
                    // a DialogClickListener holding the preference for yes and null for no. When
                    // g0 is true, protectScreenshot is stored as true at once. Either way z then
                    // gets the stored value, so this path by itself never stores false.
                    if (!screenshotProtector.g0) {
                        DialogUtils.showConfirmDialog(
                                this.k(),
                                v(R.string.security_risk),
                                v(R.string.screenshot_protector_disable_warning),
                                v(R.string.yes),
                                new DialogClickListener(1, screenshotProtector),
                                v(R.string.no),
                                null,
                                true
                        );
                    } else {
                        AppSettings.store.putBoolean("protectScreenshot", true);
                    }
                    screenshotProtector.z(AppSettings.store.getBoolean("protectScreenshot", true));
                    break;
                case "pref_kill_switch":
                    if (isVpnIdle()) {
                        DialogUtils.showDialog(this.k(),
                                v(R.string.dialog_vpn_is_running),
                                v(R.string.dialog_vpn_is_running_message)
                        );
                        break;
                    }
                    b0(new Intent(this.k(), ActivityKillSwitch.class));
                    break;
                case "pref_avoid_dns_leak":
                    CheckBoxPreference avoidDNSLeakPref = b("pref_avoid_dns_leak");
                    avoidDNSLeakPref.z(true);

                    break;
                case "pref_app_dns_server":
                    if (isVpnIdle()) {
                        DialogUtils.showDialog(this.k(),
                                v(R.string.dialog_vpn_is_running),
                                v(R.string.dialog_vpn_is_running_message)
                        );
                        break;
                    }
                    b0(new Intent(this.k(), ActivityInternalDns.class));

                    break;
                // Other keys, such as pref_mtu, pref_dns_server and pref_language, need nothing
                // here, since their change listeners were attached in c0.
                default:
                    break;
            }
            return super.f(preference);
        }
    }
}
