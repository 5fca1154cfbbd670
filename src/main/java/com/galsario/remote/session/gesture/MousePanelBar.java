package com.galsario.remote.session.gesture;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsario.remote.JNILib;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.player.DesktopActivity;
import com.galsario.remote.player.DesktopSurfaceView;
import com.galsario.remote.touch.ControlPanel;
import com.galsario.remote.touch.DesktopTouch;
import com.galsario.remote.xdisplay.R;
import com.galsario.remote.zoom.ZoomControl;

/**
 * Trackpad mode's mouse bar: left and right mouse buttons at the bottom of the session screen
 * that press and release at the soft cursor (mouse events 5/6 left, 8/9 right). It also makes the
 * trackpad touch listener, a DesktopTouch that moves the cursor, and keeps that listener's screen
 * size and bottom inset in step with the window and with the bars covering the bottom edge.
 */
public class MousePanelBar {
    private final DesktopActivity activity;
    private final View barView;
    private ServerInfoBean serverInfo;
    private ZoomControl zoomControl;
    private ControlPanel controlPanel;
    private DesktopTouch touch;
    /** Visible window size from setTouchOffset; 0 until the first window size change. */
    private int touchWidth, touchHeight;
    /** Space below the visible area (the soft keyboard). */
    private int baseMargin;
    /** Heights of the panels shown at the bottom edge, by layout id. */
    private final SparseIntArray pointerHeights = new SparseIntArray();

    public MousePanelBar(DesktopActivity activity, DesktopSurfaceView surfaceView) {
        this.activity = activity;

        barView = LayoutInflater.from(activity).inflate(R.layout.mousepanelbar, surfaceView, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barView.setVisibility(View.GONE);
        surfaceView.addView(barView, lp);

        barView.findViewById(R.id.imageLButton).setOnTouchListener(
                new ButtonTouchListener(5, 6, R.drawable.trackpad_left_mouse, R.drawable.trackpad_left_mouse_o));
        barView.findViewById(R.id.imageRButton).setOnTouchListener(
                new ButtonTouchListener(8, 9, R.drawable.trackpad_right_mouse, R.drawable.trackpad_right_mouse_o));
    }

    public void init(ServerInfoBean serverInfo, ZoomControl zoomControl) {
        this.serverInfo = serverInfo;
        this.zoomControl = zoomControl;
    }

    /**
     * Two- and three-finger taps in trackpad mode go to this panel.
     */
    public void attachControlPanel(ControlPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    public void show() {
        barView.setVisibility(View.VISIBLE);
        updateLayout();
    }

    public void hide() {
        barView.setVisibility(View.GONE);
        updateLayout();
    }

    /**
     * A new trackpad listener with the cursor at the centre of the visible area. It becomes the
     * one the mouse buttons click at.
     */
    public View.OnTouchListener createTouchListener() {
        touch = new DesktopTouch(activity, serverInfo);
        touch.setZoomControl(zoomControl);
        touch.setTwoFingerTapListener(controlPanel);
        touch.setThreeFingerTapListener(controlPanel);
        if (touchWidth > 0 && touchHeight > 0) {
            touch.setScreenSize(touchWidth, touchHeight);
        } else {
            touch.centerCursor();
        }
        updateLayout();
        return touch;
    }

    /**
     * The window's visible size changed; the cursor stays inside it.
     */
    public void setTouchOffset(int width, int height) {
        touchWidth = width;
        touchHeight = height;
        if (touch != null)
            touch.setScreenSize(width, height);
    }

    /**
     * Lifts the bar above the space below the visible area.
     */
    public void setBaseMargin(int margin) {
        baseMargin = margin;
        updateLayout();
    }

    /**
     * A panel at the bottom edge, named by its layout id, now takes height pixels (0 once hidden).
     * The bar sits above it and the cursor pans the view before reaching it.
     */
    public void updatePointerHeight(int layoutId, int height) {
        pointerHeights.put(layoutId, height);
        updateLayout();
    }

    private void updateLayout() {
        int panels = 0;
        for (int i = 0; i < pointerHeights.size(); i++) {
            panels += pointerHeights.valueAt(i);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) barView.getLayoutParams();
        lp.bottomMargin = baseMargin + panels;
        barView.setLayoutParams(lp);

        if (touch != null) {
            int barHeight = 0;
            if (barView.getVisibility() == View.VISIBLE) {
                barHeight = barView.getHeight();
                if (barHeight == 0) {
                    barView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    barHeight = barView.getMeasuredHeight();
                }
            }
            touch.setBottomInset(panels + barHeight);
        }
    }

    /**
     * Sends the button's press on touch down and its release on touch up, both at the cursor,
     * and shows the pressed image in between.
     */
    private class ButtonTouchListener implements View.OnTouchListener {
        private final int pressAction, releaseAction;
        private final int normalImage, pressedImage;

        ButtonTouchListener(int pressAction, int releaseAction, int normalImage, int pressedImage) {
            this.pressAction = pressAction;
            this.releaseAction = releaseAction;
            this.normalImage = normalImage;
            this.pressedImage = pressedImage;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ((ImageView) v).setImageResource(pressedImage);
                JNILib.nativeSendMouseEvent(pressAction, (int) touch.getCursorX(), (int) touch.getCursorY(), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((ImageView) v).setImageResource(normalImage);
                JNILib.nativeSendMouseEvent(releaseAction, (int) touch.getCursorX(), (int) touch.getCursorY(), 0);
                break;
            }
            return true;
        }
    }
}
