/*
 * Value holder for one reported transfer: direction type, timestamp in milliseconds, node code and
 * length, set once in the constructor and exposed only through getters.
 */
package com.nd.diandong.mainmodule.android.trafficmonitor;

final class TrafficRecord {
    private int type;
    private long time;
    private int node;
    private long length;

    public TrafficRecord(int type, long time, int node, long length) {
        this.type = type;
        this.time = time;
        this.node = node;
        this.length = length;
    }

    public final int getType() {
        return type;
    }

    public final long getTime() {
        return time;
    }

    public final int getNode() {
        return node;
    }

    public final long getLength() {
        return length;
    }
}
