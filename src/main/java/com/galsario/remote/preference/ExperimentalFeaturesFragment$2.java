package com.galsario.remote.preference;

import android.content.DialogInterface;

class ExperimentalFeaturesFragment$2
  implements DialogInterface.OnCancelListener
{
  final ExperimentalFeaturesFragment fragment;

  ExperimentalFeaturesFragment$2(ExperimentalFeaturesFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // Cancelling the progress dialog, such as with back, cancels a running log task.
    this.fragment.cancelLogTask();
  }
}
