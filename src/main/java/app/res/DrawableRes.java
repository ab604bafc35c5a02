/*
 * Maps drawable names to int constants so that callers can pass a drawable by number instead of by
 * name. The names are sorted alphabetically, and the values rise strictly with them, all sharing
 * the high half 0x7f07. The low half is not contiguous: the first value is 0x7f070006 and several
 * runs skip numbers. Code should therefore refer to each constant by its name and never compute
 * one ID from a neighbour's value.
 */
package app.res;

/**
 * Final and made only of static fields, so it is used through its constants and never as an
 * object.
 */
public final class DrawableRes
{
    /**
     * The table opens at 0x7f070006, not 0x7f070000. Any arithmetic that assumed the first name
     * sits at the bottom of the range would be off by six.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0X7f070006;

    public static final int abc_action_bar_item_background_material = 0X7f070007;

    public static final int abc_btn_borderless_material = 0X7f070008;

    public static final int abc_btn_check_material = 0X7f070009;

    /**
     * The _anim suffix gets its own value. abc_btn_check_material is 0x7f070009 and this name is
     * 0x7f07000a, one higher, because the longer name sorts directly after the shorter one.
     */
    public static final int abc_btn_check_material_anim = 0X7f07000a;

    /**
     * Digits inside a name do not carry into its value. The _000 entry is 0x7f07000b and the _015
     * entry is 0x7f07000c, consecutive even though the names differ by fifteen.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0X7f07000b;

    public static final int abc_btn_check_to_on_mtrl_015 = 0X7f07000c;

    public static final int abc_btn_colored_material = 0X7f07000d;

    public static final int abc_btn_default_mtrl_shape = 0X7f07000e;

    public static final int abc_btn_radio_material = 0X7f07000f;

    public static final int abc_btn_radio_material_anim = 0X7f070010;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0X7f070011;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0X7f070012;

    /**
     * The same holds here: the _00001 and _00012 names take the consecutive values 0x7f070013 and
     * 0x7f070014.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0X7f070013;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0X7f070014;

    public static final int abc_cab_background_internal_bg = 0X7f070015;

    public static final int abc_cab_background_top_material = 0X7f070016;

    public static final int abc_cab_background_top_mtrl_alpha = 0X7f070017;

    public static final int abc_control_background_material = 0X7f070018;

    public static final int abc_dialog_material_background = 0X7f070019;

    public static final int abc_edit_text_material = 0X7f07001a;

    public static final int abc_ic_ab_back_material = 0X7f07001b;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0X7f07001c;

    public static final int abc_ic_clear_material = 0X7f07001d;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0X7f07001e;

    public static final int abc_ic_go_search_api_material = 0X7f07001f;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0X7f070020;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0X7f070021;

    public static final int abc_ic_menu_overflow_material = 0X7f070022;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0X7f070023;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0X7f070024;

    public static final int abc_ic_menu_share_mtrl_alpha = 0X7f070025;

    public static final int abc_ic_search_api_material = 0X7f070026;

    /**
     * The 16dp, 36dp and 48dp names take the consecutive values 0x7f070027 to 0x7f070029. The size
     * in a name plays no part in its number, so no value can be derived from a size.
     */
    public static final int abc_ic_star_black_16dp = 0X7f070027;

    public static final int abc_ic_star_black_36dp = 0X7f070028;

    public static final int abc_ic_star_black_48dp = 0X7f070029;

    public static final int abc_ic_star_half_black_16dp = 0X7f07002a;

    public static final int abc_ic_star_half_black_36dp = 0X7f07002b;

    public static final int abc_ic_star_half_black_48dp = 0X7f07002c;

    public static final int abc_ic_voice_search_api_material = 0X7f07002d;

    public static final int abc_item_background_holo_dark = 0X7f07002e;

    public static final int abc_item_background_holo_light = 0X7f07002f;

    public static final int abc_list_divider_material = 0X7f070030;

    public static final int abc_list_divider_mtrl_alpha = 0X7f070031;

    public static final int abc_list_focused_holo = 0X7f070032;

    public static final int abc_list_longpressed_holo = 0X7f070033;

    public static final int abc_list_pressed_holo_dark = 0X7f070034;

    public static final int abc_list_pressed_holo_light = 0X7f070035;

    /**
     * Long names are numbered like any other. This one is 0x7f070036, simply the next value after
     * abc_list_selector_background... entries' predecessor abc_list_pressed_holo_light at
     * 0x7f070035.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0X7f070036;

    public static final int abc_list_selector_background_transition_holo_light = 0X7f070037;

    public static final int abc_list_selector_disabled_holo_dark = 0X7f070038;

    public static final int abc_list_selector_disabled_holo_light = 0X7f070039;

    public static final int abc_list_selector_holo_dark = 0X7f07003a;

    public static final int abc_list_selector_holo_light = 0X7f07003b;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0X7f07003c;

    public static final int abc_popup_background_mtrl_mult = 0X7f07003d;

    public static final int abc_ratingbar_indicator_material = 0X7f07003e;

    public static final int abc_ratingbar_material = 0X7f07003f;

    public static final int abc_ratingbar_small_material = 0X7f070040;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0X7f070041;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0X7f070042;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0X7f070043;

    public static final int abc_scrubber_primary_mtrl_alpha = 0X7f070044;

    public static final int abc_scrubber_track_mtrl_alpha = 0X7f070045;

    public static final int abc_seekbar_thumb_material = 0X7f070046;

    public static final int abc_seekbar_tick_mark_material = 0X7f070047;

    public static final int abc_seekbar_track_material = 0X7f070048;

    public static final int abc_spinner_mtrl_am_alpha = 0X7f070049;

    public static final int abc_spinner_textfield_background_material = 0X7f07004a;

    public static final int abc_switch_thumb_material = 0X7f07004b;

    public static final int abc_switch_track_mtrl_alpha = 0X7f07004c;

    public static final int abc_tab_indicator_material = 0X7f07004d;

    public static final int abc_tab_indicator_mtrl_alpha = 0X7f07004e;

    public static final int abc_text_cursor_material = 0X7f07004f;

    public static final int abc_text_select_handle_left_mtrl_dark = 0X7f070050;

    public static final int abc_text_select_handle_left_mtrl_light = 0X7f070051;

    public static final int abc_text_select_handle_middle_mtrl_dark = 0X7f070052;

    public static final int abc_text_select_handle_middle_mtrl_light = 0X7f070053;

    public static final int abc_text_select_handle_right_mtrl_dark = 0X7f070054;

    public static final int abc_text_select_handle_right_mtrl_light = 0X7f070055;

    public static final int abc_textfield_activated_mtrl_alpha = 0X7f070056;

    public static final int abc_textfield_default_mtrl_alpha = 0X7f070057;

    public static final int abc_textfield_search_activated_mtrl_alpha = 0X7f070058;

    public static final int abc_textfield_search_default_mtrl_alpha = 0X7f070059;

    public static final int abc_textfield_search_material = 0X7f07005a;

    /**
     * Every field is a constant expression, so it can serve as a case label in a switch over ints.
     * Because the values here strictly ascend, no two labels built from this class can collide.
     */
    public static final int abc_vector_test = 0X7f07005b;

    /**
     * avd_show_password at 0x7f07005d is followed by btn_checkbox_checked_mtrl at 0x7f070061. No
     * name in this class maps to 0x7f07005e through 0x7f070060.
     */
    public static final int avd_hide_password = 0X7f07005c;

    public static final int avd_show_password = 0X7f07005d;

    public static final int btn_checkbox_checked_mtrl = 0X7f070061;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0X7f070062;

    public static final int btn_checkbox_unchecked_mtrl = 0X7f070063;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0X7f070064;

    public static final int btn_radio_off_mtrl = 0X7f070065;

    public static final int btn_radio_off_to_on_mtrl_animation = 0X7f070066;

    public static final int btn_radio_on_mtrl = 0X7f070067;

    public static final int btn_radio_on_to_off_mtrl_animation = 0X7f070068;

    public static final int design_fab_background = 0X7f070069;

    public static final int design_ic_visibility = 0X7f07006a;

    public static final int design_ic_visibility_off = 0X7f07006b;

    public static final int design_password_eye = 0X7f07006c;

    public static final int design_snackbar_background = 0X7f07006d;

    /**
     * ic_clock_black_24dp is 0x7f070073, six above design_snackbar_background at 0x7f07006d.
     * ic_keyboard_black_24dp then jumps to 0x7f07007c, so the numbers between have no name here.
     */
    public static final int ic_clock_black_24dp = 0X7f070073;

    public static final int ic_keyboard_black_24dp = 0X7f07007c;

    /**
     * The four ic_mtrl names fill 0x7f070082 to 0x7f070085 without a gap. The next entry,
     * material_cursor_drawable, jumps to 0x7f070090.
     */
    public static final int ic_mtrl_checked_circle = 0X7f070082;

    public static final int ic_mtrl_chip_checked_black = 0X7f070083;

    public static final int ic_mtrl_chip_checked_circle = 0X7f070084;

    public static final int ic_mtrl_chip_close_circle = 0X7f070085;

    /**
     * From here through navigation_empty_icon the values run without a gap from 0x7f070090 to
     * 0x7f0700a4. That is twenty-one names in alphabetical order.
     */
    public static final int material_cursor_drawable = 0X7f070090;

    public static final int material_ic_calendar_black_24dp = 0X7f070091;

    public static final int material_ic_clear_black_24dp = 0X7f070092;

    public static final int material_ic_edit_black_24dp = 0X7f070093;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 0X7f070094;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 0X7f070095;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0X7f070096;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 0X7f070097;

    public static final int material_ic_menu_arrow_down_black_24dp = 0X7f070098;

    public static final int material_ic_menu_arrow_up_black_24dp = 0X7f070099;

    public static final int mtrl_dialog_background = 0X7f07009a;

    public static final int mtrl_dropdown_arrow = 0X7f07009b;

    public static final int mtrl_ic_arrow_drop_down = 0X7f07009c;

    public static final int mtrl_ic_arrow_drop_up = 0X7f07009d;

    public static final int mtrl_ic_cancel = 0X7f07009e;

    public static final int mtrl_ic_error = 0X7f07009f;

    public static final int mtrl_navigation_bar_item_background = 0X7f0700a0;

    public static final int mtrl_popupmenu_background = 0X7f0700a1;

    public static final int mtrl_popupmenu_background_dark = 0X7f0700a2;

    public static final int mtrl_tabs_default_indicator = 0X7f0700a3;

    public static final int navigation_empty_icon = 0X7f0700a4;

    /**
     * This name starts at 0x7f0700a6, skipping 0x7f0700a5. Together with the eleven names after
     * it, it fills 0x7f0700a6 to 0x7f0700b1 in order.
     */
    public static final int notification_action_background = 0X7f0700a6;

    public static final int notification_bg = 0X7f0700a7;

    public static final int notification_bg_low = 0X7f0700a8;

    public static final int notification_bg_low_normal = 0X7f0700a9;

    public static final int notification_bg_low_pressed = 0X7f0700aa;

    public static final int notification_bg_normal = 0X7f0700ab;

    public static final int notification_bg_normal_pressed = 0X7f0700ac;

    public static final int notification_icon_background = 0X7f0700ad;

    public static final int notification_template_icon_bg = 0X7f0700ae;

    public static final int notification_template_icon_low_bg = 0X7f0700af;

    public static final int notification_tile_bg = 0X7f0700b0;

    public static final int notify_panel_notification_icon_bg = 0X7f0700b1;

    /**
     * This value is 0x7f0700b4, three past notify_panel_notification_icon_bg at 0x7f0700b1. The
     * two tooltip names follow at 0x7f0700b5 and 0x7f0700b6.
     */
    public static final int test_custom_background = 0X7f0700b4;

    public static final int tooltip_frame_dark = 0X7f0700b5;

    /**
     * The last value, 0x7f0700b6, is the largest in the class. Since the values ascend, the first
     * and last constants bound every ID defined here. Not every number inside that range has a
     * name, though, so a range check alone does not prove a value is one of these constants.
     */
    public static final int tooltip_frame_light = 0X7f0700b6;
}
