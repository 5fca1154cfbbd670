/*
 * Passes renderer callbacks to a ZoomControl, with the surface size becoming the view size and the
 * video size becoming the image size.
 */
package com.galsario.remote.player;

import com.galsario.remote.zoom.ZoomControl;

class ZoomCallback implements IDesktopRenderer.Callback {
    final ZoomControl zoomControl;

    public ZoomCallback(ZoomControl zoomControl) {
        this.zoomControl = zoomControl;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        zoomControl.setViewSize(width, height);
    }

    @Override
    public void onVideoChanged(int width, int height) {
        zoomControl.setImageSize(width, height);
    }
}
