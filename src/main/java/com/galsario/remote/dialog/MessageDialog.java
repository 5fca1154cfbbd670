/*
 * Shows one of several fixed message dialogs chosen by an integer type code, and handles its
 * button presses by the same code. The constructor stores the type and the owner activity.
 * onCreate reads the type to set the title, message and buttons before the base class builds the
 * dialog. onClick switches on the type again to open system settings or a store page, finish the
 * owner, start a purchase, or just dismiss. A type with no case gets no title, message or buttons.
 */
package com.galsario.remote.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.galsario.remote.MainActivity;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

/**
 * The class is its own click, cancel and dismiss listener, so every standard button it adds
 * reports back here; the cancel and dismiss callbacks do nothing.
 */
public class MessageDialog extends AlertDialog implements
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {

	private static final String TAG = "IRISView";
	private static final boolean DEBUG = false;

	/**
	 * Set once in the constructor and read by both onCreate and onClick, so the content and the
	 * button handling always match.
	 */
	private int type;

	/**
	 * The owner is recorded apart from the context because onClick and the rating listeners call
	 * getOwnerActivity to start activities, finish, or reach MainActivity. For those types it must
	 * not be null.
	 */
	public MessageDialog(final Context context, final Activity owner,
			final int type) {
		super(context);
		setOwnerActivity(owner);
		setOnCancelListener(this);
		setOnDismissListener(this);
		this.type = type;
	}

	/**
	 * Everything is set before super.onCreate because AlertDialog builds its layout from the
	 * title, message, buttons and view present at that point.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		switch (type) {
		case 4: // network not available, offer wireless settings
			setTitle(R.string.app_name);
			setMessage(getContext().getString(R.string.network_available));
			setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(
					R.string.ok_button), this);
			setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(
					R.string.cancel_button), this);
			break;
		case 6: // trial
			setTitle(R.string.app_name);
			setMessage(getContext().getString(R.string.trial));
			// Back and outside taps cannot close it, so OK is the only way out, and OK finishes
			// the owner activity.
			setCancelable(false);
			setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(
					R.string.ok_button), this);
			break;
		case 9: // unlicensed
			setTitle(R.string.unlicensed_dialog_title);
			setMessage(getContext().getString(R.string.unlicensed_dialog_body));
			// It cannot be cancelled, so the user must press a button. Retry has no branch in
			// onClick, so it only closes the dialog through AlertDialog's own dismissal after a
			// press.
			setCancelable(false);
			setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(
					R.string.buy_button), this);
			setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(
					R.string.retry_button), this);
			setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(
					R.string.quit_button), this);
			break;
		// A custom layout supplies three buttons, each with its own listener instead of dialog
		// buttons, so onClick has no branch for this type.
		case 10: { // rating
			setTitle(R.string.rating_title);
			String format = getContext().getString(R.string.rating_message);
			// The rating message is a format string whose single argument is the app name from
			// Common.
			setMessage(String.format(format, Common.getAppName(getContext())));
			View view = getLayoutInflater().inflate(R.layout.rate_dialog, null);
			Button rateNo = (Button) view.findViewById(R.id.rate_no_btn);
			Button rateYes = (Button) view.findViewById(R.id.rate_yes_btn);
			Button remindLater = (Button) view
					.findViewById(R.id.rate_remind_btn);
			setView(view);
			rateNo.setOnClickListener(new RatingNoClickListener(this));
			remindLater.setOnClickListener(new RatingRemindClickListener(this));
			rateYes.setOnClickListener(new RatingYesClickListener(this));
		}
			break;
		case 11: { // update
			setTitle(R.string.update_title);
			setMessage(getContext().getString(R.string.update_message));
			setButton(BUTTON_POSITIVE, getContext().getString(
					R.string.ok_button), this);
			setButton(BUTTON_NEGATIVE, getContext().getString(
					R.string.cancel_button), this);
		}
			break;
		case 201: { // free version hint
			setTitle(R.string.app_title);
			String fmt = getContext().getString(R.string.free_hint);
			// The hint format gets the fixed arguments 5 and 1 in that order, so the string
			// resource must hold two matching integer placeholders.
			setMessage(String.format(fmt, 5, 1));
			setCancelable(true);
			setButton(BUTTON_POSITIVE, getContext().getString(
					R.string.continue_button), this);
		}
			break;
		case 202: { // free version timeout
			setTitle(R.string.app_title);
			String fmt = getContext().getString(R.string.free_timeout);
			// This format gets only the one argument 5, so the timeout resource must take a single
			// integer.
			setMessage(String.format(fmt, 5));
			setButton(BUTTON_POSITIVE, getContext().getString(
					R.string.xdisplay_upgrade_button), this);
			setButton(BUTTON_NEGATIVE, getContext().getString(
					R.string.xdisplay_upgrade_not_now), this);
		}
            break;
		    default:
		        break;
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Dispatches on the type first and the pressed button second. A button with no branch does
	 * nothing here beyond AlertDialog's own dismissal.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (type) {
		case 4:
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent = new Intent(
						Settings.ACTION_WIRELESS_SETTINGS);
				// NO_HISTORY finishes the settings screen once the user leaves it, so it does not
				// stay in the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				try {
					getOwnerActivity().startActivity(intent);
				} catch (Exception ex) {
				}
				// This runs even when starting settings threw, because the exception is swallowed
				// above.
				this.dismiss();
				break;
			}
			break;
		case 6:
			if (which == DialogInterface.BUTTON_POSITIVE)
				getOwnerActivity().finish();
			break;
		case 9:
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// The owner is finished first, then the store listing for this package is opened.
				// If the store scheme cannot be handled, the same listing is tried again through a
				// web address, and a second failure is ignored.
				getOwnerActivity().finish();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ getContext().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				try {
					getOwnerActivity().startActivity(intent);
				} catch (Exception e1) {
					try {
						intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://market.android.com/details?id="
										+ getContext().getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						getOwnerActivity().startActivity(intent);
					} catch (Exception e2) {
						// don't care
					}
				}
				break;
			case BUTTON_NEGATIVE:
				// Quit finishes the owner activity.
				getOwnerActivity().finish();
				break;
            default:
                break;
			}
			break;
		case 11:
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Opens the store listing for this package; any failure to start it is ignored.
				try {
					Intent intentUpdate = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ getContext().getPackageName()));
					intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					getOwnerActivity().startActivity(intentUpdate);
				} catch (Exception ex) {
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				this.dismiss();
				break;
		     default:
		        break;
			}
			break;
		case 201: {
			if (which == DialogInterface.BUTTON_POSITIVE)
				this.dismiss();
		}
			break;
		case 202: {
			// The owner is cast to MainActivity, so this type works only when the owner is that
			// activity.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				((MainActivity) getOwnerActivity()).sendPurchaseRequest();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				this.dismiss();
			}
		}
            break;
        default:
            break;
		}
	}

	public void onCancel(DialogInterface dialog) {
	}

	public void onDismiss(DialogInterface dialog) {
	}
}
