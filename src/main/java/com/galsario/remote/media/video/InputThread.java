/*
 * Feeds data from the decoder's media source into the MediaCodec's input buffers on its own
 * thread, which the constructor starts. decoder.codec must already be configured and started,
 * because run reads it and its input buffers once at the start. The loop ends after it queues the
 * end-of-stream buffer or once the thread is interrupted.
 */
package com.galsario.remote.media.video;

import android.media.MediaCodec;

import com.galsario.remote.media.IMediaSource;

import java.nio.ByteBuffer;

class InputThread extends JoinableThread {
    final VideoDecoder decoder;

    public InputThread(VideoDecoder decoder) {
        this.decoder = decoder;
        start();
    }

    @Override
    public void run() {
        MediaCodec codec = decoder.codec;
        IMediaSource source = decoder.source;

        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        IMediaSource.BufferInfo sourceBuffer = new IMediaSource.BufferInfo();

        do {
            int fill_result = codec.dequeueInputBuffer(VideoDecoder.DEQUEUE_TIMEOUT_US);

            switch (fill_result) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    // A timed-out dequeue only loops, so an interrupt is seen within about
                    // DEQUEUE_TIMEOUT_US.
                    break;

                default:
                    if (fill_result < 0) {
                        throw new AssertionError("unexpected result: " + fill_result);
                    }

                    // The read's size, mark and flags go straight into queueInputBuffer, with the
                    // mark as the presentation time.
                    if (source.read(inputBuffers[fill_result], sourceBuffer) > 0) {
                        codec.queueInputBuffer(fill_result, 0, sourceBuffer.size, sourceBuffer.mark, sourceBuffer.flags);
                    } else {
                        // A read of 0 or less ends the stream with an empty buffer flagged
                        // END_OF_STREAM, and the thread ends here.
                        codec.queueInputBuffer(fill_result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        return;
                    }
                    break;
            }
        } while (!isInterrupted());
    }
}
