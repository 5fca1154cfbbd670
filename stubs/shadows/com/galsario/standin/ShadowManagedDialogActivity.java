package com.galsario.standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host-side stand-in for the device's managed dialogs (Activity.showDialog, dismissDialog).
 * Robolectric's own ShadowActivity builds a managed dialog through the one-argument
 * onCreateDialog(int) only, which the app's activities do not override (they override
 * onCreateDialog(int, Bundle) and onPrepareDialog(int, Dialog, Bundle), as a device calls them).
 * This shadow runs the framework's own code for those calls, so the dialogs are created,
 * prepared and shown as on a device; everything else stays Robolectric's ShadowActivity.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ActivityDirect.class, activity).showDialog(id, args);
    }

    @Implementation
    @Override
    protected void showDialog(int id) {
        reflector(ActivityDirect.class, activity).showDialog(id, null);
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        reflector(ActivityDirect.class, activity).dismissDialog(id);
    }

    /** The framework's Activity methods, called past the shadows. */
    @ForType(Activity.class)
    interface ActivityDirect {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);
    }
}
