/*
 * Builds the ordered rows of a settings screen from user and DNS preferences and publishes them
 * through LiveData, together with a map from each row's SettingId to its list index.
 * buildSettingItems must run first, because it fills both the list and the position map that
 * updateScreenshotProtector later uses to find and flip the screenshot-protector row in place. A
 * change to one row is signalled by posting its index to changedItemIndex, not by publishing the
 * list again.
 */
package com.torrara.argovpn.viewmodel;

import android.os.Build;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.locale.Language;
import com.torrara.argovpn.locale.LocaleManager;
import com.torrara.argovpn.model.settings.BaseSettingItem;
import com.torrara.argovpn.model.settings.CheckboxSettingItem;
import com.torrara.argovpn.model.settings.FooterItem;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.model.settings.StandardSettingItem;
import com.torrara.argovpn.model.settings.TitleItem;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.argovpn.utility.VersionInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsViewModel extends ViewModel {
    /**
     * Holds the whole flattened list: three groups, each led by a TitleItem, then one FooterItem.
     */
    public final MutableLiveData<List<BaseSettingItem>> settingItems = new MutableLiveData<>();
    /**
     * Index of a row whose content was changed in place, so observers can re-read just that
     * position.
     */
    public final MutableLiveData<Integer> changedItemIndex = new MutableLiveData<>();
    public final MutableLiveData<Boolean> secureWindowState = new MutableLiveData<>();
    /**
     * Null until buildSettingItems runs, and rebuilt from scratch on every build so its indexes
     * match the current list.
     */
    public HashMap<SettingId, Integer> settingPositions;
    public final UserPref userPref = UserPref.getInstance();
    public final DnsPref dnsPref = DnsPref.getInstance();

    /**
     * Collects the rows group by group, appends each group to allItems in a fixed order (routing,
     * global, advanced, footer), then indexes and publishes them. LiveData.setValue requires the
     * main thread, so this must be called there.
     */
    public final void buildSettingItems() {
        List<BaseSettingItem> allItems = new ArrayList<>();
        String version = VersionInfoUtils.getVersionName(ContextProvider.getContext());
        long versionCode = VersionInfoUtils.getVersionCode(ContextProvider.getContext());

        // The routing group fills indexes 0 to 3: title, split tunneling, exclude IP/domain and
        // bypass LAN.
        List<BaseSettingItem> routingGroup = new ArrayList<>();
        routingGroup.add(new TitleItem(SettingId.TITLE_ROUTING_OPTIONS, StringUtils.getString(R.string.routing_options_title)));
        // The summary shows the display name of the stored tunnel mode.
        routingGroup.add(new StandardSettingItem(SettingId.SPLIT_TUNNELING,
                StringUtils.getString(R.string.split_tunneling_item_title),
                getTunnelModeName(userPref.getTunnelMode()),
                R.drawable.ic_apps_outline,
                true
        ));
        routingGroup.add(new StandardSettingItem(
                SettingId.EXCLUDE_IP_DOMAIN,
                StringUtils.getString(R.string.exclude_ip_domain_item_title),
                StringUtils.getString(R.string.exclude_ip_domain_item_summary),
                R.drawable.ic_domain_block,
                true
        ));
        CheckboxSettingItem.Builder bypassLanBuilder = new CheckboxSettingItem.Builder(
                SettingId.CHECKBOX_BYPASS_LAN,
                StringUtils.getString(R.string.bypass_lan_item_title));
        bypassLanBuilder.summary = StringUtils.getString(R.string.bypass_lan_item_summary);
        bypassLanBuilder.iconRes = R.drawable.ic_lan;
        bypassLanBuilder.checked = userPref.getBypassLan();
        bypassLanBuilder.requiresDisconnect = true;
        routingGroup.add(new CheckboxSettingItem(bypassLanBuilder));
        allItems.addAll(routingGroup);

        // The global group follows at indexes 4 to 8: title, DNS leak checkbox, the two DNS
        // resolver rows and language.
        List<BaseSettingItem> globalGroup = new ArrayList<>();
        CheckboxSettingItem.Builder avoidDnsLeakBuilder = new CheckboxSettingItem.Builder(
                SettingId.CHECKBOX_AVOID_VPN_DNS_LEAK,
                StringUtils.getString(R.string.avoid_vpn_dns_leak_item_title));
        avoidDnsLeakBuilder.summary = StringUtils.getString(R.string.avoid_vpn_dns_leak_item_summary);
        avoidDnsLeakBuilder.iconRes = R.drawable.ic_security_shield;
        // The checked flag here is fixed at true rather than read from a preference.
        avoidDnsLeakBuilder.checked = true;
        avoidDnsLeakBuilder.delegateClick = true;
        CheckboxSettingItem avoidDnsLeakItem = new CheckboxSettingItem(avoidDnsLeakBuilder);

        globalGroup.add(new TitleItem(SettingId.TITLE_GLOBAL_OPTIONS, StringUtils.getString(R.string.global_options_title)));
        globalGroup.add(avoidDnsLeakItem);
        globalGroup.add(new StandardSettingItem(
                SettingId.VPN_TUNNEL_DNS_SERVER,
                StringUtils.getString(R.string.vpn_tunnel_dns_server_item_title),
                dnsPref.getVpnDnsResolver().getDisplayName(),
                R.drawable.ic_dns,
                true
        ));
        globalGroup.add(new StandardSettingItem(
                SettingId.APP_INTERNAL_DNS_SERVER,
                StringUtils.getString(R.string.app_internal_dns_server_item_title),
                dnsPref.getAppDnsResolver().getDisplayName(),
                R.drawable.ic_dns_internal,
                true
        ));
        // The language summary joins the English and native names with " / ".
        Language language = LocaleManager.getCurrentLanguage(ContextProvider.getContext());
        globalGroup.add(new StandardSettingItem(
                SettingId.LANGUAGE,
                StringUtils.getString(R.string.language_item_title),
                language.getEnglishName() + " / " + language.getNativeName(),
                R.drawable.ic_language_globe,
                false
        ));
        allItems.addAll(globalGroup);

        // The advanced group starts at index 9, and its length depends on the API level, which
        // shifts every index after it.
        List<BaseSettingItem> advancedSettingsGroup = new ArrayList<>();
        CheckboxSettingItem.Builder connectionLossGuardBuilder = new CheckboxSettingItem.Builder(
                SettingId.CONNECTION_LOSS_GUARD,
                StringUtils.getString(R.string.connection_loss_guard_item_title));
        connectionLossGuardBuilder.summary = StringUtils.getString(R.string.connection_loss_guard_item_description);
        connectionLossGuardBuilder.iconRes = R.drawable.ic_network_guard;
        // Like the DNS leak row, this row always starts checked regardless of stored state.
        connectionLossGuardBuilder.checked = true;
        connectionLossGuardBuilder.delegateClick = true;
        CheckboxSettingItem connectionLossGuardItem = new CheckboxSettingItem(connectionLossGuardBuilder);
        CheckboxSettingItem.Builder screenshotProtectorBuilder = new CheckboxSettingItem.Builder(
                SettingId.CHECKBOX_SCREENSHOT_PROTECTOR,
                StringUtils.getString(R.string.screenshot_protector_item_title));
        screenshotProtectorBuilder.summary = StringUtils.getString(R.string.screenshot_protector_item_description);
        screenshotProtectorBuilder.iconRes = R.drawable.ic_block_screen;
        screenshotProtectorBuilder.checked = userPref.isSecureWindowEnabled();
        screenshotProtectorBuilder.delegateClick = true;
        CheckboxSettingItem screenshotProtectorItem = new CheckboxSettingItem(screenshotProtectorBuilder);

        advancedSettingsGroup.add(new TitleItem(SettingId.TITLE_ADVANCED_SETTINGS, StringUtils.getString(R.string.advanced_settings_title)));
        advancedSettingsGroup.add(connectionLossGuardItem);
        // The kill switch row exists only on API 26 (Android 8.0) and later. There the screenshot
        // protector sits at index 14 and the footer at 16; on older versions they move to 13 and
        // 15.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            advancedSettingsGroup.add(new StandardSettingItem(
                    SettingId.KILL_SWITCH,
                    StringUtils.getString(R.string.kill_switch_item_title),
                    StringUtils.getString(R.string.kill_switch_item_description), R.drawable.ic_kill_switch,
                    false
            ));
        }
        // The proxy and firewall summaries show only an on or off label taken from the stored
        // flags.
        advancedSettingsGroup.add(new StandardSettingItem(
                SettingId.PROXY_SETTINGS,
                StringUtils.getString(R.string.proxy_settings_item_title),
                userPref.isUseProxy() ? StringUtils.getString(R.string.on_state_title) : StringUtils.getString(R.string.off_state_title),
                R.drawable.ic_proxy,
                true
        ));
        advancedSettingsGroup.add(new StandardSettingItem(
                SettingId.FIREWALL,
                StringUtils.getString(R.string.firewall_item_title),
                userPref.isFirewallEnabled() ? StringUtils.getString(R.string.on_state_title) : StringUtils.getString(R.string.off_state_title),
                R.drawable.ic_firewall,
                true
        ));
        advancedSettingsGroup.add(screenshotProtectorItem);
        advancedSettingsGroup.add(new StandardSettingItem(
                SettingId.ABOUT,
                StringUtils.getString(R.string.about_item_title),
                null,
                R.drawable.ic_about,
                false
        ));
        allItems.addAll(advancedSettingsGroup);

        // The footer carries the version name and code that were read at the start of the build.
        allItems.add(new FooterItem(version, versionCode));

        // Positions come from the finished list rather than fixed numbers because the kill switch
        // row makes indexes vary by API level. If two rows shared a SettingId, the later index
        // would win.
        settingPositions = new HashMap<>();
        for (int i = 0; i < allItems.size(); i++) {
            SettingId settingId = allItems.get(i).getSettingId();
            settingPositions.put(settingId, i);
        }

        // Published after settingPositions is filled, so the map already matches the list when
        // observers receive it.
        settingItems.setValue(allItems);
        secureWindowState.setValue(userPref.isSecureWindowEnabled());
    }

    /**
     * Maps the tunnel mode to its display string. TUNNEL_INCLUDE_APPS and any mode not listed
     * share the "only selected apps" label, and a null mode throws NullPointerException from the
     * switch.
     */
    private String getTunnelModeName(TunnelMode tunnelMode) {
        switch (tunnelMode) {
            case TUNNEL_ALL_APPS:
                return StringUtils.getString(R.string.split_tunneling_option_all_apps_through_tunnel);
            case TUNNEL_EXCLUDE_APPS:
                return StringUtils.getString(R.string.split_tunneling_option_exclude_selected_apps);
            case TUNNEL_INCLUDE_APPS:
            default:
                return StringUtils.getString(R.string.split_tunneling_option_only_selected_apps_through_tunnel);
        }
    }

    /**
     * Saves the new screenshot-protector state, flips the matching checkbox row in place and posts
     * its index. Must be called on the main thread after buildSettingItems; before that,
     * settingPositions is null and the lookup throws NullPointerException.
     */
    public final void updateScreenshotProtector(boolean isEnabled) {
        Logger.info("SettingsViewModel", "Screenshot Protector state updated to: " + (isEnabled ? "enabled" : "disabled"), null);
        SettingId settingId = SettingId.CHECKBOX_SCREENSHOT_PROTECTOR;
        // The preference is written before the row lookup, so it stays saved even when the lookup
        // below throws.
        userPref.setSecureWindowEnabled(isEnabled);

        Integer position = settingPositions.get(settingId);
        // The index must fall inside the current list. A null list counts as size 0, so the check
        // fails and control goes to the else branch.
        if (position != null && position >= 0 && position < (settingItems.getValue() != null ? settingItems.getValue().size() : 0)) {
            List<BaseSettingItem> items = settingItems.getValue() != null ? settingItems.getValue() : new ArrayList<>();
            // Class.cast returns null for a null element and throws ClassCastException for an
            // element of any other type, so the null check below catches only a null element.
            CheckboxSettingItem item = CheckboxSettingItem.class.cast(items.get(position));
            if (item == null) {
                throw new IllegalArgumentException("Expected type CheckboxSettingItem but found null or invalid item for CHECKBOX_SCREENSHOT_PROTECTOR");
            }
            // Changes the existing item object; the list in settingItems is not replaced, so
            // observers of that LiveData are not triggered.
            item.checked = isEnabled;
            // For example, on API 26 and later this posts 14, so the observer redraws just that
            // row.
            changedItemIndex.setValue(position);
        } else {
            // Reached when the row is missing from the map or its index falls outside the current
            // list.
            throw new IllegalArgumentException("Invalid settingId: CHECKBOX_SCREENSHOT_PROTECTOR");
        }
    }
}
