/*
 * Integer constants, one per name, running from 0x7f020000 (about) to 0x7f0200a8
 * (xdisplay_help_mac_driver) with none repeated. Values follow the alphabetical order of the field
 * names, compared character by character with _ before lowercase letters, each one above the name
 * sorted before it, while declarations come in another order. As static final ints set from
 * literals they are compile-time constants: javac copies them into each reading class, so callers
 * see a changed value only after recompiling, and they can serve as switch case labels.
 */
package com.galsario.remote.res;

/**
 * Drawables resources.
 */
public final class Drawables {
    
    /**
     * These four take 0x7f02007e to 0x7f020081 because they sort together, right after
     * oobebutton_o (0x7d) and before right (0x82).
     */
    public final static int pc_default = 0x7f02007e;
    public final static int pc_disable = 0x7f02007f;
    public final static int pc_wan = 0x7f020080;
    public final static int pc_wan_disable = 0x7f020081;
    /**
     * Declared p, e, d yet valued 0x11, 0x10, 0x0f, because the values follow the sorted names
     * button_gray_bg_selector (0x0e), button_gray_d, button_gray_e, button_gray_p.
     */
    public final static int button_gray_p = 0x7f020011;
    public final static int button_gray_e = 0x7f020010;
    public final static int button_gray_d = 0x7f02000f;
    /**
     * trackpade_ sorts after every trackpad_ name, as e follows _, so trackpade_mode_b gets 0x9b,
     * just past trackpad_right_mouse_o (0x9a).
     */
    public final static int trackpade_mode_b = 0x7f02009b;
    public final static int trackpade_mode_c = 0x7f02009c;
    public final static int indicator_border = 0x7f020067;
    public final static int indicator_border_black = 0x7f020068;
    /**
     * back (0x07) and back_o (0x08) are adjacent because no name sorts between them; alt (0x01)
     * and alt_o (0x04) are not, since alt_f4 and alt_f4_o sort in between.
     */
    public final static int back = 0x7f020007;
    public final static int back_o = 0x7f020008;
    public final static int about = 0x7f020000;
    public final static int alt_tab = 0x7f020005;
    public final static int alt_tab_o = 0x7f020006;
    public final static int bottom_bar = 0x7f02000b;
    public final static int bottom_bar_help = 0x7f02000c;
    public final static int mac = 0x7f020071;
    public final static int mac_o = 0x7f020072;
    public final static int keyboard = 0x7f02006b;
    public final static int keyboard_o = 0x7f02006c;
    public final static int directiion_key = 0x7f02002e;
    public final static int directiion_key_o = 0x7f02002f;
    public final static int more = 0x7f020073;
    public final static int more_o = 0x7f020074;
    /**
     * Character order puts f10, f11 and f12 between f1 and f2, so f1 is 0x41 but f2 is 0x4b: f10
     * is 0x42, f12_o 0x47, f1_12 0x48, f1_12_o 0x49 and f1_o 0x4a.
     */
    public final static int f1 = 0x7f020041;
    public final static int f2 = 0x7f02004b;
    public final static int f3 = 0x7f02004d;
    public final static int f4 = 0x7f02004f;
    public final static int f5 = 0x7f020051;
    public final static int f6 = 0x7f020053;
    public final static int f7 = 0x7f020055;
    public final static int f8 = 0x7f020057;
    public final static int f9 = 0x7f020059;
    public final static int f10 = 0x7f020042;
    public final static int f11 = 0x7f020044;
    public final static int f12 = 0x7f020046;
    public final static int f1_o = 0x7f02004a;
    public final static int f2_o = 0x7f02004c;
    public final static int f3_o = 0x7f02004e;
    public final static int f4_o = 0x7f020050;
    public final static int f5_o = 0x7f020052;
    public final static int f6_o = 0x7f020054;
    public final static int f7_o = 0x7f020056;
    public final static int f8_o = 0x7f020058;
    public final static int f9_o = 0x7f02005a;
    public final static int f10_o = 0x7f020043;
    public final static int f11_o = 0x7f020045;
    public final static int f12_o = 0x7f020047;
    public final static int f1_12 = 0x7f020048;
    public final static int f1_12_o = 0x7f020049;
    public final static int alt = 0x7f020001;
    public final static int shift = 0x7f02008c;
    public final static int ctrl = 0x7f02001f;
    public final static int win_d = 0x7f0200a1;
    public final static int alt_f4 = 0x7f020002;
    public final static int alt_o = 0x7f020004;
    public final static int shift_o = 0x7f02008d;
    public final static int ctrl_o = 0x7f020024;
    public final static int win_d_o = 0x7f0200a2;
    public final static int alt_f4_o = 0x7f020003;
    /**
     * windows (0xa3) sorts after win_d and win_d_o (0xa1, 0xa2) because _ comes before d.
     */
    public final static int windows = 0x7f0200a3;
    public final static int windows_o = 0x7f0200a4;
    public final static int help_info = 0x7f02005b;
    /**
     * hint_l1 (0x5c) and hint_p1 (0x5d) precede hints1 (0x5e) because _ sorts before s; hints1 to
     * hints6 then run 0x5e to 0x63.
     */
    public final static int hint_l1 = 0x7f02005c;
    public final static int hint_p1 = 0x7f02005d;
    public final static int hints1 = 0x7f02005e;
    public final static int hints2 = 0x7f02005f;
    public final static int hints3 = 0x7f020060;
    public final static int hints4 = 0x7f020061;
    public final static int hints5 = 0x7f020062;
    public final static int hints6 = 0x7f020063;
    /**
     * Shares its name with Colors.background (0x7f070006) but not its value; the class a caller
     * names decides which number it gets.
     */
    public final static int background = 0x7f020009;
    public final static int border = 0x7f02000a;
    public final static int shape = 0x7f020088;
    public final static int default_landscape = 0x7f02002a;
    public final static int default_portrait = 0x7f02002b;
    public final static int tap_to_toggle = 0x7f020090;
    public final static int shape_bg = 0x7f020089;
    public final static int shape_dialog = 0x7f02008a;
    public final static int shape_eula = 0x7f02008b;
    /**
     * eula_button_d (0x3a) precedes eulabutton_d (0x3c) since _ sorts before b; oobe_button_d
     * (0x76) and oobebutton_d (0x7c) below follow the same rule.
     */
    public final static int eula_button_d = 0x7f02003a;
    public final static int eula_button_o = 0x7f02003b;
    public final static int eulabutton_d = 0x7f02003c;
    public final static int eulabutton_o = 0x7f02003d;
    public final static int eulabutton_selector = 0x7f02003e;
    public final static int oobe_background = 0x7f020075;
    public final static int oobe_button_d = 0x7f020076;
    public final static int oobe_button_o = 0x7f020077;
    public final static int oobe_button_selector = 0x7f020078;
    public final static int oobe_complete = 0x7f020079;
    public final static int oobe_install = 0x7f02007a;
    public final static int oobe_welcome = 0x7f02007b;
    public final static int oobebutton_d = 0x7f02007c;
    public final static int oobebutton_o = 0x7f02007d;
    public final static int btn_dropdown = 0x7f02000d;
    /**
     * dropdown_disabled_focused_holo_dark (0x32) comes before dropdown_disabled_holo_dark (0x33)
     * because f sorts before h.
     */
    public final static int dropdown_disabled_focused_holo_dark = 0x7f020032;
    public final static int dropdown_disabled_holo_dark = 0x7f020033;
    public final static int dropdown_focused_holo_dark = 0x7f020034;
    public final static int dropdown_normal_holo_dark = 0x7f020035;
    public final static int dropdown_pressed_holo_dark = 0x7f020036;
    public final static int expander_ic_maximized = 0x7f02003f;
    public final static int expander_ic_minimized = 0x7f020040;
    /**
     * ic_dialog_alert_holo_light (0x64) and ic_menu_refresh (0x65) come before icon (0x66) because
     * _ sorts before o.
     */
    public final static int ic_dialog_alert_holo_light = 0x7f020064;
    public final static int ic_menu_refresh = 0x7f020065;
    public final static int icon = 0x7f020066;
    public final static int info = 0x7f020069;
    public final static int kbd_icon = 0x7f02006a;
    public final static int wheel_bg = 0x7f02009f;
    public final static int wheel_bg_translucence = 0x7f0200a0;
    public final static int button_gray_bg_selector = 0x7f02000e;
    public final static int xdisplay_banner_bg = 0x7f0200a5;
    public final static int xdisplay_banner_pic = 0x7f0200a6;
    public final static int xdisplay_banner_upgrade_btn = 0x7f0200a7;
    public final static int xdisplay_help_mac_driver = 0x7f0200a8;
    /**
     * The trackpad_mouse_ names sort between trackpad_left_mouse_o (0x92) and trackpad_right_mouse
     * (0x99), so they fill 0x93 to 0x98.
     */
    public final static int trackpad_mouse_bg = 0x7f020093;
    public final static int trackpad_mouse_bg_o = 0x7f020094;
    public final static int trackpad_mouse_corner_l = 0x7f020095;
    public final static int trackpad_mouse_corner_l_o = 0x7f020096;
    public final static int trackpad_mouse_corner_r = 0x7f020097;
    public final static int trackpad_mouse_corner_r_o = 0x7f020098;
    public final static int trackpad_right_mouse = 0x7f020099;
    public final static int trackpad_right_mouse_o = 0x7f02009a;
    public final static int trackpad_left_mouse = 0x7f020091;
    public final static int trackpad_left_mouse_o = 0x7f020092;
    public final static int separator = 0x7f020084;
    /**
     * serverbg_selector (0x87) follows server_bg_o (0x86) though declared first of the three,
     * again because _ sorts before b.
     */
    public final static int serverbg_selector = 0x7f020087;
    public final static int server_bg = 0x7f020085;
    public final static int server_bg_o = 0x7f020086;
    public final static int line = 0x7f02006f;
    public final static int edit = 0x7f020037;
    /**
     * The controlpanel_ values run 0x12 to 0x1e in name order, not declaration order:
     * controlpanel_gesture, declared last, is 0x13.
     */
    public final static int controlpanel_background = 0x7f020012;
    public final static int controlpanel_keyboard = 0x7f020015;
    public final static int controlpanel_switch = 0x7f02001d;
    /**
     * Ids.controlpanel_hints has the same name but value 0x7f0b0007, so same-named constants from
     * Drawables and Ids are not interchangeable.
     */
    public final static int controlpanel_hints = 0x7f020014;
    public final static int controlpanel_trackpad = 0x7f02001e;
    public final static int controlpanel_scroll = 0x7f020017;
    public final static int controlpanel_scroll_disabled = 0x7f020018;
    public final static int controlpanel_smooth = 0x7f02001a;
    public final static int controlpanel_sharp = 0x7f020019;
    public final static int controlpanel_reposition = 0x7f020016;
    public final static int controlpanel_soundmute = 0x7f02001b;
    public final static int controlpanel_soundplay = 0x7f02001c;
    public final static int controlpanel_gesture = 0x7f020013;
    public final static int cursor = 0x7f020029;
    public final static int line_repeat = 0x7f020070;
    /**
     * del (0x2c) and del_o (0x2d) sort after default_portrait (0x2b) and before directiion_key
     * (0x2e).
     */
    public final static int del = 0x7f02002c;
    public final static int del_o = 0x7f02002d;
    public final static int tab = 0x7f02008e;
    public final static int tab_o = 0x7f02008f;
    public final static int esc = 0x7f020038;
    public final static int esc_o = 0x7f020039;
    public final static int left = 0x7f02006d;
    public final static int left_o = 0x7f02006e;
    public final static int right = 0x7f020082;
    public final static int right_o = 0x7f020083;
    public final static int up = 0x7f02009d;
    public final static int up_o = 0x7f02009e;
    public final static int down = 0x7f020030;
    public final static int down_o = 0x7f020031;
    /**
     * ctrl_o (0x24), declared higher up, falls between ctrl_c_o (0x23) and ctrl_v (0x25), since
     * the ctrl combination names interleave with it when sorted.
     */
    public final static int ctrl_alt_del = 0x7f020020;
    public final static int ctrl_alt_del_o = 0x7f020021;
    public final static int ctrl_c = 0x7f020022;
    public final static int ctrl_c_o = 0x7f020023;
    public final static int ctrl_x = 0x7f020027;
    public final static int ctrl_x_o = 0x7f020028;
    public final static int ctrl_v = 0x7f020025;
    /**
     * ctrl_x_o (0x28) is the last ctrl name; cursor, declared above, takes the next value, 0x29.
     */
    public final static int ctrl_v_o = 0x7f020026;

}
