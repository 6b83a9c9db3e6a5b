package com.plugin.payment;

public final class R {
    private R() {
    }
    public static final class id {
        private id() {
        }
        public static int web_pay = 0x7f0801ee;

    }

    public static final class layout {
        private layout() {
        }
        public static int payment_dialog_pay_web = 0x7f0b0074;

    }
}
