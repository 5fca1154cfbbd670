/*
 * Decodes an H.264 ("video/avc") stream onto a SurfaceHolder's Surface with MediaCodec, taking
 * input from the native readFormat and readBuffer calls. surfaceCreated keeps the Surface, calls
 * start() and launches the CodecControl thread running run(), and surfaceDestroyed calls stop()
 * and then waits for that thread. In run(), each readFormat sets mVideoWidth and mVideoHeight, and
 * startCodec builds a decoder of that size along with its output thread. Input buffers are then
 * filled until readBuffer fails, and at that point stopCodec sends end-of-stream and releases the
 * codec. The thread ends when readFormat returns false.
 */
package com.galsario.remote.player.support;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galsario.remote.SessionContext;
import com.galsario.remote.media.IMediaSource;
import com.galsario.remote.player.IDesktopRenderer;
import com.galsario.remote.utils.StLogger;

import java.nio.ByteBuffer;

import proguard.annotation.Keep;

public class VideoRenderJellybean extends BaseVideoRenderer implements Runnable {

    private final static String TAG = "ST-Video";
    static final StLogger mLogger = StLogger.instance(TAG, 3);
    public static final String MIME_VIDEO_AVC = "video/avc";
    /**
     * Package-private so the output runnable can use it; startCodec sets it for each format and
     * stopCodec nulls it.
     */
    MediaCodec mMediaCodec;

    // Filled in by the native readFormat()
    @Keep
    private int mVideoWidth;
    @Keep
    private int mVideoHeight;

    private Surface mSurface;
    private Thread mCodecControlThread;
    private Thread mOutputThread;

    private ByteBuffer[] mInputBuffers;

    IDesktopRenderer.Callback mCallback;

    public VideoRenderJellybean(SessionContext ctx) {
        super(ctx);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurface = holder.getSurface();

        start();

        // This starts after mSurface is set, because startCodec configures the decoder to render
        // onto that Surface.
        mCodecControlThread = new Thread(this);
        mCodecControlThread.setName("CodecControl");
        mCodecControlThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
        
        // The join is retried after every interrupt, so this returns only once run() has exited,
        // which happens when readFormat returns false.
        while (true) {
        	try {
        		mCodecControlThread.join();
        		break;
        	} catch (InterruptedException e) {
        		mLogger.w("VideoRenderJellybean::surfaceDestroyed", e);
        	}
        }
        mCodecControlThread = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void run() {
        final IMediaSource.BufferInfo bufferInfo = new IMediaSource.BufferInfo();
        while (true) {
            if (!readFormat()) {
                break;
            }

            startCodec(mVideoWidth, mVideoHeight);

            while (true) {
                // A timeout of -1 blocks until an input buffer is free, so a negative index is
                // treated as impossible.
                int index = mMediaCodec.dequeueInputBuffer(-1);
                if (index < 0) {
                    throw new AssertionError("dequeueInputBuffer failed: " + index);
                }

                // The dequeued index also selects the matching ByteBuffer from getInputBuffers, so
                // the native read fills the codec's own buffer.
                if (!readBuffer(mInputBuffers[index], bufferInfo)) {
                    // The buffer that was dequeued but not filled is reused to carry the
                    // end-of-stream flag.
                    stopCodec(index);
                    break;
                } else {
                    // mark is passed as the presentation time in microseconds.
                    mMediaCodec.queueInputBuffer(index, 0, bufferInfo.size, bufferInfo.mark, bufferInfo.flags);
                }
            }
        }
        
        mLogger.w("read format failed, exiting");
    }

    private void startCodec(int width, int height) {
        try {
            if (mLogger.dable()) {
                mLogger.d("MediaFormat " + width + "x" + height);
            }

            mMediaCodec = MediaCodec.createDecoderByType(MIME_VIDEO_AVC);
            final MediaFormat format = MediaFormat.createVideoFormat(MIME_VIDEO_AVC, width, height);
            mMediaCodec.configure(format, mSurface, null, 0);
            mMediaCodec.start();
            mInputBuffers = mMediaCodec.getInputBuffers();

            mOutputThread = new Thread(mOutputRunnable);
            mOutputThread.start();
        } catch (Throwable t) {
            // rethrow never returns, and this throw only tells the compiler that the path ends.
            throw rethrow(t);
        }
    }

    private void stopCodec(int index) {
    	if (mMediaCodec != null) {
    		// End-of-stream makes the output thread release its last buffer and exit, so the join
    		// below finishes before the codec is stopped.
    		mMediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

    		while (true) {
    			try {
    				mOutputThread.join();
    				break;
    			} catch (InterruptedException e) {
    				if (mLogger.eable()) {
    					mLogger.e("join output thread", e);
    				}
        		}
    		}
    		mMediaCodec.stop();
    		mMediaCodec.release();
    		mMediaCodec = null;
    	}
    }
    
    /**
     * Field initializers run during construction, so this runnable exists before any startCodec
     * call, and each codec gets a new Thread over the same instance.
     */
    private final Runnable mOutputRunnable = new VideoRenderJellybean$OutputRunnable(this);

    public void setCallback(IDesktopRenderer.Callback callback) {
        mCallback = callback;
    }

    private native boolean readFormat();

    private native boolean readBuffer(ByteBuffer buffer, IMediaSource.BufferInfo bufferInfo);

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
