/*
 * Binds to a native session by id through realize in the constructor. Native getters then report
 * the render, decoder and thread types and resize support, which getVideoMode packs into
 * StreamOptions fields. The class also stores a display size set from Java, and maps render and
 * decoder constants to display names.
 */
package com.galsario.remote;

import proguard.annotation.Keep;

public class SessionContext {
    public static final int RENDER_TYPE_CANVAS    = 1;
    public static final int RENDER_TYPE_GL        = 2;
    public static final int RENDER_TYPE_NATIVE    = 3;
    public static final int RENDER_TYPE_HARDWARE  = 4;
    public static final int RENDER_TYPE_JELLYBEAN = 5;
    public static final int RENDER_TYPE_SURFACE   = 6;
    public static final int RENDER_TYPE_OOP       = 7;
    public static final int RENDER_TYPE_MAX       = 8;
    public static final int RENDER_TYPE_MIN       = 0;
    public static final int RENDER_TYPE_UNKNOWN   = -1;

    public static final int DECODER_TYPE_HARDWARE = 2;
    public static final int DECODER_TYPE_COMMON   = 1;
    public static final int DECODER_TYPE_MAX      = 3;
    public static final int DECODER_TYPE_MIN      = 0;
    public static final int DECODER_TYPE_UNKNOWN  = -1;


    public static final int SESSION_ID_DEFAULT  = 0;

    @Keep private int pSessionObject;
    private int mDisplayWidth;
    private int mDisplayHeight;

    /**
     * Protected; other code obtains session 0 through getDefaultSession. The int that realize
     * returns is not kept.
     */
    protected SessionContext(int _sid) {
        realize(_sid);
    }

    public StreamOptions getVideoMode() {
        // When getRenderObject returns 0, the options keep the (-1, -1) from the constructor and
        // whatever else StreamOptions sets by default.
        StreamOptions option = new StreamOptions(-1, -1);

        // set decoder, render, thread type and resize support
        if(getRenderObject() != 0) {
            option.colorMode = getDecoderType(); // colorMode is decoder type
            option.quality = getRenderType(); // quality is render type
            option.scaleMode = getThreadType(); // scaleMode is thread type
            option.enabled = isSupportResize(); // enabled tells if resize is supported
        }

        return option;
    }

    public static SessionContext getDefaultSession(){
        return new SessionContext(SESSION_ID_DEFAULT);
    }

    /**
     * Only types 1 to 5 have names; SURFACE (6), OOP (7) and any other value give Unknown.
     */
    public static final String toRenderTypeString(int type){
        String st = "Unknown";

        switch(type) {
            case RENDER_TYPE_CANVAS:
                st = "Canvas";
                break;
            case RENDER_TYPE_GL:
                st = "GL";
                break;
            case RENDER_TYPE_NATIVE:
                st = "Native";
                break;
            case RENDER_TYPE_HARDWARE:
                st = "Hardware";
                break;
            case RENDER_TYPE_JELLYBEAN:
                st = "Jellybean";
                break;
        }

        return st;
    }

    /**
     * Any value other than 1 or 2 gives Unknown.
     */
    public static final String toDecoderTypeString(int type) {
        String st = "Unknown";

        switch(type) {
            case DECODER_TYPE_COMMON:
                st = "Common";
                break;
            case DECODER_TYPE_HARDWARE:
                st = "Hardware";
                break;
        }

        return st;
    }

    public int getDisplayWidth() { return mDisplayWidth; }
    public int getDisplayHeight() { return mDisplayHeight; }

    /**
     * Only stores the size in this object; nothing here passes it to native code.
     */
    public void setDisplayFormat(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    // Java wrapper for some native methods
    public void setZoom(float x, float y, float scale){
        _setZoom(x, y, scale);
    }


    // Interfaces to native functions.
    private native int realize(int sid);
    private native int getRenderType();
    private native int getDecoderType();
    private native int getThreadType();
    private native boolean isSupportResize();

    /**
     * getVideoMode treats a return of 0 as meaning there is no render object.
     */
    public native int getRenderObject();

    private native void _setZoom(float x, float y, float scale);


}
