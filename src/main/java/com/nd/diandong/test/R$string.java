package com.nd.diandong.test;

/**
 * Generated string resource id for the application name.
 */
public final class R$string {
        public static final int app_name=0x7f040000;
    }
