package com.galsario.standin;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for a remote computer running the streamer, as the engine stand-in (Engine) plays it:
 * no sockets, only the properties the engine would learn from it. A test may build one and change
 * its public fields before handing it to Engine.setStreamers; the shipped ones come from
 * stubs/streamers.properties.
 */
public final class Streamer {

    /** ipToLong("5.0.0.2"): passes SessionConnectThread's version checks. */
    public static final long DEFAULT_VERSION = 33554437L;

    public String name;
    /** A host name or a loopback address; it is resolved as ServerBean.updateMacIP resolves. */
    public String address;
    public int port;
    public String uid;
    public String password = "";
    /** "02:00:00:00:00:01"; null for none. */
    public String hwAddress;
    /** 3 = Mac, 5 = Windows. */
    public int type = 3;
    /** Numeric, NetworkUtils.ipToLong of the dotted version. */
    public long version = DEFAULT_VERSION;
    public int width = 1280;
    public int height = 800;
    /** SessionContext render type: 1 (the default) is the one this host can draw. */
    public int renderType = 1;
    public boolean busy;
    public int netDevType;
    public int featureFlag;

    /**
     * The uid defaults to a UUID made from the name; everything else to the field defaults above.
     */
    public Streamer(String name, String address, int port) {
        this.name = name;
        this.address = address;
        this.port = port;
        this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The first IPv4 address the address resolves to, or null when it does not resolve.
     */
    public String ip() {
        try {
            for (InetAddress a : InetAddress.getAllByName(address.trim())) {
                if (a instanceof Inet4Address)
                    return a.getHostAddress();
            }
        } catch (Exception e) {
            // does not resolve
        }
        return null;
    }

    /**
     * The hardware address as bytes ("02:00:00:00:00:01" or "02-00-..."), or null for none.
     */
    public byte[] hwAddressBytes() {
        if (hwAddress == null || hwAddress.trim().isEmpty())
            return null;
        String[] parts = hwAddress.trim().split("[:-]");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++)
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        return bytes;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s (%s:%d%s)", name, address, port, busy ? ", busy" : "");
    }
}
