/*
 * Holds one int constant per name, each a literal on a static final field, so Java copies the
 * value into every class that reads it and those classes must be recompiled when a value here
 * changes. The 37 values run without gaps from 2130903040 to 2130903076, ascending in the same
 * order as the alphabetical names. This range lies below those of PreferenceIds, StringIds,
 * ViewIds and MenuIds, so no value here equals one there.
 */
package com.galsario.remote.res;

public final class LayoutIds {
  public static final int about = 2130903040;
  public static final int acknowledgement = 2130903041;
  public static final int connection_progress = 2130903042;
  public static final int controlpanelbar = 2130903043;
  public static final int customize_settings = 2130903044;
  public static final int eula = 2130903045;
  /**
   * experimental_features also exists in PreferenceIds, and settings exists in PreferenceIds and
   * StringIds, each with a different value, so code using more than one of these classes must
   * qualify these names rather than static-import both classes.
   */
  public static final int experimental_features = 2130903046;
  public static final int help = 2130903047;
  public static final int help_layout_hd = 2130903048;
  public static final int help_mac_driver = 2130903049;
  public static final int hint_welcome = 2130903050;
  public static final int hint_welcome_l1 = 2130903051;
  public static final int hint_welcome_l2 = 2130903052;
  public static final int hint_welcome_p1 = 2130903053;
  public static final int hint_welcome_p2 = 2130903054;
  public static final int hint_welcome_title = 2130903055;
  public static final int hints_dialog = 2130903056;
  public static final int hints_dialog_for_landscape = 2130903057;
  public static final int hints_dialog_title = 2130903058;
  public static final int internet_discovery = 2130903059;
  public static final int interrupt_prompt = 2130903060;
  public static final int list_items = 2130903061;
  public static final int main = 2130903062;
  public static final int mousepanelbar = 2130903063;
  public static final int oobe = 2130903064;
  public static final int password_dialog = 2130903065;
  public static final int preference = 2130903066;
  public static final int rate_dialog = 2130903067;
  public static final int refresh_progressbar = 2130903068;
  public static final int server_editor = 2130903069;
  public static final int session_welcome = 2130903070;
  public static final int session_welcome_desktop_gesture = 2130903071;
  public static final int session_welcome_desktop_switch = 2130903072;
  public static final int session_welcome_trackpad_gesture = 2130903073;
  public static final int session_welcome_trackpad_switch = 2130903074;
  public static final int settings = 2130903075;
  public static final int splash_screen = 2130903076;
}
