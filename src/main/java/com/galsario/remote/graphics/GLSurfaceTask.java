package com.galsario.remote.graphics;

/**
 * A piece of work for a GLSurfaceHost's GL thread. post hands it over, and waitForCompletion
 * blocks the caller until it has run. With no GL thread running, post runs it at once on the
 * caller's thread, so a wait never outlives the host.
 */
public abstract class GLSurfaceTask {
    private final GLSurfaceHost host;
    private boolean done;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                execute();
            } finally {
                synchronized (GLSurfaceTask.this) {
                    done = true;
                    GLSurfaceTask.this.notifyAll();
                }
            }
        }
    };

    public GLSurfaceTask(GLSurfaceHost host) {
        this.host = host;
    }

    /**
     * The work itself, run on the GL thread.
     */
    protected abstract void execute();

    public void post() {
        if (!host.queueEvent(runnable)) {
            runnable.run();
        }
    }

    public synchronized void waitForCompletion() {
        boolean interrupted = false;
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
