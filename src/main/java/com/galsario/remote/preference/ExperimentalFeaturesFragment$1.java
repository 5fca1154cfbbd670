package com.galsario.remote.preference;

import android.content.DialogInterface;

/**
 * OK listener for showAlert; pressing OK does nothing beyond closing the dialog.
 */
class ExperimentalFeaturesFragment$1
  implements DialogInterface.OnClickListener
{
  final ExperimentalFeaturesFragment fragment;

  ExperimentalFeaturesFragment$1(ExperimentalFeaturesFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
