package com.nd.diandong.test;

/**
 * Generated drawable resource ids for the background and icon.
 */
public final class R$drawable {
        public static final int bg_main=0x7f020000;
        public static final int icon=0x7f020001;
    }
