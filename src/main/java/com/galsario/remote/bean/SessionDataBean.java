/*
 * Serializable carrier for one block of session data: plugin id, message type, a hotspot point, a
 * declared size and a byte array, with accessors and a dump method that logs every field under the
 * IRISView tag.
 */
package com.galsario.remote.bean;

import android.util.Log;

import java.io.Serializable;

public class SessionDataBean implements Serializable {
    static final long serialVersionUID = 1L;

    private int pluginId;
    private int msgType;
    private int hotspotx;
    private int hotspoty;
    /**
     * Kept apart from data.length: setDataSize and setData change them independently, so nothing
     * here makes them agree.
     */
    private int datasize;
    private byte[] data;

    @SuppressWarnings("unused")
    public void dump() {
        int i;

        StringBuffer v = new StringBuffer();
        v.append("0x");
        // If data is null the caught exception leaves 0x00 in the log; an empty array logs just
        // 0x.
        try {
            for (i = 0; i < data.length; i++) {
                // Each byte becomes two uppercase hex digits, with negatives shown unsigned, e.g.
                // (byte)-1 prints FF.
                v.append(String.format("%02X", data[i]));
            }
        } catch (Exception e) {
            v.append("00");
        }
        Log.v("IRISView", "this:" + this);
        Log.v("IRISView", "pluginId:" + pluginId);
        Log.v("IRISView", "msgType:" + msgType);
        Log.v("IRISView", "hotspotx:" + hotspotx);
        Log.v("IRISView", "hotspoty:" + hotspoty);
        Log.v("IRISView", "datasize:" + datasize);
        Log.v("IRISView", "data:" + v.toString());
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getHotspotX() {
        return hotspotx;
    }

    public int getHotspotY() {
        return hotspoty;
    }

    public int getDataSize() {
        return datasize;
    }

    public void setDataSize(int datasize) {
        this.datasize = datasize;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
