package com.lg.common;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
