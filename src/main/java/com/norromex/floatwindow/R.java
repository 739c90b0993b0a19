package com.norromex.floatwindow;

public final class R {

    public static final class style {
        public static final int AppBaseTheme;
        public static final int AppTheme;

        static {
            AppBaseTheme = 2131492864;
            AppTheme = 2131492865;
        }
    }

    public static final class string {
        public static final int action_settings;
        public static final int app_name;
        public static final int float_notice = 2131165260;
        public static final int float_notice_open = 2131165261;
        public static final int go_now = 2131165263;
        public static final int hello_world;
        public static final int never_show_again;

        static {
            action_settings = 2131165241;
            app_name = 2131165245;
            hello_world = 2131165264;
            never_show_again = 2131165294;
        }
    }

    public static final class layout {
        public static final int activity_main;
        public static final int alert_float_window_notice;
        public static final int float_window_small;
        public static final int float_window_tab;

        static {
            activity_main = 2130903040;
            alert_float_window_notice = 2130903053;
            float_window_small = 2130903073;
            float_window_tab = 2130903074;
        }
    }

    public static final class id {
        public static final int btn_go_now = 2131558443;
        public static final int hint = 2131558442;
        public static final int icon = 2131558450;
        public static final int icon2 = 2131558489;
        public static final int icon3;
        public static final int icon4;
        public static final int small_window_layout;

        static {
            icon3 = 2131558490;
            icon4 = 2131558491;
            small_window_layout = 2131558488;
        }
    }

    public static final class drawable {
        public static final int float_notice_dialog_bg = 2130837609;
        public static final int float_notice_dialog_button_bg = 2130837610;
        public static final int float_notice_dialog_button_bg_normal = 2130837611;
        public static final int float_notice_dialog_button_bg_pressed = 2130837612;
        public static final int floaticon = 2130837613;
        public static final int floaticon2 = 2130837614;
        public static final int ic_launcher = 2130837653;
        public static final int icon_bubble_normal = 2130837658;
        public static final int icon_bubble_pressed = 2130837659;
        public static final int icon_show_normal = 2130837660;
        public static final int icon_show_pressed = 2130837661;
        public static final int icon_sound_normal = 2130837662;
        public static final int icon_sound_pressed = 2130837663;
        public static final int icon_xuan_normal = 2130837664;
        public static final int icon_xuan_pressed = 2130837665;
        public static final int install_bg_bubble = 2130837666;
        public static final int install_bg_show = 2130837667;
        public static final int install_bg_sound = 2130837668;
        public static final int install_bg_xuan = 2130837669;
        public static final int install_button_bg = 2130837670;
        public static final int selector_icon_bubble = 2130837767;
        public static final int selector_icon_show = 2130837768;
        public static final int selector_icon_sound = 2130837769;
        public static final int selector_icon_xuan = 2130837770;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin;
        public static final int activity_vertical_margin;

        static {
            activity_horizontal_margin = 2131230720;
            activity_vertical_margin = 2131230732;
        }
    }

    public static final class color {
        public static final int float_notice_text_btn = 2131361809;
        public static final int float_notice_text_hint = 2131361810;
    }
}
