/*
 * Cancel handler for the progress dialog. Cancelling the dialog calls the fragment's
 * cancelLogTask, which stops the log task only if it is running.
 */
package com.galsario.remote.preference;

import android.content.DialogInterface;

class ExperimentalFeaturesFragment$ProgressCancelListener
  implements DialogInterface.OnCancelListener
{
  final ExperimentalFeaturesFragment fragment;

  ExperimentalFeaturesFragment$ProgressCancelListener(ExperimentalFeaturesFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.fragment.cancelLogTask();
  }
}
