package com.mibenia.ftxcn;

public class BuildConfig {
    public final static boolean DEBUG = true;
}
