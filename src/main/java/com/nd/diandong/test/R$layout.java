package com.nd.diandong.test;

/**
 * Generated layout resource id for the main screen.
 */
public final class R$layout {
        public static final int main=0x7f030000;
    }
