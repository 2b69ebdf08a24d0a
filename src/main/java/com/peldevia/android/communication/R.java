package com.peldevia.android.communication;

/**
 * Wrapper for resource Ids.
 */
public final class R {

  public static final class drawable {

    public static final int ic_launcher = 0x7f0200a4;
  }

  public static final class layout {

    public static final int capture = 0x7f03003d;
  }

  public static final class string {

    public static final int app_picker_name           = 0x7f080021;
    public static final int bookmark_picker_name      = 0x7f080022;
    public static final int button_add_calendar       = 0x7f080023;
    public static final int button_add_contact        = 0x7f080024;
    public static final int button_book_search        = 0x7f080025;
    public static final int button_cancel             = 0x7f080026;
    public static final int button_custom_product_search = 0x7f080027;
    public static final int button_dial               = 0x7f080028;
    public static final int button_email              = 0x7f080029;
    public static final int button_get_directions     = 0x7f08002a;
    public static final int button_mms                = 0x7f08002b;
    public static final int button_ok                 = 0x7f08002c;
    public static final int button_open_browser       = 0x7f08002d;
    public static final int button_product_search     = 0x7f08002e;
    public static final int button_search_book_contents = 0x7f08002f;
    public static final int button_share_app          = 0x7f080030;
    public static final int button_share_bookmark     = 0x7f080031;
    public static final int button_share_by_email     = 0x7f080032;
    public static final int button_share_by_sms       = 0x7f080033;
    public static final int button_share_clipboard    = 0x7f080034;
    public static final int button_share_contact      = 0x7f080035;
    public static final int button_show_map           = 0x7f080036;
    public static final int button_sms                = 0x7f080037;
    public static final int button_web_search         = 0x7f080038;
    public static final int button_wifi               = 0x7f080039;
    public static final int contents_contact          = 0x7f08003a;
    public static final int contents_email            = 0x7f08003b;
    public static final int contents_location         = 0x7f08003c;
    public static final int contents_phone            = 0x7f08003d;
    public static final int contents_sms              = 0x7f08003e;
    public static final int contents_text             = 0x7f08003f;
    public static final int history_clear_one_history_text = 0x7f080040;
    public static final int history_clear_text        = 0x7f080041;
    public static final int history_email_title       = 0x7f080042;
    public static final int history_empty             = 0x7f080043;
    public static final int history_empty_detail      = 0x7f080044;
    public static final int history_send              = 0x7f080045;
    public static final int history_title             = 0x7f080046;
    public static final int menu_encode_mecard        = 0x7f080047;
    public static final int menu_encode_vcard         = 0x7f080048;
    public static final int menu_help                 = 0x7f080049;
    public static final int menu_history              = 0x7f08004a;
    public static final int menu_settings             = 0x7f08004b;
    public static final int menu_share                = 0x7f08004c;
    public static final int msg_bulk_mode_scanned     = 0x7f08004d;
    public static final int msg_camera_framework_bug  = 0x7f08004e;
    public static final int msg_default_format        = 0x7f08004f;
    public static final int msg_default_meta          = 0x7f080050;
    public static final int msg_default_mms_subject   = 0x7f080051;
    public static final int msg_default_status        = 0x7f080052;
    public static final int msg_default_time          = 0x7f080053;
    public static final int msg_default_type          = 0x7f080054;
    public static final int msg_encode_contents_failed = 0x7f080055;
    public static final int msg_error                 = 0x7f080056;
    public static final int msg_google_books          = 0x7f080057;
    public static final int msg_google_product        = 0x7f080058;
    public static final int msg_intent_failed         = 0x7f080059;
    public static final int msg_invalid_value         = 0x7f08005a;
    public static final int msg_redirect              = 0x7f08005b;
    public static final int msg_sbc_book_not_searchable = 0x7f08005c;
    public static final int msg_sbc_failed            = 0x7f08005d;
    public static final int msg_sbc_no_page_returned  = 0x7f08005e;
    public static final int msg_sbc_page              = 0x7f08005f;
    public static final int msg_sbc_results           = 0x7f080060;
    public static final int msg_sbc_searching_book    = 0x7f080061;
    public static final int msg_sbc_snippet_unavailable = 0x7f080062;
    public static final int msg_share_explanation     = 0x7f080063;
    public static final int msg_share_text            = 0x7f080064;
    public static final int msg_sure                  = 0x7f080065;
    public static final int msg_unmount_usb           = 0x7f080066;
    public static final int preferences_actions_title = 0x7f080067;
    public static final int preferences_auto_focus_title = 0x7f080068;
    public static final int preferences_auto_open_web_title = 0x7f080069;
    public static final int preferences_bulk_mode_summary = 0x7f08006a;
    public static final int preferences_bulk_mode_title = 0x7f08006b;
    public static final int preferences_copy_to_clipboard_title = 0x7f08006c;
    public static final int preferences_custom_product_search_summary = 0x7f08006d;
    public static final int preferences_custom_product_search_title = 0x7f08006e;
    public static final int preferences_decode_1D_industrial_title = 0x7f08006f;
    public static final int preferences_decode_1D_product_title = 0x7f080070;
    public static final int preferences_decode_Aztec_title = 0x7f080071;
    public static final int preferences_decode_Data_Matrix_title = 0x7f080072;
    public static final int preferences_decode_PDF417_title = 0x7f080073;
    public static final int preferences_decode_QR_title = 0x7f080074;
    public static final int preferences_device_bug_workarounds_title = 0x7f080075;
    public static final int preferences_disable_barcode_scene_mode_title = 0x7f080076;
    public static final int preferences_disable_continuous_focus_summary = 0x7f080077;
    public static final int preferences_disable_continuous_focus_title = 0x7f080078;
    public static final int preferences_disable_exposure_title = 0x7f080079;
    public static final int preferences_disable_metering_title = 0x7f08007a;
    public static final int preferences_front_light_auto     = 0x7f08007b;
    public static final int preferences_front_light_off      = 0x7f08007c;
    public static final int preferences_front_light_on       = 0x7f08007d;
    public static final int preferences_front_light_summary  = 0x7f08007e;
    public static final int preferences_front_light_title    = 0x7f08007f;
    public static final int preferences_general_title = 0x7f080080;
    public static final int preferences_invert_scan_summary  = 0x7f080081;
    public static final int preferences_invert_scan_title    = 0x7f080082;
    public static final int preferences_name                 = 0x7f080083;
    public static final int preferences_orientation_title    = 0x7f080084;
    public static final int preferences_play_beep_title      = 0x7f080085;
    public static final int preferences_remember_duplicates_summary = 0x7f080086;
    public static final int preferences_remember_duplicates_title = 0x7f080087;
    public static final int preferences_result_title         = 0x7f080088;
    public static final int preferences_scanning_title       = 0x7f080089;
    public static final int preferences_search_country = 0x7f08008a;
    public static final int preferences_supplemental_summary = 0x7f08008b;
    public static final int preferences_supplemental_title   = 0x7f08008c;
    public static final int preferences_vibrate_title        = 0x7f08008d;
    public static final int result_address_book    = 0x7f08008e;
    public static final int result_calendar        = 0x7f08008f;
    public static final int result_email_address   = 0x7f080090;
    public static final int result_geo             = 0x7f080091;
    public static final int result_isbn            = 0x7f080092;
    public static final int result_product         = 0x7f080093;
    public static final int result_sms             = 0x7f080094;
    public static final int result_tel             = 0x7f080095;
    public static final int result_text            = 0x7f080096;
    public static final int result_uri             = 0x7f080097;
    public static final int result_wifi            = 0x7f080098;
    public static final int sbc_name               = 0x7f080099;
    public static final int wifi_changing_network  = 0x7f08009a;
    public static final int app_name               = 0x7f08000d;
    public static final int utils_area_text                   = 0x7f08000f;
    public static final int utils_city_text                   = 0x7f08000e;
    public static final int utils_county_text                 = 0x7f080010;
    public static final int utils_autonomous_region_text      = 0x7f080011;
    public static final int utils_administrative_area_text    = 0x7f080012;
    public static final int utils_overseas_text               = 0x7f080013;
    public static final int utils_pattern_autonomous_region_text = 0x7f080014;
    public static final int utils_pattern_administrative_area_text = 0x7f080015;
    public static final int utils_unknown               = 0x7f080016;
    public static final int utils_month_text            = 0x7f080017;
    public static final int utils_day_text              = 0x7f080018;
    public static final int utils_monday_text           = 0x7f080019;
    public static final int utils_tuesday_text          = 0x7f08001a;
    public static final int utils_wednesday_text        = 0x7f08001b;
    public static final int utils_thursday_text         = 0x7f08001c;
    public static final int utils_friday_text           = 0x7f08001d;
    public static final int utils_saturday_text         = 0x7f08001e;
    public static final int utils_sunday_text           = 0x7f08001f;
    public static final int utils_month_and_day         = 0x7f080020;
  }

  public static final class style {

    public static final int AppTheme           = 0x7f090001;
    public static final int AppBaseTheme       = 0x7f090000;
  }

  public static final class color {

    public static final int contents_text        = 0x7f07000f;
    public static final int encode_view          = 0x7f070010;
    public static final int possible_result_points = 0x7f070011;
    public static final int result_minor_text    = 0x7f070012;
    public static final int result_points        = 0x7f070013;
    public static final int result_text          = 0x7f070014;
    public static final int result_view          = 0x7f070015;
    public static final int status_text          = 0x7f070016;
    public static final int transparent          = 0x7f070017;
    public static final int viewfinder_laser     = 0x7f070018;
    public static final int viewfinder_mask      = 0x7f070019;
  }

  public static final class dimen {

    public static final int half_padding     = 0x7f0a0001;
    public static final int standard_padding = 0x7f0a0000;
  }

  public static final class id {

    public static final int contents_supplement_text_view = 0x7f0b01f5;
    public static final int contents_text_view            = 0x7f0b01f4;
    public static final int decode                        = 0x7f0b0000;
    public static final int decode_failed                 = 0x7f0b0001;
    public static final int decode_succeeded              = 0x7f0b0002;
    public static final int format_text_view              = 0x7f0b01ef;
    public static final int launch_product_query          = 0x7f0b0003;
    public static final int meta_text_view                = 0x7f0b01f3;
    public static final int meta_text_view_label          = 0x7f0b01f2;
    public static final int preview_view                  = 0x7f0b01eb;
    public static final int quit                          = 0x7f0b0004;
    public static final int restart_preview               = 0x7f0b0005;
    public static final int result_button_view            = 0x7f0b01f6;
    public static final int result_view                   = 0x7f0b01ed;
    public static final int return_scan_result            = 0x7f0b0006;
    public static final int status_view                   = 0x7f0b01f7;
    public static final int time_text_view                = 0x7f0b01f1;
    public static final int type_text_view                = 0x7f0b01f0;
    public static final int viewfinder_view               = 0x7f0b01ec;

    public static final int barcode_image_view = 0x7f0b01ee;
  }

  public static final class raw {

    public static final int beep = 0x7f060000;
  }
}
