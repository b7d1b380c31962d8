package com.elsator.apps.kidoku;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
