package com.prinovan.shootkinglite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
