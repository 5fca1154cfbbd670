package com.galsario.standin;

import com.galsario.remote.SessionContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for SessionContext's natives (the engine's session object): realize gives a render
 * object that is not 0 (kept in pSessionObject, as the engine keeps its handle); render type from
 * the running session's streamer (-1 when none runs); decoder type 1, thread type 1, resize
 * supported; _setZoom is recorded by Engine.
 */
@Implements(value = SessionContext.class, isInAndroidSdk = false)
public class ShadowSessionContext {

    @RealObject
    private SessionContext realObject;

    @Implementation
    protected int realize(int sid) {
        int handle = Engine.newRenderObject();
        ReflectionHelpers.setField(realObject, "pSessionObject", handle);
        return handle;
    }

    @Implementation
    protected int getRenderObject() {
        return (Integer) ReflectionHelpers.getField(realObject, "pSessionObject");
    }

    @Implementation
    protected int getRenderType() {
        return Engine.renderType();
    }

    @Implementation
    protected int getDecoderType() {
        return SessionContext.DECODER_TYPE_COMMON;
    }

    @Implementation
    protected int getThreadType() {
        return 1;
    }

    @Implementation
    protected boolean isSupportResize() {
        return true;
    }

    @Implementation
    protected void _setZoom(float x, float y, float scale) {
        Engine.record("_setZoom", x, y, scale);
    }
}
