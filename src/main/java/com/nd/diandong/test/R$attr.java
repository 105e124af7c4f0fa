package com.nd.diandong.test;

/**
 * Generated resource id holder with no attribute entries.
 */
public final class R$attr {
    }
