package com.galsario.remote.preference;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsario.remote.xdisplay.R;

public class RemoteAbout$EulaFragment extends Fragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.eula, container, false);
    WebView eulaView = (WebView)view.findViewById(R.id.eula);
    eulaView.getSettings().setDefaultFontSize(12);
    eulaView.loadUrl("file:///android_asset/V11_EULA_110503.html");
    // JavaScript has to be on before the javascript: load below, which sets colorflag in the
    // loaded page; it runs once that page has finished loading, not in the document before it.
    eulaView.getSettings().setJavaScriptEnabled(true);
    eulaView.setWebViewClient(new WebViewClient()
    {
      @Override
      public void onPageFinished(WebView view, String url)
      {
        view.loadUrl("javascript:colorflag=true;");
      }
    });
    return view;
  }
}
