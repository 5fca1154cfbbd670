package com.galsario.remote.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the servers content provider: its authority, URIs, MIME types and the columns of
 * one saved server row, as ServerBean reads and writes them.
 */
public final class ServerColumns implements BaseColumns {

    public static final String AUTHORITY = "com.galsario.remote.xdisplay.servers";

    public static final String TABLE_NAME = "servers";

    /**
     * The directory of all rows; a row's URI appends its id, e.g. ".../servers/7".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galsario.server";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galsario.server";

    public static final String NAME = "name";
    /** The address the user entered: a host name or an IP. */
    public static final String ADDR = "addr";
    public static final String PORT = "port";
    public static final String PWD = "pwd";
    public static final String RESOLUTION = "resolution";
    public static final String UID = "uid";
    /** Hardware (MAC) address as raw bytes. */
    public static final String HWADDR = "hwaddr";
    public static final String NETDEVTYPE = "netdevtype";
    public static final String SAVETYPE = "savetype";
    public static final String JID = "jid";

    /**
     * Projection of every column, in the order the provider creates them.
     */
    public static final String[] COLUMN_NAMES = { _ID, NAME, ADDR, PORT, PWD, RESOLUTION, UID, HWADDR,
            NETDEVTYPE, SAVETYPE, JID };
}
