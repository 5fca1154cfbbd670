/*
 * Handles a click on a server row's button layout exactly as the button listener does, handing the
 * row's server to MainActivity.editServer, so both targets act alike.
 */
package com.galsario.remote;

import android.view.View;

import com.galsario.remote.bean.ServerBean;

class ButtonLayoutClickListener implements View.OnClickListener
{
  final ServerListAdapter adapter;
  final ServerBean serverBean;

  ButtonLayoutClickListener(ServerListAdapter adapter, ServerBean serverBean)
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
