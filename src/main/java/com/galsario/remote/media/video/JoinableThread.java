/*
 * Adds a join that retries until the thread has ended, for callers that must not go on while the
 * thread still runs.
 */
package com.galsario.remote.media.video;

class JoinableThread extends Thread {
    /** calls join() and ignores any interrupts */
    public void joinUninterruptibly() {
        // Each InterruptedException is caught and join is called again, so the caller's interrupt
        // is consumed and not restored.
        do {
            try {
                join();
                return;
            } catch (InterruptedException ignored) {
            }
        } while (true);
    }
}
