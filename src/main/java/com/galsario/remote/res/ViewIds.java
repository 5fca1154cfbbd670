/*
 * Holds 45 int constants filling 2131296256 to 2131296300 without gaps or repeats, each a literal
 * on a static final field and so inlined into the classes that read it.
 */
package com.galsario.remote.res;

public final class ViewIds {
  /**
   * Capitalized names sort first, so TransparentDialog heads the list although its value,
   * 2131296300, is the highest in the class; dialog sits one below it at 2131296299.
   */
  public static final int TransparentDialog = 2131296300;
  /**
   * base and its three variants take 2131296289 to 2131296292 in the order base, base_wm_hw,
   * base_ww_hm, base_wm_hm, which differs from the listed order.
   */
  public static final int base = 2131296289;
  public static final int base_wm_hm = 2131296292;
  public static final int base_wm_hw = 2131296290;
  public static final int base_ww_hm = 2131296291;
  public static final int dialog = 2131296299;
  public static final int eula_layout = 2131296296;
  public static final int help0_scrollview = 2131296278;
  public static final int help0_textview = 2131296281;
  public static final int help1_scrollview = 2131296279;
  public static final int help_layout = 2131296277;
  public static final int help_scrollview_layout = 2131296280;
  public static final int item_button = 2131296288;
  public static final int item_context = 2131296287;
  public static final int item_font = 2131296285;
  public static final int item_image = 2131296283;
  public static final int item_mainlayout = 2131296282;
  public static final int item_title = 2131296286;
  public static final int item_wraplayout = 2131296284;
  public static final int listview = 2131296294;
  public static final int main_layout = 2131296293;
  public static final int normal_font = 2131296295;
  /**
   * Values follow name prefixes rather than this order: the si_ group takes 2131296256 to
   * 2131296265 starting at si_layout, the xf_ group 2131296266 to 2131296276, the help group
   * 2131296277 to 2131296281 and item_ 2131296282 to 2131296288.
   */
  public static final int si_advanced_image_element = 2131296263;
  public static final int si_advanced_text_element = 2131296262;
  public static final int si_editview = 2131296260;
  public static final int si_layout = 2131296256;
  public static final int si_portinfo = 2131296264;
  public static final int si_scrollview = 2131296257;
  public static final int si_spinner = 2131296265;
  public static final int si_table = 2131296258;
  public static final int si_textview = 2131296259;
  public static final int si_toggle_layout = 2131296261;
  public static final int sony_s2_custom_action_bar = 2131296297;
  public static final int sony_s2_custom_tablet_theme = 2131296298;
  public static final int xf_button = 2131296276;
  public static final int xf_edit_layout = 2131296273;
  public static final int xf_editview = 2131296271;
  public static final int xf_editview_transparent = 2131296272;
  public static final int xf_layout = 2131296266;
  public static final int xf_linelayout = 2131296267;
  public static final int xf_spin_layout = 2131296274;
  public static final int xf_spinner = 2131296275;
  public static final int xf_table = 2131296268;
  public static final int xf_textview_body = 2131296270;
  public static final int xf_textview_title = 2131296269;
}
