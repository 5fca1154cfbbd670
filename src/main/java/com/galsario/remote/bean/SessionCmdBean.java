/*
 * Serializable carrier for one session command: plugin id, message type, two int parameters and a
 * byte array, each with a plain getter and setter, plus dump, which writes every field to the
 * verbose log under the IRISView tag.
 */
package com.galsario.remote.bean;

import android.util.Log;

import java.io.Serializable;

public class SessionCmdBean implements Serializable {
    static final long serialVersionUID = 1L;

    private int pluginId;
    private int msgType;
    private int wparam;
    private int lparam;
    private byte[] res;

    @SuppressWarnings("unused")
    public void dump() {
        int i;

        StringBuffer v = new StringBuffer();
        v.append("0x");
        // A null res makes res.length throw; the catch then appends 00, so the log reads 0x00,
        // while an empty array leaves just 0x.
        try {
            for (i = 0; i < res.length; i++) {
                // %02X prints a byte as two uppercase hex digits, negatives as unsigned, so {0x01,
                // (byte)0xAB} gives 0x01AB.
                v.append(String.format("%02X", res[i]));
            }
        } catch (Exception e) {
            v.append("00");
        }
        Log.v("IRISView", "this:" + this);
        Log.v("IRISView", "pluginId:" + pluginId);
        Log.v("IRISView", "msgType:" + msgType);
        Log.v("IRISView", "wparam:" + wparam);
        Log.v("IRISView", "lparam:" + lparam);
        Log.v("IRISView", "res:" + v.toString());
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

    public int getWparam() {
        return wparam;
    }

    public void setWparam(int wparam) {
        this.wparam = wparam;
    }

    public int getLparam() {
        return lparam;
    }

    public void setLparam(int lparam) {
        this.lparam = lparam;
    }

    public byte[] getRes() {
        return res;
    }

    public void setRes(byte[] res) {
        this.res = res;
    }

}
