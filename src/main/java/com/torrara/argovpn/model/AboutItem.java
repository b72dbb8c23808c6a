/*
 * One entry of an about list: an AboutId to act on, the text to show, and whether it opens an
 * external link.
 */
package com.torrara.argovpn.model;

public class AboutItem {

    public final AboutId id;
    public final String label;
    public final boolean external;

    public AboutItem(AboutId id, String text, boolean externalLink) {
        this.id = id;
        this.label = text;
        this.external = externalLink;
    }

    public enum AboutId {
        ARGOVPN_WEBSITE,
        TERM_OF_USE,
        ARGOVPN_TELEGRAM_CHANNEL,
        ARGOVPN_ON_X,
        TORRARA_TELEGRAM_CHANNEL,
        TORRARA_ON_X,
        THIRD_PARTY_LICENSES
    }
}
