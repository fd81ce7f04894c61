package com.renrimex.shangyitong;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
