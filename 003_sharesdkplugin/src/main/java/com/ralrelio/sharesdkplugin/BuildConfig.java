package com.ralrelio.sharesdkplugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
