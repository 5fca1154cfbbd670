/*
 * Shows the acknowledgements page in a WebView with a 12-point default font size.
 */
package com.galsario.remote.preference;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galsario.remote.xdisplay.R;

public class RemoteAbout$AcknowledgementFragment extends Fragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.acknowledgement, container, false);
    WebView ackView = (WebView)view.findViewById(R.id.acknowledgement);
    ackView.getSettings().setDefaultFontSize(12);
    ackView.loadUrl("file:///android_asset/Acknowledgements.htm");
    return view;
  }
}
