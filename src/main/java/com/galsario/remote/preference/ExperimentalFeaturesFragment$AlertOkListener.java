/*
 * Click handler for the alert's OK button. It holds the fragment but does nothing, so clicking OK
 * only closes the dialog.
 */
package com.galsario.remote.preference;

import android.content.DialogInterface;

class ExperimentalFeaturesFragment$AlertOkListener
  implements DialogInterface.OnClickListener
{
  final ExperimentalFeaturesFragment fragment;

  ExperimentalFeaturesFragment$AlertOkListener(ExperimentalFeaturesFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
