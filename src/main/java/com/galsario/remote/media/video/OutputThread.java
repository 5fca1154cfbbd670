/*
 * Drains decoded frames from the MediaCodec on its own thread, which the constructor starts, and
 * reports each event to the decoder's pipeline. Frames are released by index with rendering
 * enabled, so they go to the surface the codec was configured with. The loop ends at end of stream
 * or once the thread is interrupted.
 */
package com.galsario.remote.media.video;

import android.media.MediaCodec;

class OutputThread extends JoinableThread {
    final VideoDecoder decoder;

    public OutputThread(VideoDecoder decoder) {
        this.decoder = decoder;
        start();
    }

    @Override
    public void run() {
        MediaCodec codec = decoder.codec;
        IMediaPipeline pipeline = decoder.pipeline;
        MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();

        do {
            // look for video frames on the output queue
            int dequeue_result = codec.dequeueOutputBuffer(outputInfo, VideoDecoder.DEQUEUE_TIMEOUT_US);

            switch (dequeue_result) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                // Buffer contents are never read here, only released by index, so a change of
                // output buffers needs no action.
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    break;

                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    pipeline.onFormatChanged(decoder, codec.getOutputFormat());
                    break;

                default:
                    if (dequeue_result < 0) {
                        throw new AssertionError("unexpected result: " + dequeue_result);
                    }

                    // The end-of-stream buffer is released without rendering, the pipeline is
                    // told, and the thread ends.
                    if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                        codec.releaseOutputBuffer(dequeue_result, false);
                        pipeline.onEndOfStream(decoder);
                        return;
                    } else {
                        // Passing true renders the frame to the surface before the pipeline gets
                        // its presentation time.
                        codec.releaseOutputBuffer(dequeue_result, true);
                        pipeline.onFrameRendered(decoder, outputInfo.presentationTimeUs);
                    }
                    break;
            }
        } while (!isInterrupted());
    }
}
