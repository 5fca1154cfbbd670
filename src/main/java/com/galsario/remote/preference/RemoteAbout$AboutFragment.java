/*
 * Inflates the about layout and fills its version_info text from RemoteAbout.packageInfo's
 * versionName and versionCode.
 */
package com.galsario.remote.preference;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsario.remote.xdisplay.R;

public class RemoteAbout$AboutFragment extends Fragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.about, container, false);
    // This relies on RemoteAbout.onCreate having already stored packageInfo in its static field.
    String versionInfo = String.format(getResources().getString(R.string.version_info), RemoteAbout.packageInfo.versionName, RemoteAbout.packageInfo.versionCode);
    ((TextView)view.findViewById(R.id.version_info)).setText(versionInfo);
    return view;
  }
}
