/*
 * Tells the user that the streamer on the server must be upgraded, shows a download address in the
 * message, and on OK reconnects to the stored server. The server arrives through
 * loadServerFromBundle and is kept across instance-state save and restore under its own key, so a
 * recreated dialog still knows where to reconnect. OK builds a ServerStatusBean for a delayed
 * reconnect, marks the session running on MainActivity and connects. Cancel has no branch and only
 * closes.
 */
package com.galsario.remote.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galsario.remote.MainActivity;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerStatusBean;
import com.galsario.remote.xdisplay.R;

public class StreamerUpgradeDialog extends AlertDialog implements
        DialogInterface.OnClickListener
{

    private static final String TAG = "IRISMain";
    private static final boolean DEBUG = false;
    /**
     * The server to reconnect to. It is null until loadServerFromBundle or onRestoreInstanceState
     * sets it, and it is passed as is to connectToServer.
     */
    private ServerBean mMacBean;
    
    public StreamerUpgradeDialog(Context context)
    {
        super(context);
        setOwnerActivity((Activity)context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        String szUpdateURL = "http://www.vendor.example/streamer/download";
        
        // The download address fills the single placeholder of the upgrade message.
        String message = String.format(getContext().getString(R.string.prompt_streamer_need_upgrade_content), szUpdateURL);
        
        setTitle(R.string.prompt_streamer_need_upgrade_title);
        setMessage(message);
        // Back and outside taps cannot close it, so the user must choose OK or Cancel.
        setCancelable(false);
        setButton(DialogInterface.BUTTON_POSITIVE, getContext()
                .getString(R.string.ok_button), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(
                R.string.cancel_button), this);
        
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // getSerializable returns null if the key is absent, which leaves the server unset.
        mMacBean = (ServerBean)savedInstanceState.getSerializable("mMacBean");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Bundle onSaveInstanceState()
    {
        // The server is added to the base bundle rather than replacing it, so the dialog's own
        // view state is saved alongside it.
        Bundle state = super.onSaveInstanceState();
        state.putSerializable("mMacBean", mMacBean);
        return state;
    }
    
    /**
     * Takes the server to reconnect to from the bundle.
     */
    public void loadServerFromBundle(Bundle args){
        mMacBean= ((ServerBean) args.getSerializable("macbean"));
    }

    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
        case DialogInterface.BUTTON_POSITIVE:
            // reconnect after a delay, skipping the version check
            ServerStatusBean serverStatusBean = new ServerStatusBean();
            serverStatusBean.bNeedDelay = true;
            serverStatusBean.bNeedReconnect = true;
            serverStatusBean.bNeedChkVersion = false;
            ((MainActivity)getOwnerActivity()).setSessionRunning(true);
            ((MainActivity)getOwnerActivity()).connectToServer(mMacBean, serverStatusBean);
            break;
        }
    }

}
