package com.galsario.remote.bean;

import java.io.Serializable;

/**
 * Result of one connect attempt, plus the properties of the server reached: its type (3 = Mac), its
 * desktop size and its version. mAuthResult holds the native connect result; the rest is filled by
 * JNILib.nativeGetServerInfo after the session starts. The version is numeric, in the form
 * NetworkUtils.ipToLong gives a dotted version ("3.0.7.1" is 17235971).
 */
public class ServerInfoBean implements Serializable {
    static final long serialVersionUID = 1L;

    public int mAuthResult;

    private int type;
    private int width;
    private int height;
    private long version;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
