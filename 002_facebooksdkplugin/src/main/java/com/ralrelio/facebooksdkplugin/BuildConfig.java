package com.ralrelio.facebooksdkplugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
