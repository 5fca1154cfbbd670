/*
 * Builds a small scroll wheel in a holder placed against the right edge of the given container and
 * shows or hides it with fade animations. The holder starts hidden. Touches anywhere on the holder
 * are passed to the wheel, and each wheel change goes to ChangeListener. The context is cast to
 * Activity to read the display height.
 */
package com.galsario.remote.scrollbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class WheelPanel {
	WheelView wheelView;
	private Context context;
	private RelativeLayout wheelHolder;
	private RelativeLayout container;

	OnWheelChangedListener changeListener = new ChangeListener(this);
	
	public WheelPanel(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;

		LayoutParams wheelViewParams = new LayoutParams(dpToPx(context, 30),
				dpToPx(context, 100));
		wheelViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		wheelView = new WheelView(context);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		// The size is given in dp to match the layout params above; the wheel is still in its
		// default vertical orientation at this point.
		wheelView.setSize(30, 100);

		wheelView.addChangedListener(changeListener);

		wheelHolder = new RelativeLayout(context);
		LayoutParams wheelHolderParams = new LayoutParams(
				dpToPx(context, 60), dpToPx(context, 120));
		wheelHolderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int height = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		// Places the holder three fifths of the way down the display, so 1280 px gives 768, or at
		// 480 px when the height reads 0.
		if(height == 0) {
			wheelHolderParams.topMargin = 480;
		} else {
			wheelHolderParams.topMargin = (height / 5) * 3;
		}
		this.container.addView(wheelHolder, wheelHolderParams);

		wheelHolder.addView(wheelView, wheelViewParams);
		wheelHolder.setVisibility(View.GONE);

		wheelHolder.setOnTouchListener(new PanelTouchListener(this));
	}

	public boolean isVisible() {
		return wheelHolder.isShown();
	}

	public void show() {
		Animation anItem = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in);
		wheelHolder.startAnimation(anItem);
		wheelHolder.setVisibility(View.VISIBLE);
	}

	public boolean hide() {
		Animation anItem = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out);

		// Returns true only when the holder was showing and has now been hidden.
		boolean changed = false;
		if (wheelHolder.isShown()) {
			wheelHolder.startAnimation(anItem);
			wheelHolder.setVisibility(View.GONE);
			changed = true;
		}
		return changed;
	}

	private int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel: 30 dp at density 2.75 gives 83.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
