/*
 * Caches one list row's child views, found once at inflation, so that ServerListAdapter.getView
 * skips the lookups on reused rows.
 */
package com.galsario.remote;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder
{
  ImageView button;
  RelativeLayout buttonLayout;
  TextView addr;
  ImageView image;
  ImageView line;
  ImageView smallLine;
  TextView text;
  TextView title;
}
