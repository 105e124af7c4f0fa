package com.nd.diandong.test;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
