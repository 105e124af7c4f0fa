package com.nd.diandong.test;

public final class R {

}
