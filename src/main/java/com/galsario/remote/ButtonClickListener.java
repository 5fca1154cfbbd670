/*
 * Handles a click on a server row's button by passing that row's server to
 * MainActivity.editServer; the adapter's context must be a MainActivity, or the cast throws.
 */
package com.galsario.remote;

import android.view.View;

import com.galsario.remote.bean.ServerBean;

class ButtonClickListener implements View.OnClickListener
{
  final ServerListAdapter adapter;
  final ServerBean serverBean;

  ButtonClickListener(ServerListAdapter adapter, ServerBean serverBean)
  {
    this.adapter = adapter;
    this.serverBean = serverBean;
  }

  @Override
  public void onClick(View view)
  {
    ((MainActivity)this.adapter.getContext()).editServer(this.serverBean);
  }
}
