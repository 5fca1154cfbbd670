/*
 * Binds ServerBeans to list rows: each row shows the server's name and address, an icon and status
 * text chosen by online flag, work type and save type, and a divider line. Rows reuse their views
 * through a ViewHolder kept as the view's tag. lastId and lastSeparatorPosition carry state
 * between getView calls so that one full-width line marks where ids turn from non-negative to
 * negative, and both reset whenever the data set changes. Edit clicks reach MainActivity through
 * the two listener classes.
 */
package com.galsario.remote;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.xdisplay.R;

import java.util.List;
import java.util.Locale;

public class ServerListAdapter extends ArrayAdapter<ServerBean>
{
  private static final boolean DEBUG = false;
  private static final String TAG = "IRISView";
  private Filter filter = new ServerListFilter(this);
  private LayoutInflater inflater = null;
  /**
   * -2 is negative, so the first bound row can never count as the separator.
   */
  private long lastId = -2L;
  /**
   * 0 means no separator has been found yet.
   */
  private int lastSeparatorPosition = 0;

  public ServerListAdapter(Context context, int resource, List<ServerBean> servers)
  {
    super(context, resource, servers);
    // The context must be an Activity, or this cast throws.
    this.inflater = ((Activity)getContext()).getLayoutInflater();
    this.lastId = -2L;
    this.lastSeparatorPosition = 0;
  }

  @Override
  public void notifyDataSetChanged()
  {
    // Binding state restarts after any data change, so the separator is searched for again in the
    // new ordering.
    this.lastId = -2L;
    this.lastSeparatorPosition = 0;
    super.notifyDataSetChanged();
  }

  @Override
  public void notifyDataSetInvalidated()
  {
    this.lastId = -2L;
    this.lastSeparatorPosition = 0;
    super.notifyDataSetInvalidated();
  }

  /**
   * Routed through addServers, which calls the ArrayAdapter version directly; calling addAll there
   * instead would recurse.
   */
  @Override
  public void addAll(ServerBean... servers)
  {
    addServers(servers);
  }

  public void addServers(ServerBean... servers)
  {
    super.addAll(servers);
  }

  @Override
  public Filter getFilter()
  {
    if (this.filter == null)
      this.filter = new ServerListFilter(this);
    return this.filter;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ServerBean serverBean;
    try
    {
      serverBean = getItem(position);
    }
    catch (Exception e)
    {
      // A failing getItem is logged and treated as if there were no item.
      Log.e("IRISView", "ServerListAdapter getItem:" + e.toString());
      serverBean = null;
    }
    if (serverBean == null)
      return null;

    ViewHolder holder;
    // Only a fresh row inflates the layout and looks up its children; a recycled row reuses the
    // holder stored in its tag.
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = this.inflater.inflate(R.layout.list_items, null);
      holder.image = ((ImageView)convertView.findViewById(R.id.item_image));
      holder.title = ((TextView)convertView.findViewById(R.id.item_title));
      holder.text = ((TextView)convertView.findViewById(R.id.item_text));
      holder.addr = ((TextView)convertView.findViewById(R.id.item_addr));
      holder.buttonLayout = ((RelativeLayout)convertView.findViewById(R.id.item_btn_layout));
      holder.button = ((ImageView)convertView.findViewById(R.id.item_btn));
      holder.line = ((ImageView)convertView.findViewById(R.id.item_line));
      holder.smallLine = ((ImageView)convertView.findViewById(R.id.item_small_line));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }

    String macName = serverBean.getMacName();
    String macAddr = serverBean.getMacAddr();

    // a full separator line is drawn where ids switch from non-negative to negative
    if (this.lastSeparatorPosition == 0)
    {
      // lastId is the id of the row bound just before, which is the previous position only while
      // rows bind in order. For example, with ids 5, 3, -1 bound in order, at position 2 lastId is
      // 3 and the id is -1, so position 2 gets the full line and is remembered.
      if ((this.lastId >= 0L) && (serverBean.getId() < 0L))
      {
        holder.line.setImageResource(R.drawable.line);
        holder.line.setVisibility(View.VISIBLE);
        // Every branch sets both lines, since a recycled row may carry the other state; the
        // separator row shows the full line only, as on its later binds.
        holder.smallLine.setVisibility(View.GONE);
        // From here on, rows compare only against this position until a data change resets it to
        // 0.
        this.lastSeparatorPosition = position;
      }
      else
      {
        // Ordinary rows show the short line, except row 0, which shows neither line.
        holder.smallLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.line.setVisibility(View.GONE);
      }
    }
    else if (this.lastSeparatorPosition == position)
    {
      // A rebind of the remembered separator row draws the full line again, whatever lastId holds.
      holder.line.setImageResource(R.drawable.line);
      holder.line.setVisibility(View.VISIBLE);
      holder.smallLine.setVisibility(View.GONE);
    }
    else
    {
      holder.smallLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
      holder.line.setVisibility(View.GONE);
    }

    holder.title.setText(macName);
    holder.addr.setText(macAddr);

    // Online rows pick their icon and text by work type 0, 1 or 2; offline rows pick them by save
    // type.
    if (serverBean.getMacOnline())
    {
      if (serverBean.getMacWorkType() == 0)
      {
        holder.image.setImageResource(R.drawable.pc_default);
        switch (serverBean.getMacSaveType())
        {
        // Save type 0 keeps the stored address; types 1 and 2 replace it with the current IP and
        // show the discover text.
        case 0:
          holder.text.setVisibility(View.GONE);
          holder.addr.setVisibility(View.VISIBLE);
          break;
        case 1:
          holder.addr.setText(serverBean.getMacIP());
          holder.text.setText(R.string.discover);
          holder.text.setVisibility(View.VISIBLE);
          holder.addr.setVisibility(View.VISIBLE);
          break;
        case 2:
          holder.addr.setText(serverBean.getMacIP());
          holder.text.setText(R.string.discover);
          holder.text.setVisibility(View.VISIBLE);
          holder.addr.setVisibility(View.VISIBLE);
          break;
        default:
          break;
        }
      }
      else if (serverBean.getMacWorkType() == 1)
      {
        holder.image.setImageResource(R.drawable.pc_default);
        // The IP replaces the stored address only for a saved server, meaning one with a non-zero
        // save type.
        if (serverBean.getMacSaveType() != 0)
          holder.addr.setText(serverBean.getMacIP());
        holder.text.setText(R.string.discover);
        holder.text.setVisibility(View.VISIBLE);
        holder.addr.setVisibility(View.VISIBLE);
      }
      else if (serverBean.getMacWorkType() == 2)
      {
        holder.image.setImageResource(R.drawable.pc_wan);
        // The address keeps its space but is not shown.
        holder.addr.setVisibility(View.INVISIBLE);
        // A name starting with dvmtest, in any letter case, shows the JID, plus the UPnP IP when
        // one is set, in place of the generic text.
        if (serverBean.getMacName().toLowerCase(Locale.getDefault()).startsWith("dvmtest"))
        {
          if (TextUtils.isEmpty(serverBean.getMacUpnpIp()))
            holder.text.setText(serverBean.getMacJid());
          else
            holder.text.setText(serverBean.getMacJid() + " UPnP:" + serverBean.getMacUpnpIp());
        }
        else
        {
          holder.text.setText(R.string.discover_jingle);
        }
        holder.text.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      holder.text.setText(R.string.could_not_reach);
      holder.text.setVisibility(View.VISIBLE);
      // Save type 2 uses the WAN-disabled icon and hides the address while keeping its space;
      // other save types show the address with the disabled icon.
      if (serverBean.getMacSaveType() != 2)
      {
        holder.image.setImageResource(R.drawable.pc_disable);
        holder.addr.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.image.setImageResource(R.drawable.pc_wan_disable);
        holder.addr.setVisibility(View.INVISIBLE);
      }
    }

    // New listeners are made on every bind, so a recycled row always edits the server it now
    // shows.
    holder.buttonLayout.setOnClickListener(new ButtonLayoutClickListener(this, serverBean));
    holder.button.setOnClickListener(new ButtonClickListener(this, serverBean));
    // Recorded after binding so that the next getView compares against this row's id.
    this.lastId = serverBean.getId();
    return convertView;
  }
}
