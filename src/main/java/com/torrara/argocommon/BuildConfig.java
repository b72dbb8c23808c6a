package com.torrara.argocommon;

public final class BuildConfig {
}
