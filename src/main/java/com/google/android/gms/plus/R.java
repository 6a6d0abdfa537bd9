package com.google.android.gms.plus;

public final class R {
  public static final class attr {
    public static final int circleCrop = 0x7f010031;
    public static final int imageAspectRatio = 0x7f010030;
    public static final int imageAspectRatioAdjust = 0x7f01002f;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 0x7f0c0030;
    public static final int common_signin_btn_dark_text_default = 0x7f0c0031;
    public static final int common_signin_btn_dark_text_disabled = 0x7f0c0032;
    public static final int common_signin_btn_dark_text_focused = 0x7f0c0033;
    public static final int common_signin_btn_dark_text_pressed = 0x7f0c0034;
    public static final int common_signin_btn_default_background = 0x7f0c0035;
    public static final int common_signin_btn_light_text_default = 0x7f0c0036;
    public static final int common_signin_btn_light_text_disabled = 0x7f0c0037;
    public static final int common_signin_btn_light_text_focused = 0x7f0c0038;
    public static final int common_signin_btn_light_text_pressed = 0x7f0c0039;
    public static final int common_signin_btn_text_dark = 0x7f0c0089;
    public static final int common_signin_btn_text_light = 0x7f0c008a;
  }
  public static final class drawable {
    public static final int common_full_open_on_phone = 0x7f02008a;
    public static final int common_ic_googleplayservices = 0x7f02008b;
    public static final int common_signin_btn_icon_dark = 0x7f02008c;
    public static final int common_signin_btn_icon_disabled_dark = 0x7f02008d;
    public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02008e;
    public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02008f;
    public static final int common_signin_btn_icon_disabled_light = 0x7f020090;
    public static final int common_signin_btn_icon_focus_dark = 0x7f020091;
    public static final int common_signin_btn_icon_focus_light = 0x7f020092;
    public static final int common_signin_btn_icon_light = 0x7f020093;
    public static final int common_signin_btn_icon_normal_dark = 0x7f020094;
    public static final int common_signin_btn_icon_normal_light = 0x7f020095;
    public static final int common_signin_btn_icon_pressed_dark = 0x7f020096;
    public static final int common_signin_btn_icon_pressed_light = 0x7f020097;
    public static final int common_signin_btn_text_dark = 0x7f020098;
    public static final int common_signin_btn_text_disabled_dark = 0x7f020099;
    public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02009a;
    public static final int common_signin_btn_text_disabled_focus_light = 0x7f02009b;
    public static final int common_signin_btn_text_disabled_light = 0x7f02009c;
    public static final int common_signin_btn_text_focus_dark = 0x7f02009d;
    public static final int common_signin_btn_text_focus_light = 0x7f02009e;
    public static final int common_signin_btn_text_light = 0x7f02009f;
    public static final int common_signin_btn_text_normal_dark = 0x7f0200a0;
    public static final int common_signin_btn_text_normal_light = 0x7f0200a1;
    public static final int common_signin_btn_text_pressed_dark = 0x7f0200a2;
    public static final int common_signin_btn_text_pressed_light = 0x7f0200a3;
    public static final int ic_plusone_medium_off_client = 0x7f0200c2;
    public static final int ic_plusone_small_off_client = 0x7f0200c3;
    public static final int ic_plusone_standard_off_client = 0x7f0200c4;
    public static final int ic_plusone_tall_off_client = 0x7f0200c5;
  }
  public static final class id {
    public static final int adjust_height = 0x7f0d001f;
    public static final int adjust_width = 0x7f0d0020;
    public static final int none = 0x7f0d0017;
    public static final int normal = 0x7f0d0013;
    public static final int wrap_content = 0x7f0d002e;
  }
  public static final class integer {
    public static final int google_play_services_version = 0x7f090001;
  }
  public static final class raw {
    public static final int gtm_analytics = 0x7f050000;
  }
  public static final class string {
    public static final int common_android_wear_notification_needs_update_text = 0x7f060010;
    public static final int common_android_wear_update_text = 0x7f060011;
    public static final int common_android_wear_update_title = 0x7f060012;
    public static final int common_google_play_services_enable_button = 0x7f060013;
    public static final int common_google_play_services_enable_text = 0x7f060014;
    public static final int common_google_play_services_enable_title = 0x7f060015;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f060016;
    public static final int common_google_play_services_install_button = 0x7f060017;
    public static final int common_google_play_services_install_text_phone = 0x7f060018;
    public static final int common_google_play_services_install_text_tablet = 0x7f060019;
    public static final int common_google_play_services_install_title = 0x7f06001a;
    public static final int common_google_play_services_invalid_account_text = 0x7f06001b;
    public static final int common_google_play_services_invalid_account_title = 0x7f06001c;
    public static final int common_google_play_services_needs_enabling_title = 0x7f06001d;
    public static final int common_google_play_services_network_error_text = 0x7f06001e;
    public static final int common_google_play_services_network_error_title = 0x7f06001f;
    public static final int common_google_play_services_notification_needs_installation_title = 0x7f060020;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f060021;
    public static final int common_google_play_services_notification_ticker = 0x7f060022;
    public static final int common_google_play_services_unknown_issue = 0x7f060023;
    public static final int common_google_play_services_unsupported_text = 0x7f060024;
    public static final int common_google_play_services_unsupported_title = 0x7f060025;
    public static final int common_google_play_services_update_button = 0x7f060026;
    public static final int common_google_play_services_update_text = 0x7f060027;
    public static final int common_google_play_services_update_title = 0x7f060028;
    public static final int common_open_on_phone = 0x7f060029;
    public static final int common_signin_button_text = 0x7f06002a;
    public static final int common_signin_button_text_long = 0x7f06002b;
  }
  public static final class style {
  }
  public static final class styleable {
    public static final int[] LoadingImageView = new int[] { 0x7f01002f, 0x7f010030, 0x7f010031 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
}
