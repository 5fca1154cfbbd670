package com.galsario.remote.graphics;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galsario.remote.graphics.egl.IRenderFactory;
import com.galsario.remote.graphics.egl.IRenderer;
import com.galsario.remote.media.video.EglRenderFactory;
import com.galsario.remote.utils.StLogger;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A SurfaceView with its own GL thread that drives an IRenderer, with the part of GLSurfaceView's
 * API the texture view uses. The thread makes an OpenGL ES 1 context and a window surface, through
 * an EglRenderFactory, once the view has a surface and is not paused, draws when asked (or
 * continuously), and runs queued events whether or not it has a surface. It gives up the window
 * surface on pause and when the view's surface goes, the context too on pause unless told to
 * preserve it, and both when the view leaves its window.
 */
public class GLSurfaceHost extends SurfaceView implements SurfaceHolder.Callback {
    static final StLogger LOG = StLogger.instance("ST-GL", Log.DEBUG);

    private final Object lock = new Object();

    // Guarded by lock.
    private boolean exitRequested;
    private boolean exited;
    private boolean pauseRequested;
    private boolean paused;
    private boolean hasSurface;
    private boolean surfaceHeld;
    private boolean surfaceBad;
    private boolean sizeChanged;
    private boolean renderRequested;
    private int width, height;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private final ArrayList<Runnable> events = new ArrayList<>();

    private IRenderer renderer;
    private boolean preserveContextOnPause;
    private final EglRenderFactory factory = new EglRenderFactory();
    private GLThread glThread;
    private boolean detached;

    public GLSurfaceHost(Context context) {
        super(context);
        getHolder().addCallback(this);
        // Size of the pbuffer that keeps the context current when no window surface is held.
        factory.setSize(1, 1);
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        preserveContextOnPause = preserve;
    }

    /**
     * Like GLSurfaceView's for needDepth false, the one value asked for: the factory's config is
     * RGB 888 without a depth buffer.
     */
    public void setEGLConfigChooser(boolean needDepth) {
    }

    /**
     * Sets the renderer and starts the GL thread. Call once, after the other setters.
     */
    public void setRenderer(IRenderer renderer) {
        this.renderer = renderer;
        startThread();
    }

    public void setRenderMode(int renderMode) {
        synchronized (lock) {
            this.renderMode = renderMode;
            lock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Asks the GL thread to pause. waitForPause blocks until it has.
     */
    public void onPause() {
        synchronized (lock) {
            pauseRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Returns once the GL thread has paused, or at once when there is no running GL thread.
     */
    public void waitForPause() {
        synchronized (lock) {
            while (pauseRequested && !paused && glThread != null && !exited) {
                waitLock();
            }
        }
    }

    public void onResume() {
        synchronized (lock) {
            pauseRequested = false;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Queues r to run on the GL thread, with the context current while the thread holds a
     * surface. Returns false when no GL thread is running to take it.
     */
    boolean queueEvent(Runnable r) {
        synchronized (lock) {
            if (glThread == null || exited) {
                return false;
            }
            events.add(r);
            lock.notifyAll();
            return true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            hasSurface = true;
            surfaceBad = false;
            lock.notifyAll();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        synchronized (lock) {
            width = w;
            height = h;
            sizeChanged = true;
            surfaceBad = false;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Returns once the GL thread no longer draws into the surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (lock) {
            hasSurface = false;
            lock.notifyAll();
            while (surfaceHeld && !exited) {
                waitLock();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A thread ended by an earlier detach is replaced, like GLSurfaceView does.
        if (detached && renderer != null) {
            startThread();
        }
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopThread();
        detached = true;
        super.onDetachedFromWindow();
    }

    private void startThread() {
        synchronized (lock) {
            exitRequested = false;
            exited = false;
            paused = false;
            glThread = new GLThread(factory);
        }
        glThread.start();
    }

    /**
     * Ends the GL thread, which first runs the events still queued and frees the surface and
     * context, and waits for it.
     */
    private void stopThread() {
        GLThread thread;
        synchronized (lock) {
            thread = glThread;
            exitRequested = true;
            lock.notifyAll();
        }
        if (thread == null) {
            return;
        }
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        synchronized (lock) {
            glThread = null;
        }
    }

    /**
     * Waits on the lock, keeping an interrupt for the caller.
     */
    private void waitLock() {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The GL thread. EGL is touched only once the view has a surface, so a thread that never gets
     * one only runs events and answers pause and exit requests.
     */
    private class GLThread extends Thread {
        private final IRenderFactory factory;
        private EGL10 egl;
        private EGLDisplay display;
        private EGLContext context;
        private EGLSurface surface;

        GLThread(IRenderFactory factory) {
            super("GLSurfaceHost");
            this.factory = factory;
        }

        @Override
        public void run() {
            try {
                loop();
            } finally {
                finish();
            }
        }

        /**
         * Decides under the lock what to do next, then does it outside, so the renderer and EGL
         * are never called with the lock held. A pause is acknowledged only once the surface
         * (and the context, when not preserved) is given up.
         */
        private void loop() {
            while (true) {
                Runnable event = null;
                boolean dropContext = false;
                boolean dropSurface = false;
                boolean draw = false;
                boolean changed = false;
                int w = 0, h = 0;

                synchronized (lock) {
                    while (true) {
                        if (exitRequested) {
                            return;
                        }
                        if (!events.isEmpty()) {
                            event = events.remove(0);
                            break;
                        }
                        // The context goes first, while its surface can still be made current.
                        if (pauseRequested && !preserveContextOnPause && context != null) {
                            dropContext = true;
                            break;
                        }
                        if ((pauseRequested || !hasSurface) && (surface != null || surfaceHeld)) {
                            dropSurface = true;
                            break;
                        }
                        if (paused != pauseRequested) {
                            paused = pauseRequested;
                            lock.notifyAll();
                        }
                        if (!paused && hasSurface && !surfaceBad && width > 0 && height > 0
                                && (renderRequested || sizeChanged || surface == null
                                    || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                            draw = true;
                            changed = sizeChanged || surface == null;
                            w = width;
                            h = height;
                            sizeChanged = false;
                            renderRequested = false;
                            surfaceHeld = true;
                            break;
                        }
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }

                if (event != null) {
                    event.run();
                } else if (dropContext) {
                    releaseContext(true);
                } else if (dropSurface) {
                    releaseSurface();
                    synchronized (lock) {
                        surfaceHeld = false;
                        lock.notifyAll();
                    }
                } else if (draw) {
                    drawFrame(changed, w, h);
                }
            }
        }

        /**
         * Makes what is missing (context, surface), tells the renderer about a new context or
         * size, then draws and swaps. A lost context is dropped and made again next time.
         */
        private void drawFrame(boolean changed, int w, int h) {
            if (egl == null) {
                egl = (EGL10) EGLContext.getEGL();
                display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(display, new int[2]);
                factory.setEgl(egl);
            }

            boolean newContext = false;
            if (context == null) {
                context = factory.createContext(display, null);
                if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                    context = null;
                    throw new IllegalStateException("eglCreateContext failed: " + egl.eglGetError());
                }
                newContext = true;
            }
            if (surface == null) {
                surface = factory.createSurface(display, getHolder(), context);
                if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
                    surface = null;
                    LOG.e("GLSurfaceHost::drawFrame eglCreateWindowSurface failed: " + egl.eglGetError());
                    // Tried again once the view reports its surface anew.
                    synchronized (lock) {
                        surfaceBad = true;
                    }
                    return;
                }
                if (!egl.eglMakeCurrent(display, surface, surface, context)) {
                    throw new IllegalStateException("eglMakeCurrent failed: " + egl.eglGetError());
                }
            }

            if (newContext) {
                renderer.onSurfaceCreated(egl, context.getGL());
            }
            if (changed || newContext) {
                renderer.onSurfaceChanged(w, h);
            }

            if (renderer.onDrawFrame()) {
                if (!egl.eglSwapBuffers(display, surface)
                        && egl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
                    // The context is gone with everything in it: no onBeforeContextDestroy.
                    releaseSurface();
                    releaseContext(false);
                }
            }
        }

        private void releaseSurface() {
            if (surface != null) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                factory.destroySurface(display, surface);
                surface = null;
            }
        }

        /**
         * With beforeDestroy true the renderer hears onBeforeContextDestroy first, with the
         * context current on the window surface, or on a small pbuffer when none is held.
         */
        private void releaseContext(boolean beforeDestroy) {
            if (context == null) {
                return;
            }
            if (beforeDestroy) {
                EGLSurface pbuffer = null;
                if (surface == null) {
                    pbuffer = factory.createSurface(display, null, context);
                }
                EGLSurface current = surface != null ? surface : pbuffer;
                egl.eglMakeCurrent(display, current, current, context);
                renderer.onBeforeContextDestroy();
                if (pbuffer != null) {
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    factory.destroySurface(display, pbuffer);
                }
            }
            releaseSurface();
            factory.destroyContext(display, context);
            context = null;
            renderer.onContextDestroyed();
        }

        /**
         * Runs the events still queued, so no poster waits forever, then frees the surface and
         * context. No next context follows, so the renderer hears only onContextDestroyed.
         */
        private void finish() {
            while (true) {
                Runnable event;
                synchronized (lock) {
                    if (events.isEmpty()) {
                        exited = true;
                        lock.notifyAll();
                        break;
                    }
                    event = events.remove(0);
                }
                event.run();
            }

            if (egl != null) {
                releaseContext(false);
                releaseSurface();
                egl.eglTerminate(display);
            }

            synchronized (lock) {
                surfaceHeld = false;
                lock.notifyAll();
            }
        }
    }
}
