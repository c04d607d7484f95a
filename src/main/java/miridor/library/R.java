package miridor.library;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static final int common_google_play_services_enable_button=0x7f090004;
        public static final int common_google_play_services_enable_text=0x7f090005;
        public static final int common_google_play_services_enable_title=0x7f090006;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f090007;
        public static final int common_google_play_services_install_button=0x7f090008;
        public static final int common_google_play_services_install_text_phone=0x7f090009;
        public static final int common_google_play_services_install_text_tablet=0x7f09000a;
        public static final int common_google_play_services_install_title=0x7f09000b;
        public static final int common_google_play_services_invalid_account_text=0x7f09000c;
        public static final int common_google_play_services_invalid_account_title=0x7f09000d;
        public static final int common_google_play_services_needs_enabling_title=0x7f09000e;
        public static final int common_google_play_services_network_error_text=0x7f09000f;
        public static final int common_google_play_services_network_error_title=0x7f090010;
        public static final int common_google_play_services_notification_needs_installation_title=0x7f090011;
        public static final int common_google_play_services_notification_needs_update_title=0x7f090012;
        public static final int common_google_play_services_notification_ticker=0x7f090013;
        public static final int common_google_play_services_unknown_issue=0x7f090014;
        public static final int common_google_play_services_unsupported_text=0x7f090015;
        public static final int common_google_play_services_unsupported_title=0x7f090016;
        public static final int common_google_play_services_update_button=0x7f090017;
        public static final int common_google_play_services_update_text=0x7f090018;
        public static final int common_google_play_services_update_title=0x7f090019;
        public static final int common_signin_button_text=0x7f09001b;
        public static final int common_signin_button_text_long=0x7f09001c;
    }
    public static final class styleable {
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class id {
        public static final int none=0x7f060005;
    }
    public static final class drawable {
        public static final int common_signin_btn_icon_dark=0x7f020006;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020007;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020008;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020009;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000a;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000b;
        public static final int common_signin_btn_icon_focus_light=0x7f02000c;
        public static final int common_signin_btn_icon_light=0x7f02000d;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000e;
        public static final int common_signin_btn_icon_normal_light=0x7f02000f;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020010;
        public static final int common_signin_btn_icon_pressed_light=0x7f020011;
        public static final int common_signin_btn_text_dark=0x7f020012;
        public static final int common_signin_btn_text_disabled_dark=0x7f020013;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020014;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020015;
        public static final int common_signin_btn_text_disabled_light=0x7f020016;
        public static final int common_signin_btn_text_focus_dark=0x7f020017;
        public static final int common_signin_btn_text_focus_light=0x7f020018;
        public static final int common_signin_btn_text_light=0x7f020019;
        public static final int common_signin_btn_text_normal_dark=0x7f02001a;
        public static final int common_signin_btn_text_normal_light=0x7f02001b;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001c;
        public static final int common_signin_btn_text_pressed_light=0x7f02001d;
        public static final int ic_plusone_medium_off_client=0x7f020078;
        public static final int ic_plusone_small_off_client=0x7f020079;
        public static final int ic_plusone_standard_off_client=0x7f02007a;
        public static final int ic_plusone_tall_off_client=0x7f02007b;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050005;
        public static final int common_signin_btn_dark_text_default=0x7f050006;
        public static final int common_signin_btn_dark_text_disabled=0x7f050007;
        public static final int common_signin_btn_dark_text_focused=0x7f050008;
        public static final int common_signin_btn_dark_text_pressed=0x7f050009;
        public static final int common_signin_btn_default_background=0x7f05000a;
        public static final int common_signin_btn_light_text_default=0x7f05000b;
        public static final int common_signin_btn_light_text_disabled=0x7f05000c;
        public static final int common_signin_btn_light_text_focused=0x7f05000d;
        public static final int common_signin_btn_light_text_pressed=0x7f05000e;
        public static final int common_signin_btn_text_dark=0x7f050020;
        public static final int common_signin_btn_text_light=0x7f050021;
    }
}
