package com.torsazo.sanping.phone.res;

public final class R {

    public static final class drawable {
        public static final int commen_logo = 2130837601;
        public static final int commen_startup_page_480x800 = 2130837612;
        public static final int common_body_bg = 2130837613;
        public static final int common_default_channel_logo = 2130837614;
        public static final int common_default_vod_poster = 2130837615;
        public static final int ic_launcher = 2130837655;
    }

    public static final class string {
        public static final int app_name = 2131165465;
        public static final int package_name = 2131165468;
        public static final int version = 2131165466;
        public static final int version2 = 2131165467;
    }
}
