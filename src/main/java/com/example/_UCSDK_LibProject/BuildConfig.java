package com.example._UCSDK_LibProject;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
