/*
 * Two menu constants with consecutive values, inlined wherever they are read.
 */
package com.galsario.remote.res;

public final class MenuIds {
  public static final int option_editor_menu = 2131361792;
  public static final int option_menu = 2131361793;
}
