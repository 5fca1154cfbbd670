/*
 * Maps each text resource name to a fixed int: 166 constants whose values fill 2131099648 to
 * 2131099813 without gaps or repeats. Every field is static final and set from a literal, so
 * readers get the number inlined at compile time and must be recompiled if a value here changes.
 * The names are listed alphabetically, but the values follow their own order, so a constant's
 * value cannot be inferred from its position in the list.
 */
package com.galsario.remote.res;

public final class StringIds {
  /**
   * Names starting with a capital letter sort ahead of all lowercase names, yet Agree_button and
   * Decline_button hold 2131099721 and 2131099722, in the middle of the range next to buy_button
   * at 2131099723.
   */
  public static final int Agree_button = 2131099721;
  public static final int Decline_button = 2131099722;
  public static final int about = 2131099693;
  public static final int acknowledge = 2131099692;
  public static final int app_name = 2131099657;
  public static final int app_title = 2131099658;
  public static final int auto_connect_failed_message = 2131099798;
  public static final int auto_connect_message = 2131099797;
  public static final int bad_password = 2131099737;
  /**
   * The six billing dialog texts pair a title with the message one above it: iap at 2131099648 and
   * 2131099649, subscriptions at 2131099650 and 2131099651, cannot_connect at 2131099652 and
   * 2131099653; 2131099648 is the lowest value in the class.
   */
  public static final int billing_cannot_connect_message = 2131099653;
  public static final int billing_cannot_connect_title = 2131099652;
  public static final int billing_help_url = 2131099656;
  public static final int billing_iap_not_supported_message = 2131099649;
  public static final int billing_iap_not_supported_title = 2131099648;
  public static final int billing_learn_more = 2131099655;
  public static final int billing_restoring_transactions = 2131099654;
  public static final int billing_subscriptions_not_supported_message = 2131099651;
  public static final int billing_subscriptions_not_supported_title = 2131099650;
  public static final int buy_button = 2131099723;
  /**
   * The button labels from ok_button at 2131099716 to retry_button at 2131099725 form one run, in
   * numeric order ok, cancel, continue, upgrade, close, Agree, Decline, buy, quit, retry.
   */
  public static final int cancel_button = 2131099717;
  public static final int close_button = 2131099720;
  public static final int confirm_cancel = 2131099734;
  public static final int confirm_delete = 2131099735;
  public static final int confirm_ok = 2131099733;
  public static final int connect_failed = 2131099739;
  public static final int connecting = 2131099729;
  public static final int connection_lost = 2131099736;
  public static final int connection_lost_negative = 2131099727;
  public static final int connection_lost_positive = 2131099726;
  /**
   * contact_mail_default_body and its five suffixed parts run from 2131099683 to 2131099688, with
   * streamer_os and streamer_version at 2131099684 and 2131099685 ahead of client_device and
   * client_version at 2131099686 and 2131099687, and description last.
   */
  public static final int contact_mail_default_body = 2131099683;
  public static final int contact_mail_default_body_client_device = 2131099686;
  public static final int contact_mail_default_body_client_version = 2131099687;
  public static final int contact_mail_default_body_description = 2131099688;
  public static final int contact_mail_default_body_streamer_os = 2131099684;
  public static final int contact_mail_default_body_streamer_version = 2131099685;
  public static final int contextmenu_connect = 2131099671;
  public static final int contextmenu_edit = 2131099672;
  public static final int continue_button = 2131099718;
  public static final int copyright1 = 2131099695;
  public static final int copyright2 = 2131099696;
  public static final int copyright3 = 2131099697;
  public static final int copyright4 = 2131099698;
  public static final int could_not_reach = 2131099731;
  public static final int cracked_warn_cancel = 2131099806;
  public static final int cracked_warn_desc = 2131099804;
  public static final int cracked_warn_header = 2131099803;
  public static final int cracked_warn_ok = 2131099805;
  public static final int delete = 2131099677;
  public static final int discover = 2131099740;
  public static final int discover_jingle = 2131099741;
  /**
   * email_addr, email_addr_hint, email_pwd and email_pwd_hint are consecutive, 2131099762 to
   * 2131099765, each label followed by its hint.
   */
  public static final int email_addr = 2131099762;
  public static final int email_addr_hint = 2131099763;
  public static final int email_pwd = 2131099764;
  public static final int email_pwd_hint = 2131099765;
  public static final int eula = 2131099691;
  public static final int free_hint = 2131099799;
  public static final int free_timeout = 2131099800;
  public static final int help = 2131099690;
  public static final int help4 = 2131099689;
  /**
   * The hint_ constants run name, ip, pwd from 2131099666 to 2131099668, right after the labels
   * name, ip, password, port and resolution at 2131099661 to 2131099665; port_info follows at
   * 2131099669.
   */
  public static final int hint_ip = 2131099667;
  public static final int hint_name = 2131099666;
  public static final int hint_pwd = 2131099668;
  public static final int hints_check_label = 2131099710;
  public static final int hints_title = 2131099711;
  /**
   * internet_discovery and its text take 2131099770 and 2131099771; the sign-in texts follow at
   * 2131099772 to 2131099778 in the order sign_in, sign_out, sign_in_to_google_account, signed_in,
   * sign_verify, sign_failed, sign_network_failed.
   */
  public static final int internet_discovery = 2131099770;
  public static final int internet_discovery_sign_failed = 2131099777;
  public static final int internet_discovery_sign_in = 2131099772;
  public static final int internet_discovery_sign_in_to_google_account = 2131099774;
  public static final int internet_discovery_sign_network_failed = 2131099778;
  public static final int internet_discovery_sign_out = 2131099773;
  public static final int internet_discovery_sign_verify = 2131099776;
  public static final int internet_discovery_signed_in = 2131099775;
  public static final int internet_discovery_text = 2131099771;
  public static final int ip = 2131099662;
  /**
   * The menu_ texts run done, revert, settings, more from 2131099673 to 2131099676, then delete at
   * 2131099677, menu_contact at 2131099678 and menu_share_this at 2131099679.
   */
  public static final int menu_contact = 2131099678;
  public static final int menu_done = 2131099673;
  public static final int menu_more = 2131099676;
  public static final int menu_revert = 2131099674;
  public static final int menu_settings = 2131099675;
  public static final int menu_share_this = 2131099679;
  public static final int name = 2131099661;
  public static final int network_available = 2131099728;
  public static final int ok_button = 2131099716;
  /**
   * The oobe_ constants cover 2131099779 to 2131099787 as welcome title and button, install title,
   * three descriptions and button, then complete title and button; oobe_welcome_desc lies outside
   * that run at 2131099796.
   */
  public static final int oobe_complete_button = 2131099787;
  public static final int oobe_complete_title = 2131099786;
  public static final int oobe_install_button = 2131099785;
  public static final int oobe_install_desc = 2131099782;
  public static final int oobe_install_desc1 = 2131099783;
  public static final int oobe_install_desc2 = 2131099784;
  public static final int oobe_install_title = 2131099781;
  public static final int oobe_welcome_button = 2131099780;
  public static final int oobe_welcome_desc = 2131099796;
  public static final int oobe_welcome_title = 2131099779;
  public static final int optimize_for_3g = 2131099794;
  public static final int password = 2131099663;
  public static final int port = 2131099664;
  public static final int port_info = 2131099669;
  public static final int prompt_streamer_need_upgrade_content = 2131099793;
  public static final int prompt_streamer_need_upgrade_title = 2131099792;
  public static final int quit_button = 2131099724;
  /**
   * The rating_ texts run yes, remind_me_later, no, title, message from 2131099746 to 2131099750.
   */
  public static final int rating_message = 2131099750;
  public static final int rating_no = 2131099748;
  public static final int rating_remind_me_later = 2131099747;
  public static final int rating_title = 2131099749;
  public static final int rating_yes = 2131099746;
  public static final int reconnect_msg = 2131099745;
  public static final int resolution = 2131099665;
  /**
   * The resolution choices form the run 2131099753 to 2131099761: client_native, server_native,
   * then 800_600 up to 1366_768 by ascending width, so resolution_800_600 is listed last here but
   * holds the lowest of the fixed sizes, 2131099755.
   */
  public static final int resolution_1024_600 = 2131099756;
  public static final int resolution_1024_768 = 2131099757;
  public static final int resolution_1280_720 = 2131099758;
  public static final int resolution_1280_768 = 2131099759;
  public static final int resolution_1280_800 = 2131099760;
  public static final int resolution_1366_768 = 2131099761;
  public static final int resolution_800_600 = 2131099755;
  public static final int resolution_client_native = 2131099753;
  public static final int resolution_server_native = 2131099754;
  public static final int retry_button = 2131099725;
  public static final int save_pwd = 2131099732;
  public static final int send_log = 2131099769;
  public static final int send_log_failed = 2131099767;
  public static final int send_log_progressing = 2131099766;
  public static final int send_log_text = 2131099768;
  public static final int server_busy = 2131099738;
  /**
   * session_quit_ runs title, message, position_btn, negative_btn from 2131099788 to 2131099791.
   */
  public static final int session_quit_message = 2131099789;
  public static final int session_quit_negative_btn = 2131099791;
  public static final int session_quit_position_btn = 2131099790;
  public static final int session_quit_title = 2131099788;
  /**
   * Each settings_ option label is followed by its _summary at the next value, for example
   * settings_allowautolock at 2131099703 and its summary at 2131099704; settings_autoconnect at
   * 2131099795 has no summary constant.
   */
  public static final int settings_allowautolock = 2131099703;
  public static final int settings_allowautolock_summary = 2131099704;
  public static final int settings_allowusertracking = 2131099701;
  public static final int settings_allowusertracking_summary = 2131099702;
  public static final int settings_autoconnect = 2131099795;
  public static final int settings_compatible_mode = 2131099705;
  public static final int settings_compatible_mode_summary = 2131099706;
  public static final int settings_experimental_features = 2131099708;
  public static final int settings_experimental_features_header = 2131099709;
  public static final int settings_general_preferences = 2131099707;
  public static final int settings_showhintscreen = 2131099699;
  public static final int settings_showhintscreen_summary = 2131099700;
  public static final int share_this_chooser_title = 2131099680;
  public static final int share_this_content = 2131099682;
  public static final int share_this_subject = 2131099681;
  public static final int tap_to_toggle = 2131099712;
  public static final int tap_to_toggle_context = 2131099715;
  public static final int title_add = 2131099659;
  public static final int title_update = 2131099660;
  public static final int trackpad_mode = 2131099713;
  public static final int trackpad_mode_content = 2131099714;
  public static final int trial = 2131099730;
  public static final int unlicensed_dialog_body = 2131099743;
  public static final int unlicensed_dialog_title = 2131099742;
  public static final int update_message = 2131099752;
  public static final int update_title = 2131099751;
  public static final int upgrade_button = 2131099719;
  public static final int verify_failed = 2131099744;
  public static final int verify_no_display_port = 2131099802;
  public static final int verify_none_win7 = 2131099801;
  public static final int version_info = 2131099694;
  public static final int wake_on_lan = 2131099670;
  /**
   * The xdisplay_ texts hold the top of the range, 2131099807 to 2131099813, in the order
   * upgrade_button, upgrade_not_now, banner_text1, banner_text2, help_mac_driver_title, content1,
   * content2; content2 is the highest value in the class.
   */
  public static final int xdisplay_banner_text1 = 2131099809;
  public static final int xdisplay_banner_text2 = 2131099810;
  public static final int xdisplay_help_mac_driver_content1 = 2131099812;
  public static final int xdisplay_help_mac_driver_content2 = 2131099813;
  public static final int xdisplay_help_mac_driver_title = 2131099811;
  public static final int xdisplay_upgrade_button = 2131099807;
  public static final int xdisplay_upgrade_not_now = 2131099808;
}
