package com.welvador.taobaohd.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
