package com.galsario.remote.bean;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.DisplayMetrics;

import com.galsario.remote.provider.ServerColumns;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Locale;

/**
 * One streamer host ("mac"): a saved provider row (id 0 or more) or a server found at runtime (id
 * -1 for a local find, -2 for one reported through internet discovery). The native engine reads
 * and fills beans of this class.
 * <p>
 * Work type: 0 saved/LAN, 1 local discovery, 2 internet (jid). Save type: -1 unset, 0 the stored
 * address is shown, 1 and 2 the current IP (2 being an internet server).
 */
public class ServerBean implements Serializable, Cloneable {

    static final long serialVersionUID = 1L;

    /** The port a new server starts with. */
    public static final int DEFAULT_PORT = 6783;

    /** Ask for the device's own screen size. */
    public static final String RESOLUTION_CLIENT_NATIVE = "client_native";
    /** Keep the server's screen size. */
    public static final String RESOLUTION_SERVER_NATIVE = "server_native";

    /** The IP of an address that does not resolve. */
    public static final String NO_IP = "0.0.0.0";

    private long id = -1L;
    private String macName = "";
    private String macAddr = "";
    private String macIP = "";
    private int macPort = DEFAULT_PORT;
    private String macPwd = "";
    private String macUid = null;
    private String macJid = "";
    private boolean macOnline = false;
    private int macWorkType = 0;
    private int macSaveType = -1;
    private int macFeatureFlag = 0;
    private int macNetDevType = 0;
    private byte[] macHWAddr = null;
    private String macUpnpIp = "";
    private int macUpnpAuthPort = 0;
    private int macUpnpVideoPort = 0;
    private int macUpnpAudioPort = 0;
    /** client_native, server_native or "WxH", e.g. "1024x768". */
    private String macResolution = RESOLUTION_CLIENT_NATIVE;
    /**
     * Screen size asked of the server, read by the engine from the bean it connects with; 0 x 0
     * keeps the server's own.
     */
    private int macWidth = 0;
    private int macHeight = 0;

    public ServerBean() {
    }

    /**
     * Reads the cursor's current row. With secure storage the row holds no password, so the bean
     * starts with an empty one. A saved row starts offline with work type 0 and no IP yet.
     */
    public ServerBean(Cursor c, boolean secure) {
        id = c.getLong(c.getColumnIndexOrThrow(ServerColumns._ID));
        macName = getString(c, ServerColumns.NAME, "");
        macAddr = getString(c, ServerColumns.ADDR, "");
        macPort = c.getInt(c.getColumnIndexOrThrow(ServerColumns.PORT));
        macPwd = secure ? "" : getString(c, ServerColumns.PWD, "");
        macResolution = getString(c, ServerColumns.RESOLUTION, RESOLUTION_CLIENT_NATIVE);
        macUid = getString(c, ServerColumns.UID, null);
        int hwIndex = c.getColumnIndexOrThrow(ServerColumns.HWADDR);
        macHWAddr = c.isNull(hwIndex) ? null : c.getBlob(hwIndex);
        macNetDevType = c.getInt(c.getColumnIndexOrThrow(ServerColumns.NETDEVTYPE));
        macSaveType = c.getInt(c.getColumnIndexOrThrow(ServerColumns.SAVETYPE));
        macJid = getString(c, ServerColumns.JID, "");
    }

    private static String getString(Cursor c, String column, String fallback) {
        int index = c.getColumnIndexOrThrow(column);
        return c.isNull(index) ? fallback : c.getString(index);
    }

    /**
     * The row's values (the id is the row's URI, not a value). With secure storage the password
     * is left out of the row.
     */
    public ContentValues getCV(boolean secure) {
        ContentValues cv = new ContentValues();
        cv.put(ServerColumns.NAME, macName);
        cv.put(ServerColumns.ADDR, macAddr);
        cv.put(ServerColumns.PORT, macPort);
        if (!secure)
            cv.put(ServerColumns.PWD, macPwd);
        cv.put(ServerColumns.RESOLUTION, macResolution);
        cv.put(ServerColumns.UID, macUid);
        cv.put(ServerColumns.HWADDR, macHWAddr);
        cv.put(ServerColumns.NETDEVTYPE, macNetDevType);
        cv.put(ServerColumns.SAVETYPE, macSaveType);
        cv.put(ServerColumns.JID, macJid);
        return cv;
    }

    /**
     * A copy that shares nothing changeable with this bean.
     */
    @Override
    public Object clone() {
        try {
            ServerBean copy = (ServerBean) super.clone();
            if (macHWAddr != null)
                copy.macHWAddr = macHWAddr.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Both uids set and equal; false for a null bean.
     */
    public boolean isSameUid(ServerBean other) {
        if (other == null || macUid == null || macUid.length() == 0)
            return false;
        return macUid.equals(other.getMacUid());
    }

    /**
     * Resolves the stored address to an IPv4 address and keeps it as the IP; an empty address, one
     * that does not resolve or has no IPv4 address gives "0.0.0.0". May block on a name lookup.
     */
    public void updateMacIP() {
        String ip = NO_IP;
        if (macAddr != null && macAddr.trim().length() > 0) {
            try {
                for (InetAddress address : InetAddress.getAllByName(macAddr.trim())) {
                    if (address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                        break;
                    }
                }
            } catch (Exception e) {
                ip = NO_IP;
            }
        }
        macIP = ip;
    }

    /**
     * Sets the screen size asked of the server from the resolution setting: client_native is this
     * device's screen with the longer side as width, "WxH" is that size, and server_native (or
     * anything else) is 0 x 0, which keeps the server's own.
     */
    public void calculateWidthAndHeight() {
        int width = 0;
        int height = 0;
        if (RESOLUTION_CLIENT_NATIVE.equals(macResolution)) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = Math.max(metrics.widthPixels, metrics.heightPixels);
            height = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else if (macResolution != null) {
            String[] parts = macResolution.toLowerCase(Locale.US).split("x");
            if (parts.length == 2) {
                try {
                    width = Integer.parseInt(parts[0].trim());
                    height = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException e) {
                    width = 0;
                    height = 0;
                }
            }
        }
        macWidth = width;
        macHeight = height;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getMacIP() {
        return macIP;
    }

    public void setMacIP(String macIP) {
        this.macIP = macIP;
    }

    public int getMacPort() {
        return macPort;
    }

    public void setMacPort(int macPort) {
        this.macPort = macPort;
    }

    public String getMacPwd() {
        return macPwd;
    }

    public void setMacPwd(String macPwd) {
        this.macPwd = macPwd;
    }

    public String getMacUid() {
        return macUid;
    }

    public void setMacUid(String macUid) {
        this.macUid = macUid;
    }

    public String getMacJid() {
        return macJid;
    }

    public void setMacJid(String macJid) {
        this.macJid = macJid;
    }

    public boolean getMacOnline() {
        return macOnline;
    }

    public void setMacOnline(boolean macOnline) {
        this.macOnline = macOnline;
    }

    public int getMacWorkType() {
        return macWorkType;
    }

    public void setMacWorkType(int macWorkType) {
        this.macWorkType = macWorkType;
    }

    public int getMacSaveType() {
        return macSaveType;
    }

    public void setMacSaveType(int macSaveType) {
        this.macSaveType = macSaveType;
    }

    public int getMacFeatureFlag() {
        return macFeatureFlag;
    }

    public void setMacFeatureFlag(int macFeatureFlag) {
        this.macFeatureFlag = macFeatureFlag;
    }

    public int getMacNetDevType() {
        return macNetDevType;
    }

    public void setMacNetDevType(int macNetDevType) {
        this.macNetDevType = macNetDevType;
    }

    public byte[] getMacHWAddr() {
        return macHWAddr;
    }

    public void setMacHWAddr(byte[] macHWAddr) {
        this.macHWAddr = macHWAddr;
    }

    /**
     * The hardware address as "00:1A:2B:3C:4D:5E"; "" when there is none.
     */
    public String getMacHWAddrString() {
        if (macHWAddr == null)
            return "";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < macHWAddr.length; i++) {
            if (i > 0)
                text.append(':');
            text.append(String.format(Locale.US, "%02X", macHWAddr[i] & 0xFF));
        }
        return text.toString();
    }

    public String getMacUpnpIp() {
        return macUpnpIp;
    }

    public void setMacUpnpIp(String macUpnpIp) {
        this.macUpnpIp = macUpnpIp;
    }

    public int getMacUpnpAuthPort() {
        return macUpnpAuthPort;
    }

    public void setMacUpnpAuthPort(int macUpnpAuthPort) {
        this.macUpnpAuthPort = macUpnpAuthPort;
    }

    public int getMacUpnpVideoPort() {
        return macUpnpVideoPort;
    }

    public void setMacUpnpVideoPort(int macUpnpVideoPort) {
        this.macUpnpVideoPort = macUpnpVideoPort;
    }

    public int getMacUpnpAudioPort() {
        return macUpnpAudioPort;
    }

    public void setMacUpnpAudioPort(int macUpnpAudioPort) {
        this.macUpnpAudioPort = macUpnpAudioPort;
    }

    public String getMacResolution() {
        return macResolution;
    }

    public void setMacResolution(String macResolution) {
        this.macResolution = macResolution;
    }
}
