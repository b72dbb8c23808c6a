/*
 * Names each settings row; TitleItem and CheckboxSettingItem receive theirs from callers, while
 * FooterItem always reports FOOTER_ABOUT.
 */
package com.torrara.argovpn.model.settings;

public enum SettingId {
    TITLE_ROUTING_OPTIONS,
    TITLE_GLOBAL_OPTIONS,
    TITLE_ADVANCED_SETTINGS,
    SPLIT_TUNNELING,
    EXCLUDE_IP_DOMAIN,
    CHECKBOX_BYPASS_LAN,
    CHECKBOX_AVOID_VPN_DNS_LEAK,
    VPN_TUNNEL_DNS_SERVER,
    APP_INTERNAL_DNS_SERVER,
    LANGUAGE,
    CONNECTION_LOSS_GUARD,
    KILL_SWITCH,
    PROXY_SETTINGS,
    FIREWALL,
    CHECKBOX_SCREENSHOT_PROTECTOR,
    ABOUT,
    FOOTER_ABOUT;
}
