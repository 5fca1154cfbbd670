/*
 * Five consecutive values from 2131034112 to 2131034116, listed in ascending order and inlined
 * into readers at compile time.
 */
package com.galsario.remote.res;

public final class PreferenceIds {
  public static final int experimental_features = 2131034112;
  public static final int preference_about_headers = 2131034113;
  public static final int preference_headers = 2131034114;
  public static final int preference_headers_nocrossfirewall = 2131034115;
  public static final int settings = 2131034116;
}
