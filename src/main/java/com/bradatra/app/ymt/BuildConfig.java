package com.bradatra.app.ymt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
