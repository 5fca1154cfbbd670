package com.galsario.remote.player;

import android.view.ViewGroup;

/**
 * Implemented by the texture, GL view and GlRenderer backends that onCreate picks by video
 * quality.
 */
public interface IDesktopRenderer {	
	void setCallback(IDesktopRenderer.Callback callback);
	void setZoom(float centerX, float centerY, float scale);
	void addToLayout(ViewGroup layout, ViewGroup.LayoutParams lp);
	public abstract void setLandscape(boolean isLandscape);
	/**
	 * Called from onPause and onResume. The returned flag is ignored there.
	 */
	boolean pauseRender();
	boolean resumeRender();

	/**
	 * Told the size of the drawing surface and the size of the video shown on it.
	 */
	interface Callback {
		void onSurfaceChanged(int width, int height);
		void onVideoChanged(int width, int height);
	}
}
