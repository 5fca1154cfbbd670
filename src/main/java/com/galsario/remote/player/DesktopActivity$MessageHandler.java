/*
 * Turns message codes from the session's helpers into UI actions on DesktopActivity: showing the
 * hint (100), switching touch mode (101), toggling the GL view or soft keyboard (102), adapting to
 * a window resize (103), warning about and ending the free trial (201, 202), and refreshing the
 * statistics overlay (301). The free-trial countdown, the statistics timer task and the window
 * size observer all post here. Every action works on the activity's own fields, apart from the
 * counters kept for the statistics line.
 */
package com.galsario.remote.player;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.JNILib;
import com.galsario.remote.SessionContext;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.dialog.MessageDialog;
import com.galsario.remote.utils.Common;
import com.galsario.remote.zoom.AutoPanMode;

class DesktopActivity$MessageHandler extends SessionEventHandler {
    final DesktopActivity activity;

    /**
     * Counts 301 messages received; the overlay is only refreshed once this passes
     * benchmarkThreshold.
     */
    private int messageCount;

    /**
     * Number of early 301 messages that are only counted; this gives the benchmark time to fill
     * before anything is shown.
     */
    private int benchmarkThreshold;

    /**
     * Seconds added to elapsedSeconds per refresh; 1.0 matches the 1000 ms period of the
     * statistics timer.
     */
    private double multiplier;

    /**
     * Running time shown as minutes:seconds, e.g. 75.0 prints as 1:15.
     */
    private double elapsedSeconds;

    DesktopActivity$MessageHandler(DesktopActivity activity) {
        super();
        this.messageCount = 0;
        this.benchmarkThreshold = 5;
        this.multiplier = 1.0d;
        this.elapsedSeconds = 0.0d;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
            {
                case 100:
                    activity.showHintDialog(false);
                    return;
                case 101:
                    // arg1 carries a TouchMode ordinal; a value outside values() throws
                    // ArrayIndexOutOfBoundsException.
                    activity.setTouchMode(SessionEventHandler$TouchMode.values()[msg.arg1]);
                    return;
                case 102:
                    // The GL view toggle wins only when its feature flag is on and the renderer is
                    // a GlRenderer; otherwise the same message toggles the soft keyboard.
                    if (Common.isGlToggleEnabled() && activity.renderer instanceof GlRenderer) {
                        ((GlRenderer) activity.renderer).toggleView();
                        return;
                    }
                    activity.softKeyboard.toggleKeyboard();
                    return;
                case 103:
                    // The bundle holds the new (w, h) and previous (oldw, oldh) window sizes.
                    Bundle b = msg.getData();
                    int w = b.getInt("w");
                    int h = b.getInt("h");
                    int oldw = b.getInt("oldw");
                    int oldh = b.getInt("oldh");
                    activity.inputController.setTouchOffset(w, h);
                    // The view counts as near the bottom when the last touch lies below the new
                    // height; in trackpad mode the cursor's top margin is checked as well, since
                    // the cursor moves independently of touches.
                    boolean nearBottom =  activity.touchSupport.getLastTouch().y > h;
                    if (activity.touchMode == SessionEventHandler$TouchMode.TRACKPAD_MODE){
                        RelativeLayout.LayoutParams pos = (RelativeLayout.LayoutParams) activity.cursorView.getLayoutParams();
                        if (pos.topMargin > h) {
                            nearBottom = true;
                        }
                    }
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (activity.surfaceView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
                        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                    }
                    // Space below the visible height, clamped at zero. With
                    // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION set on API 16+, real metrics
                    // include the hidden navigation bar. Example: 1280 tall with h 800 gives 480.
                    int bottomMargin = metrics.heightPixels - h > 0 ? metrics.heightPixels - h : 0;
                    // A smaller height pans by the bottom margin, upward only when near the
                    // bottom; an equal or larger height restores the immersive flags and pans back
                    // down with no margin.
                    boolean scaleDown = h < oldh;
                    activity.inputController.setBaseMargin(bottomMargin);
                    activity.controlPanel.setBottomOffset(1, bottomMargin);
                    if (scaleDown) {
                        activity.zoomControl.autoPan(1, bottomMargin, nearBottom ? AutoPanMode.UP : AutoPanMode.UNDEFINED);
                        return;
                    } else {
                        activity.applySystemUiFlags();
                        activity.zoomControl.autoPan(1, 0, AutoPanMode.DOWN);
                        return;
                    }
                case 201:
                    // Nothing is shown once the activity is finishing, since a dialog cannot be
                    // attached to it then.
                    if (!activity.isFinishing()) {
                        activity.waitDialog = new MessageDialog(activity, activity, 201);
                        activity.waitDialog.show();
                        return;
                    }
                    return;
                case 202:
                    // waitDialog stays null when 201 was never handled, e.g. a countdown restored
                    // with 30000 ms left never enters the one-minute window.
                    if (activity.waitDialog != null) {
                        activity.waitDialog.dismiss();
                    }
                    activity.setResult(202);
                    activity.finish();
                    return;
                case 301:
                    // The comparison uses the count before incrementing, so with threshold 5 the
                    // first six messages are only counted and the seventh is the first to read the
                    // benchmark.
                    if (this.messageCount++ > this.benchmarkThreshold) {
                        BenchmarkBean bn = new BenchmarkBean();
                        JNILib.nativeGetBenchmark(bn, 1000);
                        // statsView exists only when onCreate built the overlay; without it
                        // nothing is shown and elapsedSeconds does not advance.
                        if (activity.statsView != null) {
                            this.elapsedSeconds += this.multiplier;
                            // Connection type 2 shows UPNP, 3 or more lists the per-channel info
                            // fields, and anything else stays LAN.
                            String connectType = "LAN";
                            if (2 == bn.m_conn_type) {
                                connectType = "UPNP";
                            } else if (bn.m_conn_type >= 3) {
                                connectType = "V:" + bn.m_video_channel_info + " A:" + bn.m_audio_channel_info + " C:" + bn.m_command_channel_info + " R:" + bn.m_control_channel_info;
                            }
                            // CPU is scaled by 100 (0.253 prints 25.3%), and bit rates are shifted
                            // right by 7, dividing by 128, so 25600 prints as 200.
                            activity.statsView.setText(String.format("Time[%d:%02d] CPU:%.1f%% Fps:%02d(%02d<%02d>%02d) Bps:%02d(%02d<%02d>%02d)kb Rtt:%02d(%02d<%02d>%02d) Ping:%02d(%02d<%02d>%02d) Render:%s%s %s", (int) (this.elapsedSeconds / 60.0d), (int) (this.elapsedSeconds % 60.0d), bn.m_cpu * 100.0d, bn.m_fps, bn.m_fps_min, bn.m_fps_avg, bn.m_fps_max, bn.m_bps >> 7, bn.m_bps_min >> 7, bn.m_bps_avg >> 7, bn.m_bps_max >> 7, bn.m_rtt, bn.m_rtt_min, bn.m_rtt_avg, bn.m_rtt_max, bn.m_ping, bn.m_ping_min, bn.m_ping_avg, bn.m_ping_max, bn.m_opt_dual_decode ? "Dual" : "Single", SessionContext.toRenderTypeString(activity.videoMode.quality), connectType));
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
    }
}
