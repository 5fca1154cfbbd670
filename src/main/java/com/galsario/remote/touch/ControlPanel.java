package com.galsario.remote.touch;

import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.player.DesktopSurfaceView;
import com.galsario.remote.player.SessionEventHandler$TouchMode;
import com.galsario.remote.scrollbar.WheelPanel;
import com.galsario.remote.xdisplay.R;

/**
 * Session control panel: a bar at the bottom of the session screen that a two- or three-finger
 * tap shows and hides. Its buttons reach the activity as handler messages: 100 opens the welcome
 * hint, 101 switches the touch mode (arg1 is the new mode's ordinal, gesture and trackpad in
 * turn), 102 toggles the keyboard. The scroll button shows or hides the scroll wheel. Each button
 * closes the panel first.
 */
public class ControlPanel implements TouchSupport.TapListener {
	private final DesktopActivity activity;
	private final Handler handler;
	private final DesktopSurfaceView surfaceView;
	private final View panelView;
	private final ImageView switchButton;
	/**
	 * Made on the first use of the scroll button.
	 */
	private WheelPanel wheelPanel;
	/**
	 * Offsets from the bottom edge, by pointer id; the panel sits above their sum.
	 */
	private final SparseIntArray bottomOffsets = new SparseIntArray();
	/**
	 * The session starts in gesture mode; only this panel switches it.
	 */
	private SessionEventHandler$TouchMode touchMode = SessionEventHandler$TouchMode.GESTURE_MODE;
	private ControlPanel$ControlPanelStateChangeListener stateListener;

	/**
	 * The panel offers no video-quality button, so smoothVideo is not read.
	 */
	public ControlPanel(DesktopActivity activity, DesktopSurfaceView surfaceView, Handler handler, boolean smoothVideo) {
		this.activity = activity;
		this.handler = handler;
		this.surfaceView = surfaceView;

		panelView = LayoutInflater.from(activity).inflate(R.layout.controlpanelbar, surfaceView, false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		panelView.setVisibility(View.GONE);
		surfaceView.addView(panelView, lp);

		switchButton = (ImageView) panelView.findViewById(R.id.controlpanel_switch);
		switchButton.setOnClickListener(buttonListener);
		panelView.findViewById(R.id.controlpanel_hints).setOnClickListener(buttonListener);
		panelView.findViewById(R.id.controlpanel_scroll).setOnClickListener(buttonListener);
		panelView.findViewById(R.id.controlpanel_keyboard).setOnClickListener(buttonListener);
	}

	public void setStateChangeListener(ControlPanel$ControlPanelStateChangeListener listener) {
		this.stateListener = listener;
	}

	/**
	 * A two- or three-finger tap shows the panel, or hides it when it is shown.
	 */
	@Override
	public void onTap() {
		if (!hidePanel())
			showPanel();
	}

	private void showPanel() {
		if (panelView.getVisibility() != View.VISIBLE) {
			panelView.setVisibility(View.VISIBLE);
			notifyState(true);
		}
	}

	/**
	 * @return true if the panel was shown and is now hidden.
	 */
	public boolean hidePanel() {
		if (panelView.getVisibility() == View.VISIBLE) {
			panelView.setVisibility(View.GONE);
			notifyState(false);
			return true;
		}
		return false;
	}

	/**
	 * Height of the panel bar. Before its first layout it is measured at the surface's width.
	 */
	public int getPanelHeight() {
		int height = panelView.getHeight();
		if (height == 0) {
			int width = surfaceView.getWidth();
			panelView.measure(width > 0
					? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height = panelView.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * Keeps the offset given for pointerId and lifts the panel by the sum of all of them, e.g. the
	 * space the soft keyboard covers.
	 */
	public void setBottomOffset(int pointerId, int offset) {
		bottomOffsets.put(pointerId, offset);
		int total = 0;
		for (int i = 0; i < bottomOffsets.size(); i++) {
			total += bottomOffsets.valueAt(i);
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
		lp.bottomMargin = total;
		panelView.setLayoutParams(lp);
	}

	private void notifyState(boolean shown) {
		if (stateListener != null)
			stateListener.onPanelStateChanged(this, shown);
	}

	private final View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hidePanel();
			switch (v.getId()) {
			case R.id.controlpanel_hints:
				handler.sendEmptyMessage(100);
				break;
			case R.id.controlpanel_switch:
				// The button shows the mode a tap switches to.
				if (touchMode == SessionEventHandler$TouchMode.GESTURE_MODE) {
					touchMode = SessionEventHandler$TouchMode.TRACKPAD_MODE;
					switchButton.setImageResource(R.drawable.controlpanel_gesture);
				} else {
					touchMode = SessionEventHandler$TouchMode.GESTURE_MODE;
					switchButton.setImageResource(R.drawable.controlpanel_trackpad);
				}
				handler.obtainMessage(101, touchMode.ordinal(), 0).sendToTarget();
				break;
			case R.id.controlpanel_keyboard:
				handler.sendEmptyMessage(102);
				break;
			case R.id.controlpanel_scroll:
				if (wheelPanel == null)
					wheelPanel = new WheelPanel(activity, surfaceView);
				if (!wheelPanel.hide())
					wheelPanel.show();
				break;
			}
		}
	};
}
