/*
 * Serves as the adapter's filter but filters nothing: performFiltering returns null and
 * publishResults does nothing, so the list is left unchanged.
 */
package com.galsario.remote;

import android.widget.Filter;

class ServerListFilter extends Filter
{
  final ServerListAdapter adapter;

  ServerListFilter(ServerListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  protected Filter.FilterResults performFiltering(CharSequence constraint)
  {
    return null;
  }

  @Override
  protected void publishResults(CharSequence constraint, Filter.FilterResults results)
  {
  }
}
