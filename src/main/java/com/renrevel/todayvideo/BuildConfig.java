package com.renrevel.todayvideo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
