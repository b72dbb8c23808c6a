/*
 * Lists three user-agent type constants, with no fields or behavior attached.
 */
package com.torrara.argocommon.definition;

public enum UserAgentType {
    KYLA_CUSTOM,
    KYLA_NONE,
    KYLA_PRE_DEFINED
}
