package com.VelviRen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
