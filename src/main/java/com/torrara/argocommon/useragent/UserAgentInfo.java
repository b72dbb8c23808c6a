/*
 * Marker interface with no members declared for user agent types.
 */
package com.torrara.argocommon.useragent;

public interface UserAgentInfo {
}
