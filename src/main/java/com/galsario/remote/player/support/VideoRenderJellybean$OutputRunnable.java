/*
 * Drains decoded frames from the renderer's MediaCodec on a thread that
 * VideoRenderJellybean.startCodec starts for each codec instance. Each output buffer is handed
 * back with rendering on, so frames go to the Surface the codec was configured with, and no frame
 * bytes are read here. A format change is passed to the renderer's callback as the new width and
 * height. The loop ends on an end-of-stream buffer, which lets stopCodec's join on this thread
 * return, or on a codec error or an unexpected dequeue result.
 */
package com.galsario.remote.player.support;

import android.media.MediaCodec;
import android.media.MediaFormat;

class VideoRenderJellybean$OutputRunnable implements Runnable {
    final VideoRenderJellybean renderer;

    VideoRenderJellybean$OutputRunnable(VideoRenderJellybean renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        // One BufferInfo is reused for every dequeue, and only its flags are read.
        MediaCodec.BufferInfo outputBufferInfo = new MediaCodec.BufferInfo();

        while (true) {
            int index = 0;
            try {
                // A timeout of -1 blocks until an output buffer or an info code is ready.
                index = renderer.mMediaCodec.dequeueOutputBuffer(outputBufferInfo, -1);
            } catch (IllegalStateException ex) {
                if (VideoRenderJellybean.mLogger.dable()) {
                    VideoRenderJellybean.mLogger.d("queue output buffer  error " + index);
                }
                // An IllegalStateException means the codec is no longer executing, so there is
                // nothing left to drain.
                break;
            }

            if (index >= 0) {
                if ((outputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                    if (VideoRenderJellybean.mLogger.dable()) {
                        VideoRenderJellybean.mLogger.d("EOS received, exit output loop");
                    }

                    // The end-of-stream buffer carries no frame, so it is returned without
                    // rendering before the thread exits.
                    renderer.mMediaCodec.releaseOutputBuffer(index, false);
                    break;
                }
                renderer.mMediaCodec.releaseOutputBuffer(index, true);
            } else {
                switch (index) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        if (VideoRenderJellybean.mLogger.vable()) {
                            VideoRenderJellybean.mLogger.v("VideoRenderJellybean::run DECODE- INFO_OUTPUT_BUFFERS_CHANGED");
                        }
                        // Only logged, because no output buffer array is held here and there is
                        // nothing to refresh.
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        final MediaFormat format = renderer.mMediaCodec.getOutputFormat();

                        final int width = format.getInteger(MediaFormat.KEY_WIDTH);
                        final int height = format.getInteger(MediaFormat.KEY_HEIGHT);

                        if (renderer.mCallback != null) {
                            // Until setCallback has been called this is null, and the size change
                            // goes unreported.
                            renderer.mCallback.onVideoChanged(width, height);
                        }

                        if (VideoRenderJellybean.mLogger.vable()) {
                            VideoRenderJellybean.mLogger.v("VideoRenderJellybean::run DECODE- INFO_OUTPUT_FORMAT_CHANGED"
                                    + " mime:" + format.getString(MediaFormat.KEY_MIME) + " width:" + width + " height:" + height);
                        }
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        if (VideoRenderJellybean.mLogger.vable()) {
                            VideoRenderJellybean.mLogger.v("VideoRenderJellybean::run DECODE- INFO_TRY_AGAIN_LATER");
                        }
                        break;

                    default:
                        VideoRenderJellybean.mLogger.e("unexpected return value: " + index);
                        return;
                }
            }
        }
    }
}
