/*
 * Shows a remote server's screen for one session. onCreate reads the server description from the
 * intent, picks a renderer from the session's video quality, and attaches zoom, touch, trackpad,
 * control panel and soft keyboard handling to a single DesktopSurfaceView. It then tells the
 * server the current orientation. The lifecycle methods pause and resume rendering and native
 * audio, run an optional free-trial countdown, and save the remaining trial time and hint state
 * across recreation. Timers, observers and listeners report back through the shared handler field
 * by message code. Results 202 and 203 tell the caller whether the trial ran out or the user quit.
 */
package com.galsario.remote.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.galsario.remote.JNILib;
import com.galsario.remote.SessionContext;
import com.galsario.remote.StreamOptions;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.dialog.MessageDialog;
import com.galsario.remote.dialog.SessionHintDialog;
import com.galsario.remote.dialog.WelcomeHintDialog;
import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.session.gesture.MousePanelBar;
import com.galsario.remote.session.support.GenericMotionSupport;
import com.galsario.remote.session.support.GenericKeySupport;
import com.galsario.remote.session.support.MouseButtonTouchSupport;
import com.galsario.remote.session.support.TrackpadMotionSupport;
import com.galsario.remote.softkeyboard.SoftKeyboardController;
import com.galsario.remote.touch.ControlPanel;
import com.galsario.remote.touch.ControlPanel$ControlPanelStateChangeListener;
import com.galsario.remote.touch.TouchSupport;
import com.galsario.remote.touch.TrackpadTouch;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;
import com.galsario.remote.zoom.ZoomControl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

public class DesktopActivity extends android.app.Activity{
	private static final String TAG = "IRISView";
	final public static int DEFAULT_RENDER_TYPE = 5;
	final public static int GL_RENDER_TYPE = 1;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_QUIT = 100;
	private static final int DIALOG_HINT = 101;
	private static final int DIALOG_TRACKPAD = 102;

	private SessionContext sessionContext;
	private AlertDialog hintDialog;

	// Hint dialog status
	private boolean hintCheckboxChecked = true;
	/**
	 * Becomes false once the welcome hint has been shown; it is saved with the instance state so a
	 * recreated activity does not show the hint again on resume.
	 */
	boolean hintDialogVisible = true;
	
	ControlPanel controlPanel;
	TouchSupport touchSupport;
	SoftKeyboardController softKeyboard;
	private View.OnTouchListener touchListener;
	MousePanelBar inputController;
	ImageView cursorView;
	/**
	 * Last known orientation; onConfigurationChanged compares against it so the hint dialog is
	 * only redrawn on a real rotation.
	 */
	private int orientation;


	DesktopSurfaceView surfaceView;
	IDesktopRenderer renderer;
	TextView statsView;
	StreamOptions videoMode;

	// status polling
	private final Timer timer = new Timer();
	/**
	 * Each statistics tick adds one second to the displayed running time, which matches this 1000
	 * ms period.
	 */
	private final int POLL_INTERVAL = 1000;
	
	// free-trial timer
	MessageDialog waitDialog;
	/**
	 * Built afresh in onResume from freeTrialTimeout and cancelled in onDestroy; stays null when
	 * no countdown was started.
	 */
	private CountDownTimer freeTrialTimer;
	
	// softkey event handling
	private View.OnKeyListener keyListener = new GenericKeySupport();
	// inital viewport offset
	private int offsetXInit = 1;
	/**
	 * Subtracted from the requested position when updateCursorPosition sets the cursor view's left
	 * and top margins.
	 */
	private int offsetYInit = 1;
	// free-trial session termination timeout (in ms)
	long freeTrialTimeout = Common.isTrialVersion() ? 5 * 60 * 1000 : 0;
	// smooth video quality
	private boolean smoothVideoInit = true;
	ZoomControl zoomControl = new ZoomControl();

	private TrackpadMotionSupport trackballHandler = new TrackpadMotionSupport();
	private View.OnGenericMotionListener genericMotionListener = new GenericMotionSupport();
	private SharedPreferences prefs = null;
	private SessionStatusTask statusTask = new SessionStatusTask(this);


	/**
	 * Shared message target for the statistics task, the free-trial countdown, the control panel,
	 * the status task and the window size observer.
	 */
	Handler handler = new DesktopActivity$MessageHandler(this);

	// handle window size changes
	private final WindowSizeObserver windowSizeObserver = new WindowSizeObserver();

	/**
	 * Kept current by setTouchMode; the resize handling reads it to decide whether the cursor
	 * position counts as near the bottom.
	 */
	SessionEventHandler$TouchMode touchMode = SessionEventHandler$TouchMode.GESTURE_MODE;

	private ControlPanel$ControlPanelStateChangeListener panelStateListener = new DesktopActivity$PanelStateListener(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();
		// The extras must carry a ServerInfoBean under its canonical class name and a server_name
		// string; without them the calls below throw a NullPointerException.
		ServerInfoBean server = (ServerInfoBean) args.getSerializable(ServerInfoBean.class.getCanonicalName());
		smoothVideoInit = args.getBoolean("smooth_video");

		orientation = getResources().getConfiguration().orientation;
        prefs = Common.getSharedPreferences(getApplicationContext());

        // in full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unless the AUTOLOCK preference is set, the screen stays on for the whole session.
        if(!prefs.getBoolean("AUTOLOCK", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Flurry: report server version and type
		HashMap params = new HashMap<>();
		params.put("SERVER_VERSION", server.getVersion());
		params.put("SERVER_TYPE", Common.getServerTypeName(server.getType()));
		FlurryAgent.logEvent("TRYAUTH-SERVER_VERSION", params);

		sessionContext = SessionContext.getDefaultSession();
        sessionContext.setDisplayFormat(server.getWidth(), server.getHeight());
		videoMode = sessionContext.getVideoMode();
		// The smooth_video extra is copied into the shared video mode before its quality selects a
		// renderer.
		videoMode.enabled = smoothVideoInit;

		// Any quality not listed throws, and RENDER_TYPE_UNKNOWN finishes the activity before
		// anything else is built. Code after the switch can therefore rely on renderer being set.
		switch(videoMode.quality) {
            default:
				throw new IllegalArgumentException("invalid render type: " + videoMode.quality);
			case SessionContext.RENDER_TYPE_NATIVE:
				renderer = new DesktopTextureView(this, sessionContext, SessionContext.RENDER_TYPE_NATIVE);
				break;
            case SessionContext.RENDER_TYPE_HARDWARE:
                renderer = new DesktopTextureView(this, sessionContext, SessionContext.RENDER_TYPE_HARDWARE);
                break;
            case SessionContext.RENDER_TYPE_JELLYBEAN:
                renderer = new DesktopTextureView(this, sessionContext, SessionContext.RENDER_TYPE_JELLYBEAN);
                break;
            case SessionContext.RENDER_TYPE_GL:
            	renderer = new DesktopGLView(this, sessionContext);
            	break;
            case SessionContext.RENDER_TYPE_UNKNOWN:
            	Log.e(TAG, "DesktopActivity::onCreate native context recreated");
            	finish();
            	return;
            case SessionContext.RENDER_TYPE_CANVAS:
				renderer = new GlRenderer(this, sessionContext);
				break;

		}

		renderer.setLandscape(Configuration.ORIENTATION_LANDSCAPE == orientation);
		renderer.addToLayout(surfaceView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		// setup zoom management
		zoomControl.setImageSize(server.getWidth(), server.getHeight());
		// Zoom changes are pushed to the renderer and the session, while the renderer reports
		// surface and video sizes back to zoomControl through the callback.
		zoomControl.addObserver(new ZoomRenderer(renderer));
		zoomControl.addObserver(new ZoomObserver(sessionContext));
		renderer.setCallback(new ZoomCallback(zoomControl));

		touchSupport  = new TrackpadTouch(this, server.getType());
		touchSupport.setZoomControl(zoomControl);

		// In gesture mode, touches on the surface go through this wrapper around touchSupport;
		// setTouchMode swaps in the trackpad listener and back again.
		touchListener = new MouseButtonTouchSupport(touchSupport);

		surfaceView = new DesktopSurfaceView(this);
		// setup event handlers (touches, key, etc)
		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);
		surfaceView.setOnTouchListener(touchListener);
		surfaceView.setOnGenericMotionListener(genericMotionListener);
		surfaceView.requestFocus();

        WindowManager.LayoutParams flp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		renderer.addToLayout(surfaceView, flp);

		// setup control panel
		controlPanel = new ControlPanel(this, surfaceView,handler, smoothVideoInit);
		// Panel show and hide events resize the pointer area through panelStateListener.
		controlPanel.setStateChangeListener(panelStateListener);

		// setup touch ui
		inputController = new MousePanelBar(this, surfaceView);
		inputController.init(server, zoomControl);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The cursor image starts hidden and centred, and only showCursor makes it visible, in
		// trackpad mode.
		cursorView = new ImageView(this);
        cursorView.setImageResource(R.drawable.cursor);
        cursorView.setVisibility(View.GONE);
        surfaceView.addView(cursorView, lp);

        // END: setup pan mode touch ui

        touchSupport.setTwoFingerTapListener(controlPanel);
        // Two- and three-finger taps both go to the control panel.
        touchSupport.setThreeFingerTapListener(controlPanel);
        
        inputController.attachControlPanel(controlPanel);
        
        zoomControl.addObserver(new ZoomRenderer(renderer));
        
        // setup virtual keyboard
        softKeyboard = new SoftKeyboardController(this, getResources().getConfiguration());        

        softKeyboard.initHotkeys(server.getType(), surfaceView);
        surfaceView.setSoftkeyboard(softKeyboard);

       	surfaceView.setOnKeyListener(keyListener);
        updateKeyboard();

        // Only a server name that starts with this prefix, compared case-insensitively, gets the
        // statistics overlay; its timer fires at once and then every POLL_INTERVAL.
        if(args.getString("server_name").toLowerCase(Locale.getDefault()).startsWith("dvmtest")) {
            // setup performance monitor for engineering
            statsView = new TextView(this);
            statsView.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
            statsView.setTextColor(0xffffffff);
            statsView.setPadding(2, 2, 2, 2);

            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            surfaceView.addView(statsView, ll);
            // timing
            timer.schedule(new DesktopActivity$StatsTickTask(this), 0, POLL_INTERVAL);
        } // !debug params

		statusTask.execute(handler);

		// hand the viewport message to the window size observer
		windowSizeObserver.setMessage(handler.obtainMessage(103));

		// setContentView comes last; the requestWindowFeature call above has to run before it.
		setContentView(surfaceView);

		// tell server what orientation we're using
		sendOrientationCommand(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		
    }

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Common.getFlurryApiKey());
		applySystemUiFlags();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Rendering, native option 11 and audio are changed together here, and onResume reverses
		// all three.
		renderer.pauseRender();
		JNILib.nativeSetOption(11, 1);
        JNILib.nativeAudioStop();
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		renderer.resumeRender();
		JNILib.nativeSetOption(11, 0);
        JNILib.nativeAudioStart();
        // The welcome hint appears on resume only if it has not been shown yet, HINTCHECK is on,
        // and the saved touch mode ordinal (default 0) is gesture mode.
        if(hintDialogVisible && prefs.getBoolean("HINTCHECK", true)) {
            SessionEventHandler$TouchMode mode = SessionEventHandler$TouchMode.values()[prefs.getInt("SP_KEY_TOUCH_MODE", 0)];
            if (mode == SessionEventHandler$TouchMode.GESTURE_MODE) {
                showHintDialog(hintCheckboxChecked);
            }
        }
		// The countdown runs only while time is left and the XDISPLAY feature is not VALID. It
		// starts from the stored time left: 300000 ms in a fresh trial build, or whatever the last
		// tick recorded.
		boolean ownFreeDisplay = FeatureShop.getInstance().hasFeatureState(FeatureShop.FeatureId.XDISPLAY, FeatureShop.FeatureState.VALID);
		if(freeTrialTimeout > 0 && !ownFreeDisplay) {
			freeTrialTimer = new DesktopActivity$3(this, freeTrialTimeout, 1000L);

			freeTrialTimer.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer drops the statistics task, so no further 301 messages are posted.
		timer.cancel();
		if(freeTrialTimer != null)
			freeTrialTimer.cancel();
		
		statusTask.cancel(false);
	}

    /**
     * Low profile is requested from HONEYCOMB on. From KITKAT, the navigation and status bars are
     * also hidden in sticky immersive mode, with the layout extended under them. This runs on
     * start, on regaining focus, and when the window grows back.
     */
    final void applySystemUiFlags() {
        int flags = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        surfaceView.setSystemUiVisibility(flags);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The flags are reapplied every time the window regains focus.
		if(hasFocus)
			applySystemUiFlags();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args){
		// showDialog creates each id once through this method and reuses the dialog afterwards;
		// setup for each showing is done in onPrepareDialog.
		Dialog dlg = null;
		switch(id){
		case DIALOG_QUIT:
			// The positive button finishes with result 203. The negative button is handled by
			// DesktopActivity$StayClickListener.
			dlg = new AlertDialog.Builder(this)
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(R.string.session_quit_title)
			.setMessage(R.string.session_quit_message)
			.setPositiveButton(R.string.session_quit_position_btn, new DesktopActivity$QuitClickListener(this))
			.setNegativeButton(R.string.session_quit_negative_btn, new DesktopActivity$StayClickListener(this)).create();
			break;
		case DIALOG_HINT:
			// Kept in hintDialog so onConfigurationChanged can check whether it is showing.
			hintDialog = new WelcomeHintDialog(this);
            hintDialog.setOnShowListener(new DesktopActivity$HintShowListener(this));
            dlg = hintDialog;
			break;
		case DIALOG_TRACKPAD:
			dlg = new SessionHintDialog(this, SessionEventHandler$TouchMode.TRACKPAD_MODE);
			break;
		default: 
			dlg= null;
			break;
		}
		return dlg;
	}
	
	@Override
	protected void onPrepareDialog (int id, Dialog dialog, Bundle args) {
		// args is the bundle given to showDialog, and both hint dialogs read bShowChkbox from it;
		// DIALOG_QUIT, shown without a bundle, falls through to default.
		switch(id) {
			case DIALOG_HINT:
				((WelcomeHintDialog) dialog).setShowContinue(args.getBoolean("bShowChkbox"));
				break;
			case DIALOG_TRACKPAD:
				((SessionHintDialog) dialog).setShowContinue(args.getBoolean("bShowChkbox"));
				break;
            default:
                break;
		}
		super.onPrepareDialog(id, dialog, args);
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Storing the trial time left lets the countdown resume instead of restarting at its full
        // length.
        outState.putBoolean("mIsShowHintDlg", hintDialogVisible);
        outState.putBoolean("mIsShowHintDlgChkbox", hintCheckboxChecked);
        outState.putLong("mFreeTrialTimeout", freeTrialTimeout);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // This runs before onResume, so onResume acts on the restored trial time and hint flag.
        hintDialogVisible = state.getBoolean("mIsShowHintDlg");
        hintCheckboxChecked = state.getBoolean("mIsShowHintDlgChkbox");
        freeTrialTimeout = state.getLong("mFreeTrialTimeout");

        super.onRestoreInstanceState(state);
    }
    
    final void showHintDialog(boolean checked) {
        // Remembering the checkbox choice lets a rotation reshow the dialog with the same setting.
        hintCheckboxChecked = checked;
        Bundle bl = new Bundle();
        bl.putBoolean("bShowChkbox", checked);
        showDialog(DIALOG_HINT, bl);
    }
    
    /**
     * Left and top follow (x, y) less the initial offsets. Near the right or bottom edge of the
     * pannable area, a negative right or bottom margin is set. Example: maxWidth 1000, cursor
     * width 32 and x 980 give right = 1000 - 32 - 980 = -12.
     */
    public void updateCursorPosition(int x, int y) {
        RelativeLayout.LayoutParams pos = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();
        // Usable height leaves out the zoom's pan slack and minimum; if the result is not
        // positive, the edge adjustment is skipped.
        int maxHeight = surfaceView.getHeight() - zoomControl.getPanSlackY() - zoomControl.getPanMinY();
        int maxWidth = surfaceView.getWidth() - zoomControl.getPanMinX() - zoomControl.getPanSlackX();
        int imageWidth = cursorView.getWidth();
        int imageHeight = cursorView.getHeight();
        
        int left = x - offsetXInit, top = y - offsetYInit;
        int right = 0, bottom = 0;
        
        if(maxWidth > 0 && x >= maxWidth - imageWidth)
            right = maxWidth - imageWidth - x;
        
        if(maxHeight > 0 && y >= maxHeight - imageHeight)
            bottom = maxHeight - imageHeight - y;
        
        pos.setMargins(left, top, right, bottom);
        cursorView.setLayoutParams(pos);
    }
    
    private void showTrackpadDialog(boolean checked) {
        Bundle bl = new Bundle();
        bl.putBoolean("bShowChkbox", checked);
        showDialog(DIALOG_TRACKPAD, bl);   
    }    
    
    /**
     * Native option 6 and the surface touch listener are switched together. Each switch hides the
     * soft keyboard, and the new mode is recorded last.
     */
    public void setTouchMode(SessionEventHandler$TouchMode mode) {
        switch(mode) {
        case GESTURE_MODE:
            JNILib.nativeSetOption(6, 0);
            surfaceView.setOnTouchListener(touchListener);
            inputController.hide();
            hideCursor();
            break;
        case TRACKPAD_MODE:
            JNILib.nativeSetOption(6, 1);
            surfaceView.setOnTouchListener(inputController.createTouchListener());
            inputController.show();
            showCursor();
            
            // The trackpad hint shows on the first trackpad use or whenever HINTCHECK is on;
            // commit writes the cleared first-launch flag synchronously.
            if( prefs.getBoolean("SP_KEY_TRACKPAD_FIRST_LAUNCH", true) ||
                prefs.getBoolean("HINTCHECK", true)) {
                prefs.edit().putBoolean("SP_KEY_TRACKPAD_FIRST_LAUNCH", false).commit();
                showTrackpadDialog(prefs.getBoolean("HINTCHECK", true));
            }
            
            break;
        }
        softKeyboard.hideKeyboard();
        touchMode = mode;
    }
    
    public void showCursor() {
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        
        // isShown also needs every ancestor to be visible, so the fade only starts when the cursor
        // is not on screen.
        if(cursorView.isShown() == false) {
            cursorView.startAnimation(in);
            cursorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideCursor() {
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        
        if(cursorView.isShown() == true) {
            cursorView.startAnimation(out);
            cursorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // The keyboard icon and the orientation command are refreshed on every configuration
        // change; the hint dialog is only redrawn when the orientation really changed.
        softKeyboard.updateConfiguration(configuration);
        updateKeyboard();

        sendOrientationCommand(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);

        if(orientation != configuration.orientation) {
        	orientation = configuration.orientation;

            try {
                // Any exception from redrawing the hint dialog is caught and ignored.
                if (hintDialog != null && hintDialog.isShowing()) {
                    ((WelcomeHintDialog) hintDialog).onOrientationChanged(orientation);
                    showHintDialog(hintCheckboxChecked);
                }
            } catch (final Exception e) {

            }
        }
    }


	/**
	 * The server is told the orientation first, and then the local renderer is set to match.
	 */
	private void sendOrientationCommand(boolean isLandscape) {
		SessionCmdBean sessionCmdSend = new SessionCmdBean();
		sessionCmdSend.setPluginId(7);
		sessionCmdSend.setMsgType(0);
		sessionCmdSend.setWparam(isLandscape ? 3 : 1);

		JNILib.nativeSessionCmdSend(sessionCmdSend);

		renderer.setLandscape(isLandscape);
	}

    @Override
    public void onBackPressed() {
        // Back closes one thing at a time: first the soft keyboard, then the control panel, and
        // only when neither was open the quit dialog.
        boolean back = false;
        if(softKeyboard.hideKeyboard()) {
            back = true;
        }

        if(!back) {
            if(controlPanel.hidePanel()) {
                back = true;
            }
        }
        
        if(!back) {
            showDialog(DIALOG_QUIT);
        }
    }

    @Override
	public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// The window size observer is attached only while the window exists and is detached before
    	// the superclass handles removal.
    	windowSizeObserver.attach(this);
    }
    
    @Override
	public void onDetachedFromWindow() {
    	windowSizeObserver.detach();
    	super.onDetachedFromWindow();
    }
    
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events the trackpad handler consumes stop here; any others get the default
		// handling.
		return trackballHandler.dispatchTrackpadEvent(event) ? true : super.onTrackballEvent(event);
	}

	private void updateKeyboard() {
		Configuration config = getResources().getConfiguration();

		// Without a hardware QWERTY keyboard the soft keyboard icon is offered; with one, both the
		// icon and the keyboard are hidden.
		if(config.keyboard != Configuration.KEYBOARD_QWERTY) {
			softKeyboard.showIcon();
		} else {
			softKeyboard.hideIcon();
			softKeyboard.hideKeyboard();
		}
	}
}
