package edu.umich.imlc.wecollabrify.ui;

public final class R {
    public static final class color {
        public static final int wecollabrify_dialog_border=0x7f050001;
        public static final int wecollabrify_dialog_button_text=0x7f050008;
        public static final int wecollabrify_dialog_content_background=0x7f050003;
        public static final int wecollabrify_dialog_content_text=0x7f050004;
        public static final int wecollabrify_dialog_negative_button_background=0x7f050006;
        public static final int wecollabrify_dialog_neutral_button_background=0x7f050007;
        public static final int wecollabrify_dialog_positive_button_background=0x7f050005;
        public static final int wecollabrify_dialog_titlebar_background=0x7f050000;
        public static final int wecollabrify_dialog_titlebar_text=0x7f050002;
        public static final int wecollabrify_toast_background=0x7f050009;
        public static final int wecollabrify_toast_border=0x7f05000a;
        public static final int wecollabrify_toast_text=0x7f05000b;
    }
    public static final class dimen {
        public static final int wecollabrify_button_border_thickness=0x7f060001;
        public static final int wecollabrify_button_corner_radius=0x7f060000;
        public static final int wecollabrify_button_padding_leftright=0x7f060002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020002;
    }
    public static final class id {
        public static final int customToastTV=0x7f0b0043;
        public static final int messageTV=0x7f0b002c;
        public static final int roundedRectangle=0x7f0b001f;
        public static final int toast_layout_root=0x7f0b0042;
        public static final int wecollabrify_alert_dialog_content_footer_divider_v=0x7f0b0050;
        public static final int wecollabrify_alert_dialog_content_ll=0x7f0b004f;
        public static final int wecollabrify_alert_dialog_footer_ll=0x7f0b0051;
        public static final int wecollabrify_alert_dialog_header_content_divider_v=0x7f0b004e;
        public static final int wecollabrify_alert_dialog_header_ll=0x7f0b004c;
        public static final int wecollabrify_alert_dialog_header_title_tv=0x7f0b004d;
        public static final int wecollabrify_alert_dialog_negative_button=0x7f0b0054;
        public static final int wecollabrify_alert_dialog_negative_neutral_divider_v=0x7f0b0055;
        public static final int wecollabrify_alert_dialog_neutral_button=0x7f0b0056;
        public static final int wecollabrify_alert_dialog_positive_button=0x7f0b0052;
        public static final int wecollabrify_alert_dialog_positive_negative_divider_v=0x7f0b0053;
        public static final int wecollabrify_alert_dialog_root_ll=0x7f0b004b;
    }
    public static final class layout {
        public static final int mydesk_apps_background_rounded_corners=0x7f03001c;
        public static final int mydesk_apps_custom_toast=0x7f03001e;
        public static final int mydesk_apps_dialog_content_message=0x7f03001f;
        public static final int wecollabrify_alert_view=0x7f030021;
        public static final int wecollabrify_button_text_color_default_black=0x7f030024;
        public static final int wecollabrify_button_text_color_default_white=0x7f030025;
        public static final int wecollabrify_toast_background=0x7f030027;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
