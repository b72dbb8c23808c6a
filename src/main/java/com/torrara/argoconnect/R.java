package com.torrara.argoconnect;

public final class R {
}
