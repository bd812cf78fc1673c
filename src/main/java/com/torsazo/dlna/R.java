package com.torsazo.dlna;

public final class R {
    public static final class color {
        public static final int black = 0x7f060003;
        public static final int black_tips = 0x7f060007;
        public static final int black_trans = 0x7f060004;
        public static final int body_bg = 0x7f06000a;
        public static final int dark_gray = 0x7f06000d;
        public static final int goodblue = 0x7f060001;
        public static final int gray = 0x7f06000b;
        public static final int green_ok = 0x7f060008;
        public static final int help_dark = 0x7f060000;
        public static final int hoariness = 0x7f060005;
        public static final int light_gray = 0x7f06000c;
        public static final int orange = 0x7f060010;
        public static final int red = 0x7f060006;
        public static final int text_num_gray = 0x7f060013;
        public static final int text_title = 0x7f060014;
        public static final int titile_focus = 0x7f06000e;
        public static final int titile_normal = 0x7f06000f;
        public static final int transparent = 0x7f060012;
        public static final int transparent2 = 0x7f060011;
        public static final int white = 0x7f060002;
        public static final int yellow = 0x7f060009;
    }
    public static final class drawable {
        public static final int black = 0x7f0202ed;
        public static final int btn_toggle = 0x7f02003a;
        public static final int btn_toggle_bg = 0x7f02003b;
        public static final int cab_background_top_holo_dark = 0x7f02003d;
        public static final int ctrl_dlna_btn_background = 0x7f020082;
        public static final int darkgray = 0x7f0202ec;
        public static final int dlna_background = 0x7f02008a;
        public static final int dlna_mute_toggle_off = 0x7f02008b;
        public static final int dlna_mute_toggle_on = 0x7f02008c;
        public static final int list_dlna_item = 0x7f0200b6;
        public static final int panel_picture_frame_bg_focus_blue = 0x7f0200e4;
        public static final int progress_bg_holo_light = 0x7f02014b;
        public static final int progress_primary_holo_light = 0x7f02014f;
        public static final int progress_secondary_holo_light = 0x7f020151;
        public static final int seek_thumb_normal = 0x7f02021b;
        public static final int seek_thumb_pressed = 0x7f02021c;
        public static final int seek_thumb_selected = 0x7f02021d;
        public static final int seekbar_define_style = 0x7f02021e;
        public static final int seekbar_thumb = 0x7f020220;
        public static final int top_dlna_background_off = 0x7f020232;
        public static final int top_dlna_background_on = 0x7f020233;
        public static final int trans2 = 0x7f0202ef;
        public static final int transparent = 0x7f0202eb;
        public static final int white = 0x7f0202ee;
    }
    public static final class id {
        public static final int ContentListView = 0x7f0a0090;
        public static final int DMRItemText = 0x7f0a00d2;
        public static final int DMRListView = 0x7f0a00ca;
        public static final int control_dmr_textview = 0x7f0a00c9;
        public static final int listViewDevice = 0x7f0a015c;
        public static final int play_button_mute = 0x7f0a00d0;
        public static final int play_button_play_pause = 0x7f0a00ce;
        public static final int play_button_stop = 0x7f0a00cf;
        public static final int play_control_bar = 0x7f0a00cb;
        public static final int play_seekBar_progress = 0x7f0a00cc;
        public static final int play_seekBar_volume = 0x7f0a00d1;
        public static final int textView1 = 0x7f0a002f;
        public static final int toggleDlnaSwitch = 0x7f0a015b;
    }
    public static final class layout {
        public static final int contentlist = 0x7f03000e;
        public static final int dmrlist = 0x7f030026;
        public static final int dmrlistitem = 0x7f030027;
        public static final int main_dlna = 0x7f030056;
    }
    public static final class string {
        public static final int control_mute_off = 0x7f070005;
        public static final int control_mute_on = 0x7f070004;
        public static final int control_play = 0x7f070002;
        public static final int control_stop = 0x7f070003;
        public static final int dlna_switch_off = 0x7f070001;
        public static final int dlna_switch_on = 0x7f070000;
        public static final int tilte_dms_dialog = 0x7f070006;
        public static final int title_content_list_dialog = 0x7f070008;
        public static final int title_dmr_control_dialog = 0x7f070009;
        public static final int title_dmr_dialog = 0x7f070007;
    }
    public static final class style {
        public static final int AppTheme = 0x7f080000;
    }
}
