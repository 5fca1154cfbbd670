package com.galsario.standin;

import com.galsario.remote.player.support.VideoRenderJellybean;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for VideoRenderJellybean's natives (the engine's H.264 stream source): there is no
 * H.264 stream here, so readFormat and readBuffer answer false and the codec loop ends.
 */
@Implements(value = VideoRenderJellybean.class, isInAndroidSdk = false)
public class ShadowVideoRenderJellybean {

    @Implementation
    protected boolean readFormat() {
        return false;
    }

    @Implementation
    protected boolean readBuffer(ByteBuffer buffer,
            @ClassName("com.galsario.remote.media.IMediaSource$BufferInfo") Object bufferInfo) {
        return false;
    }
}
