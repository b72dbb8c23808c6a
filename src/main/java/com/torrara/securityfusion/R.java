package com.torrara.securityfusion;

public final class R {}
