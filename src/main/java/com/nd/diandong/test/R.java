package com.nd.diandong.test;

public final class R {

    /**
     * Generated resource id holder with no attribute entries.
     */
    public static final class attr {
    }

    /**
     * Generated drawable resource ids for the background and icon.
     */
    public static final class drawable {
        public static final int bg_main=0x7f020000;
        public static final int icon=0x7f020001;
    }

    /**
     * Generated view ids for the open and close buttons.
     */
    public static final class id {
        public static final int btn_close=0x7f050001;
        public static final int btn_open=0x7f050000;
    }

    /**
     * Generated layout resource id for the main screen.
     */
    public static final class layout {
        public static final int main=0x7f030000;
    }

    /**
     * Generated string resource id for the application name.
     */
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
