/*
 * Integer id constants that together use each value from 0x7f0b0000 (version_info) to 0x7f0b007f
 * (menu_more) exactly once. Values often rise with declaration order, but not always, and not with
 * name order, so neither order predicts a value. Being compile-time constants, they are copied
 * into the classes that read them and, being distinct, can share one switch as case labels.
 */
package com.galsario.remote.res;

public final class Ids {
    
    /**
     * version_info holds the lowest value; 0x01 belongs to acknowledgement, declared far below.
     */
    public final static int version_info = 0x7f0b0000;
    public final static int panel = 0x7f0b0002;
    public final static int progress = 0x7f0b0003;
    public final static int message = 0x7f0b0004;
    /**
     * controlpanel_layout (0x06) is declared before cancel (0x05), so declaration order does not
     * fix numeric order.
     */
    public final static int controlpanel_layout = 0x7f0b0006;
    public final static int cancel = 0x7f0b0005;
    /**
     * Unlike the Drawables constant of the same name, this controlpanel_hints is 0x7f0b0007; the
     * controlpanel_ ids here run 0x07 to 0x0e in declaration order.
     */
    public final static int controlpanel_hints = 0x7f0b0007;
    public final static int controlpanel_switch = 0x7f0b0008;
    public final static int controlpanel_scroll = 0x7f0b0009;
    public final static int controlpanel_trackpad = 0x7f0b000a;
    public final static int controlpanel_scale = 0x7f0b000b;
    public final static int controlpanel_sound = 0x7f0b000c;
    public final static int controlpanel_reposition = 0x7f0b000d;
    public final static int controlpanel_keyboard = 0x7f0b000e;
    /**
     * Each pref_ layout id sits one below its partner, from pref_hint_layout 0x0f and pref_hint
     * 0x10 to pref_degrade_network_layout 0x19 and pref_degrade_network 0x1a.
     */
    public final static int pref_hint_layout = 0x7f0b000f;
    public final static int pref_hint = 0x7f0b0010;
    public final static int pref_autoconnect_layout = 0x7f0b0011;
    public final static int pref_autoconnect = 0x7f0b0012;
    public final static int pref_autolock_layout = 0x7f0b0013;
    public final static int pref_autolock = 0x7f0b0014;
    public final static int pref_compatible_mode_layout = 0x7f0b0015;
    public final static int pref_compatible_mode = 0x7f0b0016;
    public final static int pref_tracking_layout = 0x7f0b0017;
    public final static int pref_tracking = 0x7f0b0018;
    public final static int pref_degrade_network_layout = 0x7f0b0019;
    public final static int pref_degrade_network = 0x7f0b001a;
    /**
     * These six ids fill 0x1b to 0x20 in a different order than declared: eula is 0x1b,
     * experimental_feature_text 0x1c, send_log_btn 0x1d, help 0x1e.
     */
    public final static int experimental_feature_text = 0x7f0b001c;
    public final static int help = 0x7f0b001e;
    public final static int help_layout_area = 0x7f0b001f;
    public final static int help_icon = 0x7f0b0020;
    public final static int send_log_btn = 0x7f0b001d;
    public final static int eula = 0x7f0b001b;
    public final static int hw_layout = 0x7f0b0021;
    public final static int hw_view_flipper = 0x7f0b0022;
    public final static int hw_page_indicator = 0x7f0b0023;
    /**
     * hw_page_indicator0 and hw_page_indicator1 follow hw_page_indicator at 0x24 and 0x25;
     * page_indicator_0 and page_indicator_1 further down are separate ids, 0x6e and 0x6f.
     */
    public final static int hw_page_indicator0 = 0x7f0b0024;
    public final static int hw_page_indicator1 = 0x7f0b0025;
    public final static int hw_action_layout = 0x7f0b0026;
    public final static int hw_checkbox = 0x7f0b0027;
    public final static int hw_button = 0x7f0b0028;
    /**
     * hint_img1 to hint_img6 run 0x29 to 0x2e in suffix order.
     */
    public final static int hint_img1 = 0x7f0b0029;
    public final static int hint_img2 = 0x7f0b002a;
    public final static int hint_img3 = 0x7f0b002b;
    public final static int hint_img4 = 0x7f0b002c;
    public final static int hint_img5 = 0x7f0b002d;
    public final static int hint_img6 = 0x7f0b002e;
    public final static int hint_layout = 0x7f0b002f;
    public final static int hint_action_layout = 0x7f0b0030;
    public final static int hint_checkbox = 0x7f0b0031;
    public final static int hint_button = 0x7f0b0032;
    public final static int internet_discovery_text = 0x7f0b0033;
    public final static int signin_title = 0x7f0b0034;
    public final static int signin_progress = 0x7f0b0035;
    public final static int email_text = 0x7f0b0036;
    public final static int email_spinner = 0x7f0b0037;
    public final static int password_text = 0x7f0b0039;
    public final static int password_edittext = 0x7f0b003a;
    public final static int sign_in_btn = 0x7f0b003b;
    /**
     * btn_email (0x38) is declared after sign_in_btn but its value sits between email_spinner
     * (0x37) and password_text (0x39).
     */
    public final static int btn_email = 0x7f0b0038;
    public final static int intp_message = 0x7f0b003c;
    public final static int intp_pwd = 0x7f0b003d;
    public final static int item_line = 0x7f0b003e;
    public final static int item_small_line = 0x7f0b003f;
    public final static int item_image = 0x7f0b0040;
    public final static int item_title = 0x7f0b0041;
    public final static int item_text = 0x7f0b0042;
    public final static int item_addr = 0x7f0b0043;
    public final static int item_btn_layout = 0x7f0b0044;
    public final static int item_btn = 0x7f0b0045;
    public final static int linear_layout = 0x7f0b0046;
    /**
     * oobe_btn is declared among the 0x46 and 0x47 ids but its value, 0x5b, falls between
     * oobe_pic_desc2 (0x5a) and pwd_edittext (0x5c).
     */
    public final static int oobe_btn = 0x7f0b005b;
    public final static int iap_banner_view = 0x7f0b0047;
    public final static int iap_banner_text2 = 0x7f0b0048;
    public final static int list_view = 0x7f0b0049;
    public final static int mouse_panel_bar = 0x7f0b004a;
    /**
     * The button ids run 0x4b to 0x52 in an interleaved order: layoutLButton 0x4b,
     * imageLButtonCorner 0x4c, layoutLButtonExpander 0x4d, imageLButton 0x4e, then layoutRButton
     * to imageRButtonCorner at 0x4f to 0x52.
     */
    public final static int imageLButtonCorner = 0x7f0b004c;
    public final static int layoutLButton = 0x7f0b004b;
    public final static int layoutLButtonExpander = 0x7f0b004d;
    public final static int imageLButton = 0x7f0b004e;
    public final static int layoutRButton = 0x7f0b004f;
    public final static int layoutRButtonExpander = 0x7f0b0050;
    public final static int imageRButton = 0x7f0b0051;
    public final static int imageRButtonCorner = 0x7f0b0052;
    public final static int oobe_layout = 0x7f0b0053;
    public final static int oobe_title = 0x7f0b0054;
    public final static int oobe_content_layout = 0x7f0b0055;
    public final static int oobe_desc = 0x7f0b0056;
    public final static int oobe_pic_layout = 0x7f0b0057;
    public final static int oobe_pic = 0x7f0b0058;
    public final static int oobe_pic_desc1 = 0x7f0b0059;
    public final static int oobe_pic_desc2 = 0x7f0b005a;
    public final static int pwd_edittext = 0x7f0b005c;
    public final static int save_pwd_ckbox = 0x7f0b005d;
    public final static int rate_no_btn = 0x7f0b005e;
    public final static int rate_remind_btn = 0x7f0b005f;
    public final static int rate_yes_btn = 0x7f0b0060;
    public final static int acknowledgement = 0x7f0b0001;
    /**
     * Three pairs here are declared higher value first: et_ip 0x63 then title_ip 0x62,
     * spinner_resolution 0x66 then tr3 0x65, et_port 0x68 then tr_port 0x67.
     */
    public final static int et_name = 0x7f0b0061;
    public final static int et_ip = 0x7f0b0063;
    public final static int title_ip = 0x7f0b0062;
    public final static int et_pwd = 0x7f0b0064;
    public final static int spinner_resolution = 0x7f0b0066;
    public final static int tr3 = 0x7f0b0065;
    public final static int et_port = 0x7f0b0068;
    public final static int tr_port = 0x7f0b0067;
    public final static int btn_wake_on_lan = 0x7f0b0069;
    public final static int tr_tvport = 0x7f0b006a;
    public final static int tv_port_info = 0x7f0b006b;
    public final static int ViewFlipper01 = 0x7f0b006c;
    public final static int page_indicator = 0x7f0b006d;
    public final static int page_indicator_0 = 0x7f0b006e;
    public final static int page_indicator_1 = 0x7f0b006f;
    public final static int hint_layout_title = 0x7f0b0070;
    public final static int settings_linearlayout = 0x7f0b0071;
    public final static int settings_text = 0x7f0b0072;
    public final static int SHET_setting_chk = 0x7f0b0073;
    public final static int screenLayout = 0x7f0b0074;
    public final static int splash_logo = 0x7f0b0075;
    /**
     * menu_help (0x78), menu_revert (0x77) and menu_done (0x76) are declared in falling order; the
     * menu_ ids after them rise from menu_delete 0x79 to menu_more 0x7f, the highest value here.
     */
    public final static int menu_help = 0x7f0b0078;
    public final static int menu_revert = 0x7f0b0077;
    public final static int menu_done = 0x7f0b0076;
    public final static int menu_delete = 0x7f0b0079;
    public final static int menu_add = 0x7f0b007a;
    public final static int menu_refresh = 0x7f0b007b;
    public final static int menu_contact = 0x7f0b007c;
    public final static int menu_settings = 0x7f0b007d;
    public final static int menu_share_this = 0x7f0b007e;
    public final static int menu_more = 0x7f0b007f;
}
