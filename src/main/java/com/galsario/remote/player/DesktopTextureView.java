/*
 * Renders remote desktop video through a SurfaceTexture on an OpenGL ES 1 GLSurfaceHost. The
 * chosen video renderer receives a Surface over the SurfaceTexture through the RenderDispatcher.
 * Each available frame requests a render; onDrawFrame then latches the frame, applies its
 * transform plus the zoom translate and scale, and draws a textured quad. The SurfaceTexture
 * follows the GL context: it is created on the first context and detached and reattached across
 * contexts on API 16 and up, or else released and recreated. pauseRender releases it on the GL
 * thread. Zoom values and the two buffers are shared with DesktopTextureCallback under this
 * object's lock.
 */
package com.galsario.remote.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.galsario.remote.SessionContext;
import com.galsario.remote.graphics.GLSurfaceHost;
import com.galsario.remote.graphics.GLSurfaceTask;
import com.galsario.remote.graphics.RenderDispatcher;
import com.galsario.remote.graphics.egl.IRenderer;
import com.galsario.remote.player.support.BaseVideoRenderer;
import com.galsario.remote.player.support.VideoRenderJellybean;
import com.galsario.remote.player.support.VideoRenderNative;
import com.galsario.remote.utils.StLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.opengles.GL;

public class DesktopTextureView implements IRenderer, IDesktopRenderer {
    private static final String TAG = "ST-Video";
    static final StLogger LOG = StLogger.instance(TAG, Log.DEBUG);

    GLSurfaceHost glView;

    /**
     * setZoom writes these on the caller's thread and onDrawFrame reads them on the GL thread.
     * Both hold this object's lock, as do the writes and the draw of the two buffers below.
     */
    private float translateX, translateY, scale;
    /**
     * This 4x4 texture transform is refilled from the SurfaceTexture on every frame.
     */
    private final float[] transformMatrix = new float[16];

    private SurfaceTexture surfaceTexture;
    private final RenderDispatcher renderers = new RenderDispatcher();

    private BaseVideoRenderer videoRender;

    /**
     * True when no SurfaceTexture is attached to the current GL context; it starts true because
     * none exists yet.
     */
    private boolean detached = true;
    /**
     * A value of 0 means no texture name is held, which onSurfaceCreated checks before generating
     * one.
     */
    private final int[] textureId = new int[1];

    /**
     * The video size is the quad size in pixels. The display size is the session size captured at
     * construction; setLandscape and the callback swap it for portrait.
     */
    int videoWidth, videoHeight;
    int displayWidth, displayHeight;
    FloatBuffer vertexBuffer, texCoordBuffer;
    private ViewGroup parent;
    IDesktopRenderer.Callback callback;
    /**
     * This stays false until setLandscape, so before that the view is treated as portrait.
     */
    boolean landscape;

    public DesktopTextureView(Context context, SessionContext sessionContext, int rendererType) {
        glView = new GLSurfaceHost(context);
        // surfaceCallback forwards size changes to callback, so setCallback must run before the
        // surface is sized.
        glView.getHolder().addCallback(surfaceCallback);
        glView.setZOrderMediaOverlay(true);
        glView.setPreserveEGLContextOnPause(true);
        glView.setEGLConfigChooser(false);
        glView.setRenderer(this);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        scale = 1.0f;

        // RENDER_TYPE_JELLYBEAN selects the Jellybean renderer; any other value selects the native
        // one.
        if (rendererType == SessionContext.RENDER_TYPE_JELLYBEAN) {
            videoRender = new VideoRenderJellybean(sessionContext);
        } else {
            videoRender = new VideoRenderNative(sessionContext);
        }
        // Registering the renderer lets it receive the Surface on creation and a notice before the
        // SurfaceTexture is released.
        renderers.addCallback(videoRender);

        videoWidth = sessionContext.getDisplayWidth();
        videoHeight = sessionContext.getDisplayHeight();
        displayWidth = videoWidth;
        displayHeight = videoHeight;

        // 256 bytes hold 64 floats, and the quad uses 8 of them.
        vertexBuffer = ByteBuffer.allocateDirect(256).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(new float[]{
                /* [0] */ 0, 0,
                /* [1] */ videoWidth, 0,
                /* [2] */ videoWidth, videoHeight,
                /* [3] */ 0, videoHeight,
        });
        vertexBuffer.position(0);

        if (LOG.vable()) {
            LOG.v("DesktopTextureView::constructor mVideoWidth:" + videoWidth + " mVideoHeight:" + videoHeight);
        }

        texCoordBuffer = ByteBuffer.allocateDirect(256).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // texture coordinate Default
        texCoordBuffer.put(new float[]{
                0, 1,
                1, 1,
                1, 0,
                0, 0
        });
        texCoordBuffer.position(0);
    }

    @Override
    public boolean onDrawFrame() {
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);

        // pauseRender released the SurfaceTexture; a context preserved over the pause gets no
        // onSurfaceCreated, so it is made again here on the same texture.
        if (surfaceTexture == null) {
            // This rebuilds the texture on textureId[0], the texture already bound in the
            // preserved context.
            createSurfaceTexture();
        }
        // Latches the newest frame into the external texture; this must run on the GL thread with
        // the context current.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);

        GLES10.glMatrixMode(GLES10.GL_TEXTURE);
        // Loading the transform into the texture matrix applies it to every texture coordinate
        // drawn below.
        GLES10.glLoadMatrixf(transformMatrix, 0);

        final float itx, ity, scale;
        // The three values are copied under the lock so that one frame never mixes values from two
        // setZoom calls.
        synchronized (this) {
            itx = translateX;
            ity = translateY;
            scale = this.scale;
        }
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        GLES10.glLoadIdentity();
        // Translating and then scaling maps a vertex (x, y) to (itx + scale*x, ity + scale*y); for
        // example, scale 2 with translate (-100, -50) sends (1920, 1080) to (3740, 2110).
        GLES10.glTranslatef(itx, ity, 0);
        GLES10.glScalef(scale, scale, 1.0f);

        // The buffers are read under the lock that DesktopTextureCallback rewrites them under.
        synchronized (this) {
            // set vertex
            GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertexBuffer);
            // set texture
            GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, texCoordBuffer);
            // draw
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 0, 4);
        }
        return true;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (LOG.dable()) {
            LOG.d("DesktopTextureView::onSurfaceChanged width:" + width + " height:" + height);
        }

        // The projection runs x from 0 to width and y from 0 to height, with y growing downward,
        // so a quad in pixels at scale 1 maps one to one onto the surface.
        GLES10.glViewport(0, 0, width, height);

        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        GLES10.glOrthof(0, width, height, 0, 0, 1);
    }

    @Override
    public void onSurfaceCreated(EGL egl, GL unused) {
        LOG.d("DesktopTextureView::onSurfaceCreated");

        // The external OES target is enabled so that fixed-function drawing samples the
        // SurfaceTexture.
        GLES10.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GLES10.glClearColor(0, 0, 0, 1);
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
        GLES10.glColor4f(0, 0, 0, 1);

        GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);

        // Both teardown callbacks zero textureId; a nonzero value here means the previous
        // context's texture was never cleared.
        if (textureId[0] != 0) {
            throw new AssertionError("we have a leaked GL texture");
        }
        GLES10.glGenTextures(1, textureId, 0);

        // There are three cases: no SurfaceTexture yet creates one, a detached one is reattached
        // to the new texture, and one still attached is an error.
        if (surfaceTexture == null) {
            createSurfaceTexture();
        } else if (detached) {
            surfaceTexture.attachToGLContext(textureId[0]);
            detached = false;
        } else {
            throw new AssertionError("SurfaceTexture is not in detached state");
        }

        GLES10.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId[0]);
        GLES10.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
        GLES10.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
        // With REPLACE, the texel colour is drawn as is, so the black glColor4f above does not
        // tint the video.
        GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_REPLACE);
    }

    @Override
    public void onContextDestroyed() {
        LOG.d("DesktopTextureView::onContextDestroyed");

        // This releases the SurfaceTexture only if it is still attached, meaning
        // onBeforeContextDestroy neither detached nor released it.
        if (!detached) {
            releaseSurfaceTexture();
            textureId[0] = 0;
        }
    }

    @Override
    public void onBeforeContextDestroy() {
        LOG.d("DesktopTextureView::onBeforeContextDestroy");

        // detachFromGLContext exists from API 16 on. Detaching keeps the SurfaceTexture and its
        // consumers for the next context. Older releases must release it and recreate it. After
        // pauseRender there is none left to detach or release.
        if (surfaceTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            surfaceTexture.detachFromGLContext();
            detached = true;
        } else if (surfaceTexture != null) {
            releaseSurfaceTexture();
        }

        // The texture is deleted on every path, and the id is cleared so that the next
        // onSurfaceCreated passes its check.
        GLES10.glDeleteTextures(1, textureId, 0);
        textureId[0] = 0;
    }

    private void createSurfaceTexture() {
        surfaceTexture = new SurfaceTexture(textureId[0]);
        detached = false;
        surfaceTexture.setOnFrameAvailableListener(frameListener);
        // Each registered renderer gets a Surface over the new SurfaceTexture to write its frames
        // into.
        renderers.dispatchSurfaceCreated(new Surface(surfaceTexture));
    }

    final void releaseSurfaceTexture() {
        // Renderers are told first, so they can drop the Surface before the SurfaceTexture is
        // released; surfaceTexture must not be null here.
        renderers.dispatchSurfaceDestroyed();
        surfaceTexture.release();
        surfaceTexture = null;
        detached = true;
    }

    @Override
    public boolean pauseRender() {
        // The GL thread is paused first; then the release is posted to it, and this call blocks
        // until the release finishes, so it returns with no SurfaceTexture.
        glView.onPause();
        glView.waitForPause();

        if (surfaceTexture != null) {
            GLSurfaceTask surfaceTask = new GLSurfaceTask(glView) {
                @Override
                protected void execute() {
                    releaseSurfaceTexture();
                }
            };

            surfaceTask.post();
            surfaceTask.waitForCompletion();
        }

        return true;
    }

    @Override
    public boolean resumeRender() {
        // The SurfaceTexture is rebuilt lazily on the first onDrawFrame after resume.
        glView.onResume();
        return true;
    }

    @Override
    public void setZoom(float centerX, float centerY, float scale) {
       synchronized (this) {
           translateX = centerX;
           translateY = centerY;
           this.scale = scale;
       }
       // The new zoom takes effect on the next drawn frame.
       glView.requestRender();
    }

    @Override
    public void setCallback(IDesktopRenderer.Callback callback) {
        if (LOG.vable()) {
            LOG.v("DesktopTextureView::setCallback");
        }
        // The caller's callback is wrapped; only the Jellybean renderer is handed the wrapper, so
        // only it reports video changes through it.
        this.callback = new DesktopTextureCallback(this, callback);
        if (videoRender instanceof VideoRenderJellybean) {
            ((VideoRenderJellybean)videoRender).setCallback(this.callback);
        }
    }

    @Override
    public void addToLayout(ViewGroup newParent, ViewGroup.LayoutParams params) {
        // A null newParent only removes the view; a new parent gets it at index 0.
        if (parent != null) {
            parent.removeView(glView);
        }
        parent = newParent;
        if (parent != null) {
            parent.addView(glView, 0, params);
        }
    }

    @Override
    public void setLandscape(boolean isLandscape) {
        if (LOG.vable()) {
            LOG.v("DesktopTextureView::setLandscape isLandscape:" + isLandscape);
        }

        // landscape is set before the callback because the wrapper reads it and recomputes the
        // size itself; for example, 1920x1080 in portrait becomes 1080x1920.
        landscape = isLandscape;
        int mNewWidth, mNewHeight;
        if (isLandscape) {
            mNewWidth = displayWidth;
            mNewHeight = displayHeight;
        } else {
            mNewWidth = displayHeight;
            mNewHeight = displayWidth;
        }

        if (callback != null) {
            callback.onVideoChanged(mNewWidth, mNewHeight);
        }
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // This passes the surface size to callback without a null check.
            callback.onSurfaceChanged(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    private final SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Frames can arrive on another thread; requestRender only schedules a draw, and that
            // draw latches the frame on the GL thread.
            glView.requestRender();
        }
    };
}
