/*
 * Exposes one static zero-length byte array, shared across callers by reference.
 */
package com.nd.diandong.mainmodule.android.utils;

public class LockStateObject {
    public static byte[] lock = new byte[0];
    public LockStateObject() { }
}
