package com.zennerel.upgrade;

public final class R {

    public static final class string {
        public static final int plugin_cancel_download = 2131755191;
        public static final int plugin_game_download = 2131755193;
        public static final int plugin_install = 2131755194;
        public static final int plugin_reload = 2131755198;
    }

    public static final class layout {

        public static final int plugin_dialog_download = 2131427457;
    }

    public static final class id {

        public static final int btn_download_status = 2131230822;
        public static final int progress_download = 2131231099;
        public static final int tv_download_status = 2131231228;
        public static final int tv_title = 2131231235;
    }

    public static final class drawable {
        public static final int plugin_bg_progress_rc_solid_fff_c10_s1_a1a1a1 = 2131165453;
    }
}
