package com.obvovex.aircar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
