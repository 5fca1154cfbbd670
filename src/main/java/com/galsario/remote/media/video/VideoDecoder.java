package com.galsario.remote.media.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galsario.remote.media.IMediaSource;

import java.io.IOException;

public class VideoDecoder implements SurfaceHolder.Callback, IMediaNode {
    private static final String TAG = "ST-Video";
    /** How long a decoder thread waits for a buffer before it looks for a stop again. */
    static final long DEQUEUE_TIMEOUT_US = 10000;

    MediaCodec codec;
    IMediaPipeline pipeline;
    IMediaSource source;
    private Surface surface;
    private InputThread inputThread;
    private OutputThread outputThread;

    @Override
    public void setPipeline(IMediaPipeline pipeline) {
        this.pipeline = pipeline;
    }

    private void startCodec() {
        if (codec != null) {
            throw new AssertionError();
        }
        if (surface != null && source != null) {
            MediaFormat inFmt = source.getFormat();

            // create the actual decoder, using the mime to select
            String mime = inFmt.getString(MediaFormat.KEY_MIME);
            try {
                codec = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                // propagate the checked exception as it is, without wrapping
                throw VideoDecoder.<RuntimeException>rethrow(e);
            }
            try {
                codec.configure(inFmt, surface, null, 0);
                pipeline.onNodeConfigured(this);
            } catch (RuntimeException e) {
                // A codec that was not configured is not kept, so a later start can make another.
                codec.release();
                codec = null;
                throw e;
            }

            // start the decoder thread
            codec.start();
            inputThread = new InputThread(this);
            outputThread = new OutputThread(this);
        }
    }

    private void stopCodec() {
        if (codec == null) {
            throw new AssertionError();
        }

        // Both threads wait at most DEQUEUE_TIMEOUT_US per dequeue and end once interrupted.
        inputThread.interrupt();
        outputThread.interrupt();
        inputThread.joinUninterruptibly();
        inputThread = null;
        outputThread.joinUninterruptibly();
        outputThread = null;

        codec.stop();
        codec.release();
        codec = null;
    }

    public synchronized void start(IMediaSource source) {
        this.source = source;
        startCodec();
    }

    public synchronized void stop() {
        if (codec != null) {
            stopCodec();
        }
        source = null;
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int _format, int _width, int _height) {
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        startCodec();
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        if (codec != null) {
            stopCodec();
        }
        surface = null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
