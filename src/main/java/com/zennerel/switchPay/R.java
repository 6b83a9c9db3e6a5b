package com.zennerel.switchPay;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int plugin_channel_alipay = 2131165453;
        public static int plugin_channel_selected = 2131165454;
        public static int plugin_channel_unselected = 2131165455;
        public static int plugin_channel_wechat = 2131165456;
        public static int plugin_close_white = 2131165457;
        public static int plugin_selector_pay_channel = 2131165458;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_pay = 2131230817;
        public static int container_title = 2131230844;
        public static int img_close = 2131230936;
        public static int radio_pay_channel = 2131231070;
        public static int tv_account = 2131231187;
        public static int tv_pay_amount = 2131231192;
        public static int tv_purchase_commodity = 2131231195;
        public static int tv_title = 2131231196;

        private id() {
        }
    }

    public static final class layout {
        public static int plugin_dialog_pay = 2131427446;

        private layout() {
        }
    }

    public static final class string {
        public static int plugin_account = 2131755189;
        public static int plugin_confirm_pay = 2131755191;
        public static int plugin_pay = 2131755194;
        public static int plugin_pay_amount = 2131755195;
        public static int plugin_purchase_commodity = 2131755196;
        public static int plugin_title_pay_amount = 2131755198;
        public static int plugin_title_pay_type = 2131755199;
        public static int plugin_title_purchase_commodity = 2131755200;

        private string() {
        }
    }
}
