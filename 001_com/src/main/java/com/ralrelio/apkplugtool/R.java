package com.ralrelio.apkplugtool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        /** Application icon.
         */
        public static final int ic_launcher=0x7f020024;
    }
    public static final class string {
        /** Application name.
         */
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        /** Base application theme.
         */
        public static final int AppBaseTheme=0x7f050000;
        /** Application theme.
         */
        public static final int AppTheme=0x7f050001;
    }
}
