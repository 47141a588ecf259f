package com.sonyericsson.statusswitch;

public final class R {
    public static final class xml {
        public static final int widget=0x7f040000;
    }
    public static final class style {
        public static final int battery=0x7f060007;
        public static final int battery_image=0x7f060008;
        public static final int battery_text=0x7f060009;
        public static final int button=0x7f060002;
        public static final int disable_view=0x7f060004;
        public static final int divider=0x7f06000b;
        public static final int divider_bottom=0x7f06000d;
        public static final int divider_top=0x7f06000c;
        public static final int image=0x7f06000a;
        public static final int indicator=0x7f060003;
        public static final int progress_view=0x7f060005;
        public static final int row1=0x7f060000;
        public static final int row2=0x7f060001;
        public static final int widget_panel=0x7f060006;
    }
    public static final class string {
        public static final int statusswitch_strings_application_title_txt=0x7f050000;
        public static final int statusswitch_strings_roaming_txt=0x7f050001;
    }
    public static final class layout {
        public static final int widget_new=0x7f030000;
    }
    public static final class id {
        public static final int base_layout=0x7f070000;
        public static final int battery_image=0x7f070003;
        public static final int battery_text=0x7f070002;
        public static final int battery_view=0x7f070001;
        public static final int btn_bluetooth=0x7f07000a;
        public static final int btn_bluetooth_animation=0x7f07000b;
        public static final int btn_bluetooth_disabled=0x7f07000d;
        public static final int btn_flightmode=0x7f070006;
        public static final int btn_gps=0x7f070011;
        public static final int btn_roaming=0x7f070021;
        public static final int btn_sound=0x7f07001d;
        public static final int btn_wifi=0x7f070016;
        public static final int btn_wifi_animation=0x7f070017;
        public static final int btn_wifi_disabled=0x7f070019;
        public static final int divider_horisontal=0x7f070013;
        public static final int divider_vertical1=0x7f070008;
        public static final int divider_vertical2=0x7f07000f;
        public static final int divider_vertical3=0x7f07001b;
        public static final int divider_vertical4=0x7f07001f;
        public static final int power_indicator_bluetooth=0x7f07000e;
        public static final int power_indicator_flightmode=0x7f070007;
        public static final int power_indicator_gps=0x7f070012;
        public static final int power_indicator_roaming=0x7f070022;
        public static final int power_indicator_sound=0x7f07001e;
        public static final int power_indicator_wifi=0x7f07001a;
        public static final int progress_bluetooth=0x7f07000c;
        public static final int progress_wifi=0x7f070018;
        public static final int row1=0x7f070004;
        public static final int row2=0x7f070014;
        public static final int view_bluetooth=0x7f070009;
        public static final int view_flightmode=0x7f070005;
        public static final int view_gps=0x7f070010;
        public static final int view_roaming=0x7f070020;
        public static final int view_sound=0x7f07001c;
        public static final int view_wifi=0x7f070015;
    }
    public static final class drawable {
        public static final int button_bg=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int progress=0x7f020002;
        public static final int status_switch_battery005=0x7f020003;
        public static final int status_switch_battery010=0x7f020004;
        public static final int status_switch_battery015=0x7f020005;
        public static final int status_switch_battery020=0x7f020006;
        public static final int status_switch_battery030=0x7f020007;
        public static final int status_switch_battery040=0x7f020008;
        public static final int status_switch_battery050=0x7f020009;
        public static final int status_switch_battery060=0x7f02000a;
        public static final int status_switch_battery070=0x7f02000b;
        public static final int status_switch_battery080=0x7f02000c;
        public static final int status_switch_battery090=0x7f02000d;
        public static final int status_switch_battery100=0x7f02000e;
        public static final int status_switch_bg=0x7f02000f;
        public static final int status_switch_bt_off=0x7f020010;
        public static final int status_switch_bt_on=0x7f020011;
        public static final int status_switch_button_bg_pressed=0x7f020012;
        public static final int status_switch_disabled=0x7f020013;
        public static final int status_switch_divider_horizontal=0x7f020014;
        public static final int status_switch_divider_vertical_bottom=0x7f020015;
        public static final int status_switch_divider_vertical_top=0x7f020016;
        public static final int status_switch_flight_off=0x7f020017;
        public static final int status_switch_flight_on=0x7f020018;
        public static final int status_switch_gps_off=0x7f020019;
        public static final int status_switch_gps_on=0x7f02001a;
        public static final int status_switch_l1=0x7f02001b;
        public static final int status_switch_l2=0x7f02001c;
        public static final int status_switch_l3=0x7f02001d;
        public static final int status_switch_l4=0x7f02001e;
        public static final int status_switch_l5=0x7f02001f;
        public static final int status_switch_l6=0x7f020020;
        public static final int status_switch_percentage_bg=0x7f020021;
        public static final int status_switch_radio_button_off=0x7f020022;
        public static final int status_switch_radio_button_on=0x7f020023;
        public static final int status_switch_roam_off=0x7f020024;
        public static final int status_switch_roam_on=0x7f020025;
        public static final int status_switch_sound_off=0x7f020026;
        public static final int status_switch_sound_on=0x7f020027;
        public static final int status_switch_vibrate_off=0x7f020028;
        public static final int status_switch_vibrate_on=0x7f020029;
        public static final int status_switch_wifi_off=0x7f02002a;
        public static final int status_switch_wifi_on=0x7f02002b;
    }
    public static final class attr {
    }
}
