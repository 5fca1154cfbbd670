/*
 * Wraps the caller's callback for DesktopTextureView. Surface sizes pass straight through. On a
 * video change it ignores the reported size and forwards the owner's display size instead, swapped
 * when not in landscape. It then rewrites the owner's vertex quad and texture coordinates under
 * the owner's lock, which onDrawFrame also holds while it draws.
 */
package com.galsario.remote.player;

class DesktopTextureCallback implements IDesktopRenderer.Callback {
    final DesktopTextureView owner;
    final IDesktopRenderer.Callback callback;

    public DesktopTextureCallback(DesktopTextureView view, IDesktopRenderer.Callback cb) {
        owner = view;
        callback = cb;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (DesktopTextureView.LOG.vable()) {
            DesktopTextureView.LOG.v("DesktopTextureView::onSurfaceChanged width:" + width + " height:" + height);
        }
        callback.onSurfaceChanged(width, height);
    }

    @Override
    public void onVideoChanged(int width, int height) {
        if (DesktopTextureView.LOG.vable()) {
            DesktopTextureView.LOG.v("DesktopTextureView::onVideoChanged width:" + width + " height:" + height);
        }
        // The incoming width and height are only logged; for example, a 1920x1080 display in
        // portrait is forwarded as 1080x1920.
        final int mNewWidth, mNewHeight;
        if (owner.landscape) {
            mNewWidth = owner.displayWidth;
            mNewHeight = owner.displayHeight;
        } else {
            mNewWidth = owner.displayHeight;
            mNewHeight = owner.displayWidth;
        }

        callback.onVideoChanged(mNewWidth, mNewHeight);

        owner.videoWidth = mNewWidth;
        owner.videoHeight = mNewHeight;

        // The GL thread draws from both buffers under the owner's lock.
        synchronized (owner) {
            if (owner.vertexBuffer != null) {
                // The quad corners are in pixels, starting at the top left, to match the y-down
                // orthographic projection set in DesktopTextureView.onSurfaceChanged.
                owner.vertexBuffer.put(new float[]{
                        /* [0] */ 0, 0,
                        /* [1] */ owner.videoWidth, 0,
                        /* [2] */ owner.videoWidth, owner.videoHeight,
                        /* [3] */ 0, owner.videoHeight,
                });
                // The position is reset to 0 so that GL reads the buffer from its first float.
                owner.vertexBuffer.position(0);
            }
        }

        // These are the longer and shorter sides of the display, used to crop the texture to the
        // display's aspect ratio.
        float max = Math.max(owner.displayWidth, owner.displayHeight);
        float min = Math.min(owner.displayWidth, owner.displayHeight);

        float x0 = 0.0f, y0 = 0.0f, x1 = 1.0f, y1 = 1.0f;

        // For a 1920x1080 display, landscape gives y0 = 1 - 1080/1920 = 0.4375, and portrait
        // instead gives x1 = 0.5625; the other bounds stay at 0 and 1.
        if (owner.landscape) {
            y0 = 1f - min / max;
        } else {
            x1 = min / max;
        }

        if (DesktopTextureView.LOG.vable()) {
            DesktopTextureView.LOG.v("DesktopTextureView::onVideoChanged mIsLandscape:" + owner.landscape
                    + " x0:" + x0 + " y0:" + y0 + " x1:" + x1 + " y1:" + y1);
        }


        synchronized (owner) {
            if (owner.texCoordBuffer != null) {
                // The order follows the vertex corners, so the top edge of the quad takes y1 and
                // the bottom edge takes y0.
                owner.texCoordBuffer.put(new float[]{
                        x0, y1,
                        x1, y1,
                        x1, y0,
                        x0, y0
                });
                owner.texCoordBuffer.position(0);
            }
        }
    }
}
