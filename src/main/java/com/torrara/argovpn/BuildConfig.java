package com.torrara.argovpn;

public final class BuildConfig {
}
