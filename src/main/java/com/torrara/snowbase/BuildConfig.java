package com.torrara.snowbase;

public final class BuildConfig {
}
