package com.nd.diandong.test;

/**
 * Generated view ids for the open and close buttons.
 */
public final class R$id {
        public static final int btn_close=0x7f050001;
        public static final int btn_open=0x7f050000;
    }
