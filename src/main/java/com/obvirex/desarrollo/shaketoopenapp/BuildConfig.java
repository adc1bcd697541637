package com.obvirex.desarrollo.shaketoopenapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
