/*
 * Runs a three-page first-launch walkthrough, or goes straight to MainActivity when the
 * shared-preferences flag FIRSTRUN is already false. The page state is kept in pageIndex: the
 * button moves it forward, Back moves it back, and the saved-instance bundle keeps it when the
 * activity is recreated. showPage redraws the shared title, description, picture and button for
 * the current index. resizeLayout sizes the title and content areas from the screen height and
 * adds a layout listener that keeps the two picture captions lined up with the scaled picture.
 * Finishing the last page clears FIRSTRUN, opens MainActivity and finishes this activity.
 */
package com.galsario.remote;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

public class FirstOOBEActivity extends Activity {

	private static final String TAG = "IRISView";
	private static final boolean DEBUG = false;

	/**
	 * Current page, 0 to 2; showPage changes nothing for any other value.
	 */
	int pageIndex = 0;
	// The picture's one layout listener; each resizeLayout replaces it.
	private View.OnLayoutChangeListener picLayoutListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launcher opens the list directly once the walkthrough has cleared FIRSTRUN.
		if (!Common.getSharedPreferences(getApplicationContext()).getBoolean("FIRSTRUN", true)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		
		// For small screens (smallest side less than 720dp), hide the title bar and go fullscreen
		DisplayMetrics dispMetrics = getResources().getDisplayMetrics();
		// Converts the smaller screen side to dp, truncating to an int; for example, 1080x1920
		// pixels at density 3.0 gives 360dp, so the window goes fullscreen. requestWindowFeature
		// must run before setContentView below, or the platform throws.
		if ((int) (Math.min(dispMetrics.widthPixels, dispMetrics.heightPixels) / dispMetrics.density) < 720) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.oobe);

		// buttonListener is set by a field initializer, so it already exists when onCreate runs.
		Button oobe_btn = (Button) findViewById(R.id.oobe_btn);
		oobe_btn.setOnClickListener(buttonListener);

		// resizeLayout looks up views created by setContentView, so it must come after it.
		resizeLayout();
		
		// Always page 0 here; a saved page is applied later in onRestoreInstanceState.
		showPage(pageIndex);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens an analytics session on each start; onStop ends it.
		com.flurry.android.FlurryAgent.onStartSession(this, Common.getFlurryApiKey());
	}

	@Override
	public void onStop() {
		super.onStop();

		com.flurry.android.FlurryAgent.onEndSession(this);
	}

	/**
	 * On pages 1 and 2, Back steps to the previous page; on page 0 it falls through to the default
	 * Back behaviour and leaves the walkthrough.
	 */
	@Override
	public void onBackPressed() {
		// Back to previous page
		if (pageIndex > 0 && pageIndex < 3)
			showPage(--pageIndex);
		else
			super.onBackPressed();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has shown page 0, so the stored page replaces it; the key matches
		// the one written in onSaveInstanceState, and the default is page 0.
		pageIndex = savedInstanceState.getInt("mPageIndex", 0);
		showPage(pageIndex);
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("mPageIndex", pageIndex);
		super.onSaveInstanceState(outState);
	}

    /**
     * Splits the usable height as if it were 760 units: the title gets 105 units and the content
     * area 585 units minus the title height. For example, 1520 usable pixels give a title of 210
     * and a content area of 1170 - 210 = 960.
     */
    private void resizeLayout() {
        int scrHeight = getResources().getDisplayMetrics().heightPixels;

        // Get action bar height manually
        int actionBarHeight = 0;

        // Check API Level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar act = getActionBar();
            if(act != null) {
                actionBarHeight = act.getHeight();
                // An action bar that has not been measured yet reports height 0, so the platform's
                // default action-bar dimension is looked up by name; an identifier of 0 means none
                // was found, and the height stays 0.
                if (actionBarHeight == 0) {
                    int abID = Resources.getSystem().getIdentifier("action_bar_default_height", "dimen", "android");
                    if (abID != 0) {
                        actionBarHeight = (int)Resources.getSystem().getDimension(abID);
                    }
                }
            }
        }

        // With no action bar, or below API 11, nothing is subtracted.
        scrHeight -= actionBarHeight;

        View oobeTitle = findViewById(R.id.oobe_title);
        int title_height = (int) ((scrHeight / 760f) * 105);
        RelativeLayout.LayoutParams oobeTitleParams = (RelativeLayout.LayoutParams) oobeTitle.getLayoutParams();
        oobeTitleParams.height = title_height;
        oobeTitle.setLayoutParams(oobeTitleParams);

        View oobeContentLayout = findViewById(R.id.oobe_content_layout);
        int content_height = (int) ((scrHeight / 760f) * 585);
        RelativeLayout.LayoutParams oobeContentParams = (RelativeLayout.LayoutParams) oobeContentLayout.getLayoutParams();
        oobeContentParams.height = content_height - title_height;
        oobeContentLayout.setLayoutParams(oobeContentParams);
        
        View oobePic = findViewById(R.id.oobe_pic);
        // Removes the listener added by an earlier call, so repeated resizes, such as those from
        // onConfigurationChanged, leave only one listener attached.
        oobePic.removeOnLayoutChangeListener(picLayoutListener);
        oobePic.addOnLayoutChangeListener(picLayoutListener = new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
		        int ori_picWidth = 800;
		        int ori_picHeight = 360;
		        
		        // Fits an 800x360 reference picture inside the view, keeping its aspect ratio,
		        // then centres it. For a 1000x600 view the ratios are 1.25 and 1.67; the smaller,
		        // 1.25, gives a 1000x450 picture with a left margin of 0 and a top margin of 75.
		        float scratio = (float) v.getWidth() / ori_picWidth;
		        float sheight = (float) v.getHeight() / ori_picHeight;
		        float picScale = Math.min(scratio, sheight);
		        int picWidth = (int) (picScale * ori_picWidth);
		        int picHeight = (int) (picScale * ori_picHeight);
		        
		        int margin_left = (v.getWidth() - picWidth) / 2;
		        int margin_top = (v.getHeight() - picHeight) / 2;
		        
				View oobePicDesc1 = findViewById(R.id.oobe_pic_desc1);
			    int ori_desc1_top = 130;
			    int ori_desc1_left = 100;
			    int ori_desc1_width = 360;
			    FrameLayout.LayoutParams oobePicDesc1Params = (FrameLayout.LayoutParams) oobePicDesc1.getLayoutParams();
			    // Maps the caption's reference position into view coordinates; in the example
			    // above, top = 130 * 1.25 = 162 (truncated) + 75 = 237, left = 125, width = 450.
			    oobePicDesc1Params.topMargin = (int) (ori_desc1_top * (picHeight / (float) ori_picHeight)) + margin_top;
				oobePicDesc1Params.leftMargin = (int) (ori_desc1_left * (picWidth / (float) ori_picWidth)) + margin_left;
				oobePicDesc1Params.width = (int) (ori_desc1_width * (picWidth / (float) ori_picWidth));
				oobePicDesc1.setLayoutParams(oobePicDesc1Params);
				
				View oobePicDesc2 = findViewById(R.id.oobe_pic_desc2);
			    int ori_desc2_top = 205;
			    int ori_desc2_left = 100;
			    int ori_desc2_width = 360;
				FrameLayout.LayoutParams oobePicDesc2Params = (FrameLayout.LayoutParams) oobePicDesc2.getLayoutParams();
				// Same mapping, 205 reference units down: 256 + 75 = 331 in the example.
				oobePicDesc2Params.topMargin = (int) (ori_desc2_top * (picHeight / (float) ori_picHeight)) + margin_top;
				oobePicDesc2Params.leftMargin = (int) (ori_desc2_left * (picWidth / (float) ori_picWidth)) + margin_left;
				oobePicDesc2Params.width = (int) (ori_desc2_width * (picWidth / (float) ori_picWidth));
				oobePicDesc2.setLayoutParams(oobePicDesc2Params);
			}
		});
    }

    /**
     * Sets every shared view for the page, so nothing from the previous page is left behind; an
     * index outside 0 to 2 leaves all views as they were.
     */
    final void showPage(int index) {
        TextView txtTitle = (TextView) findViewById(R.id.oobe_title);
        TextView txtDesc = (TextView) findViewById(R.id.oobe_desc);
        ImageView imgPic = (ImageView) findViewById(R.id.oobe_pic);
        TextView txtPicDesc1 = (TextView) findViewById(R.id.oobe_pic_desc1);
        TextView txtPicDesc2 = (TextView) findViewById(R.id.oobe_pic_desc2);
        Button btnNext = (Button) findViewById(R.id.oobe_btn);

        switch (index) {
            case 0:
                txtTitle.setText(R.string.oobe_welcome_title);
                // The welcome text is a format string; the number 5 fills its placeholder.
                txtDesc.setText(String.format(getString(R.string.oobe_welcome_desc), 5));
                txtDesc.setVisibility(View.VISIBLE);
                imgPic.setImageResource(R.drawable.oobe_welcome);
                imgPic.setVisibility(View.VISIBLE);
                // The captions are shown only on page 1, where the layout listener places them.
                txtPicDesc1.setVisibility(View.GONE);
                txtPicDesc2.setVisibility(View.GONE);
                btnNext.setText(R.string.oobe_welcome_button);
                break;
            case 1:
                txtTitle.setText(R.string.oobe_install_title);
                txtDesc.setText(R.string.oobe_install_desc);
                txtDesc.setVisibility(View.VISIBLE);
                imgPic.setImageResource(R.drawable.oobe_install);
                imgPic.setVisibility(View.VISIBLE);
                txtPicDesc1.setVisibility(View.VISIBLE);
                txtPicDesc2.setVisibility(View.VISIBLE);
                btnNext.setText(R.string.oobe_install_button);
                break;
            case 2:
                txtTitle.setText(R.string.oobe_complete_title);
                // INVISIBLE rather than GONE keeps the description's space, so the layout does not
                // reflow around it.
                txtDesc.setVisibility(View.INVISIBLE);
                imgPic.setImageResource(R.drawable.oobe_complete);
                imgPic.setVisibility(View.VISIBLE);
                txtPicDesc1.setVisibility(View.GONE);
                txtPicDesc2.setVisibility(View.GONE);
                btnNext.setText(R.string.oobe_complete_button);
                break;
        }
    }
    
    /**
     * Called when a configuration change is delivered to the activity instead of recreating it;
     * recomputes the sizes for the new screen height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    
        super.onConfigurationChanged(newConfig);
    
        resizeLayout();
    }

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.oobe_btn:
				// Pages 0 and 1 advance; the last page ends the walkthrough.
				if (pageIndex < 2)
					showPage(++pageIndex);
				else {
					// commit writes synchronously before MainActivity starts, so the next launch
					// skips straight to it.
					Common.getSharedPreferences(getApplicationContext()).edit().putBoolean("FIRSTRUN", false).commit();
					Intent intent = new Intent(FirstOOBEActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};
}
