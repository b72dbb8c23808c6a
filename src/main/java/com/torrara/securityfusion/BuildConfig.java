package com.torrara.securityfusion;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {}
