package com.torsazo.sanping.phone;

public final class R {

    public static final class drawable {
        public static final int pc_icon_checkmark =0x7f0200fa;
       	public final static int pc_icon_collect_1; //收藏
		public final static int pc_icon_collect_2; //收藏

		public final static int pc_icon_login_1; //登录/注册
		public final static int pc_icon_login_2; //登录/注册

		public final static int pc_icon_order_1; //我的订单
		public final static int pc_icon_order_2; //我的订单

		public final static int pc_icon_playlist_1; //播放列表
		public final static int pc_icon_playlist_2; //播放列表

		public final static int pc_icon_scan_1; //扫一扫
		public final static int pc_icon_seen_1; //我看过的
		public final static int pc_icon_seen_2; //我看过的

		public final static int pc_icon_setup_1; //设置
		public final static int pc_icon_setup_2; //设置

		
		public final static int pc_pic_settings_theme_coke; //主题1
		public final static int pc_pic_settings_theme_fenta; //主题2
		public final static int pc_pic_settings_theme_sprite; //主题3
		
		
		public final static int pc_icon_pc_1; //pc
		public final static int pc_icon_pc_2; //pc
		
		public final static int pc_icon_help_1; //帮助
		public final static int pc_icon_help_2; //帮助
		
		public final static int pc_icon_feedback_1; //意见反馈
		
		public final static int personal_local_1; //本地媒体
		public final static int personal_local_2; //本地媒体
		
		public final static int pc_pic_userhead; //默认头像
		
		public static final int pc_icon_thelasttime=0x7f020114;
        public static final int pc_icon_registtime=0x7f02010c;
        public static final int pc_icon_accountid=0x7f0200f8;
        public static final int pc_icon_mybuy_1=0x7f020104;
        public static final int pc_icon_accountname=0x7f0200f9;
        public static final int pc_icon_accountbalance=0x7f0200f7;
        public static final int pc_icon_guanl=0x7f0200fe;
        public static final int pc_website_leshi;
        public static final int pc_icon_signature=0x7f020112;
        public static final int pc_icon_tel=0x7f020113;
        public static final int pc_icon_mail=0x7f020103;
        public static final int pc_icon_plus=0x7f02010b;
        
        public final static int pc_usepic_1;
        public final static int pc_usepic_2;
        
       /******************top 换肤 *********************/
		public final static int transparent = 0x7f0202eb; 
		
		public final static int trans2 = 0x7f0202ef; 

     

		

		
		public static final int play_button_bacesee=0x7f020124;
		
		
		public static final int play_bg_bottombar=0x7f020121;
        public static final int play_bg_sidebar=0x7f020122;
        public static final int play_bg_streaming=0x7f020123;
        
        public static final int play_button_back_1=0x7f020125;
        public static final int play_button_back_2=0x7f020126;
        public static final int play_button_epg_2=0x7f020128;
        public static final int play_button_fast_1=0x7f020129;
        public static final int play_button_fast_2=0x7f02012a;
        public static final int play_button_pause_1=0x7f02012b;
       
		
		
        public static final int player_fullscreen_1;
        public static final int player_fullscreen_2;
        
       
        
		public final static int tag_bg;

      public final static int search_bgbar_open;

		public final static int search_input_voice;

		public final static int search_button_search;

		public final static int score_star_1;

		public final static int score_star_2;
		
		public final static int triangle_up;
		public final static int triangle_down;
		
         /****** 遥控器*******/
		
		public final static int remote_icon_business_1 = 0x7f0201e9;

		public final static int remote_icon_business_2 = 0x7f0201ea;

		public final static int remote_icon_game_1 = 0x7f0201ed;

		public final static int remote_icon_game_2= 0x7f0201ee;

		public final static int remote_icon_gesture_1 = 0x7f0201ef;

		public final static int remote_icon_gesture_2= 0x7f0201f0;

		public final static int remote_icon_voice_1 = 0x7f0201f5;

		public final static int remote_icon_voice_2= 0x7f0201f6;

		public final static int remote_icon_touch_1 = 0x7f0201f3;

		public final static int remote_icon_touch_2= 0x7f0201f4;

		public final static int remote_icon_button_1 = 0x7f0201eb;

		public final static int remote_icon_button_2= 0x7f0201ec;
		
		public final static int remote_icon_station_1 = 0x7f0201f1;

		public final static int remote_icon_station_2 = 0x7f0201f2;

		public final static int remote_icon_bg = 0x7f0201e6;

		public final static int remote_icon_bg_arrow_down = 0x7f0201e7;

		public final static int remote_icon_bg_arrow_up = 0x7f0201e8;

		public final static int remote_inputtext_style = 0x7f0201f7;

		public final static int remote_touch_btn = 0x7f0201f8;

		public final static int remote_touch_click_0 = 0x7f0201f9;

		public final static int remote_touch_click_1 = 0x7f0201fa;

		public final static int remote_touch_click_2 = 0x7f0201fb;

		public final static int remote_touch_click_3 = 0x7f0201fc;

		public final static int remote_touch_click_4 = 0x7f0201fd;

		public final static int remote_touch_click_5 = 0x7f0201fe;

		public final static int remote_touch_down = 0x7f0201ff;

		public final static int remote_touch_msg1 = 0x7f020200;

		public final static int remote_touch_msg2 = 0x7f020201;

		public final static int remote_touch_up = 0x7f020202;

		public final static int remote_voice_btn_1 = 0x7f020203;

		public final static int remote_voice_btn_2 = 0x7f020204;

		public final static int remote_gesture_btn = 0x7f0201db;
		public final static int remote_gesture_down = 0x7f0201dc;
		public final static int remote_gesture_down_focus = 0x7f0201dd;
		public final static int remote_gesture_left = 0x7f0201de;
		public final static int remote_gesture_left_focus = 0x7f0201df;
		public final static int remote_gesture_msg1 = 0x7f0201e0;
		public final static int remote_gesture_msg2 = 0x7f0201e1;
		public final static int remote_gesture_right = 0x7f0201e2;
		public final static int remote_gesture_right_focus = 0x7f0201e3;
		public final static int remote_gesture_up = 0x7f0201e4;
		public final static int remote_gesture_up_focus = 0x7f0201e5;

        public static final int remote_btn_0=0x7f020161;
        public static final int remote_btn_1=0x7f020162;
        public static final int remote_btn_2=0x7f020163;
        public static final int remote_btn_3=0x7f020164;
        public static final int remote_btn_4=0x7f020165;
        public static final int remote_btn_5=0x7f020166;
        public static final int remote_btn_6=0x7f020167;
        public static final int remote_btn_7=0x7f020168;
        public static final int remote_btn_8=0x7f020169;
        public static final int remote_btn_9=0x7f02016a;
        public static final int remote_btn_back=0x7f02016b;
        public static final int remote_btn_back_dh=0x7f02016c;
        public static final int remote_btn_blue=0x7f02016d;
        public static final int remote_btn_ch_down=0x7f02016e;
        public static final int remote_btn_ch_up=0x7f02016f;
        public static final int remote_btn_companion=0x7f020170;
        public static final int remote_btn_down=0x7f020171;
        public static final int remote_btn_email=0x7f020172;
        public static final int remote_btn_exit=0x7f020173;
        public static final int remote_btn_exit_dh=0x7f020174;
        public static final int remote_btn_favourite=0x7f020175;
        public static final int remote_btn_green=0x7f020176;
        public static final int remote_btn_hash=0x7f020177;
        public static final int remote_btn_home=0x7f020178;
        public static final int remote_btn_home_dh=0x7f020179;
        public static final int remote_btn_info=0x7f02017a;
        public static final int remote_btn_left=0x7f02017b;
        public static final int remote_btn_menu=0x7f02017c;
        public static final int remote_btn_menu_dh=0x7f02017d;
        public static final int remote_btn_mute=0x7f02017e;
        public static final int remote_btn_ok=0x7f02017f;
        public static final int remote_btn_ok_dh=0x7f020180;
        public static final int remote_btn_red=0x7f020181;
        public static final int remote_btn_right=0x7f020182;
        public static final int remote_btn_star=0x7f020183;
        public static final int remote_btn_tv=0x7f020184;
        public static final int remote_btn_up=0x7f020185;
        public static final int remote_btn_voice=0x7f020186;
        public static final int remote_btn_vol_down=0x7f020187;
        public static final int remote_btn_vol_up=0x7f020188;
        public static final int remote_btn_yellow=0x7f020189;

        public static final int remote_button_arrowdown_1=0x7f02018a;
        public static final int remote_button_arrowdown_2=0x7f02018b;
        public static final int remote_button_arrowdown_2_dh=0x7f02018c;
        public static final int remote_button_arrowleft_1=0x7f02018d;
        public static final int remote_button_arrowleft_2=0x7f02018e;
        public static final int remote_button_arrowleft_2_dh=0x7f02018f;
        public static final int remote_button_arrowright_1=0x7f020190;
        public static final int remote_button_arrowright_2=0x7f020191;
        public static final int remote_button_arrowright_2_dh=0x7f020192;
        public static final int remote_button_arrowup_1=0x7f020193;
        public static final int remote_button_arrowup_2=0x7f020194;
        public static final int remote_button_arrowup_2_dh=0x7f020195;
        public static final int remote_button_channelnext_1=0x7f020196;
        public static final int remote_button_channelnext_2=0x7f020197;
        public static final int remote_button_channelprevious_1=0x7f020198;
        public static final int remote_button_channelprevious_2=0x7f020199;
        public static final int remote_button_colorblue=0x7f02019a;
        public static final int remote_button_colorgreen=0x7f02019b;
        public static final int remote_button_colorred=0x7f02019c;
        public static final int remote_button_coloryellow=0x7f02019d;
        public static final int remote_button_email_1=0x7f02019e;
        public static final int remote_button_email_2=0x7f02019f;
        public static final int remote_button_exit_1=0x7f0201a0;
        public static final int remote_button_exit_1_dh=0x7f0201a1;
        public static final int remote_button_exit_2=0x7f0201a2;
        public static final int remote_button_exit_2_dh=0x7f0201a3;
        public static final int remote_button_favourite_1=0x7f0201a4;
        public static final int remote_button_favourite_2=0x7f0201a5;
        public static final int remote_button_home_1=0x7f0201a6;
        public static final int remote_button_home_1_dh=0x7f0201a7;
        public static final int remote_button_home_2=0x7f0201a8;
        public static final int remote_button_home_2_dh=0x7f0201a9;
        public static final int remote_button_information_1=0x7f0201aa;
        public static final int remote_button_information_2=0x7f0201ab;
        public static final int remote_button_line=0x7f0201ac;
        public static final int remote_button_menu_1=0x7f0201ad;
        public static final int remote_button_menu_1_dh=0x7f0201ae;
        public static final int remote_button_menu_2=0x7f0201af;
        public static final int remote_button_menu_2_dh=0x7f0201b0;
        public static final int remote_button_mute_1=0x7f0201b1;
        public static final int remote_button_mute_2=0x7f0201b2;
        public static final int remote_button_normal_dh=0x7f0201b3;
        public static final int remote_button_number0_1=0x7f0201b4;
        public static final int remote_button_number0_2=0x7f0201b5;
        public static final int remote_button_number1_1=0x7f0201b6;
        public static final int remote_button_number1_2=0x7f0201b7;
        public static final int remote_button_number2_1=0x7f0201b8;
        public static final int remote_button_number2_2=0x7f0201b9;
        public static final int remote_button_number3_1=0x7f0201ba;
        public static final int remote_button_number3_2=0x7f0201bb;
        public static final int remote_button_number4_1=0x7f0201bc;
        public static final int remote_button_number4_2=0x7f0201bd;
        public static final int remote_button_number5_1=0x7f0201be;
        public static final int remote_button_number5_2=0x7f0201bf;
        public static final int remote_button_number6_1=0x7f0201c0;
        public static final int remote_button_number6_2=0x7f0201c1;
        public static final int remote_button_number7_1=0x7f0201c2;
        public static final int remote_button_number7_2=0x7f0201c3;
        public static final int remote_button_number8_1=0x7f0201c4;
        public static final int remote_button_number8_2=0x7f0201c5;
        public static final int remote_button_number9_1=0x7f0201c6;
        public static final int remote_button_number9_2=0x7f0201c7;
        public static final int remote_button_numberj_1=0x7f0201c8;
        public static final int remote_button_numberj_2=0x7f0201c9;
        public static final int remote_button_numberx_1=0x7f0201ca;
        public static final int remote_button_numberx_2=0x7f0201cb;
        public static final int remote_button_ok_1=0x7f0201cc;
        public static final int remote_button_ok_1_dh=0x7f0201cd;
        public static final int remote_button_ok_2=0x7f0201ce;
        public static final int remote_button_ok_2_dh=0x7f0201cf;
        public static final int remote_button_return_1=0x7f0201d0;
        public static final int remote_button_return_1_dh=0x7f0201d1;
        public static final int remote_button_return_2=0x7f0201d2;
        public static final int remote_button_return_2_dh=0x7f0201d3;
        public static final int remote_button_send=0x7f0201d4;
        public static final int remote_button_tv_1=0x7f0201d5;
        public static final int remote_button_tv_2=0x7f0201d6;
        public static final int remote_button_volumedecrease_1=0x7f0201d7;
        public static final int remote_button_volumedecrease_2=0x7f0201d8;
        public static final int remote_button_volumeincrease_1=0x7f0201d9;
        public static final int remote_button_volumeincrease_2=0x7f0201da;
		
		/**************通用***********/

		public final static int progress_horizontal = 0x7f02014c;

		public final static int progressbar_indeterminate_1 = 0x7f020152;

		public final static int progressbar_indeterminate_2 = 0x7f020153;

		public final static int progressbar_indeterminate_3 = 0x7f020154;

		public final static int progressbar_indeterminate_4 = 0x7f020155;

		public final static int progressbar_indeterminate_5 = 0x7f020156;

		public final static int progressbar_indeterminate_6 = 0x7f020157;
		
		public final static int progressbar_indeterminate_7 = 0x7f020158;

		public final static int progressbar_indeterminate_8 = 0x7f020159;
		
		public final static int progress_bg_holo_light= 0x7f02014b;

		public final static int result_icon_fail = 0x7f020205;

		public final static int result_icon_success = 0x7f020206;

		public final static int result_info_bg = 0x7f020207;

		public final static int scanline = 0x7f02020b;

		public final static int search_bg_backinput = 0x7f02020e;

		public final static int search_button_pulldown = 0x7f020210;

		public final static int search_button_pullup = 0x7f020211;

		public final static int search_icon_mike = 0x7f020213;

		public final static int search_icon_search = 0x7f020214;

		public final static int search_input_search = 0x7f020215;

		public final static int search_titlepic_live_focus = 0x7f020217;

		public final static int search_titlepic_live_normal = 0x7f020218;

		public final static int search_titlepic_ondemand_focus = 0x7f020219;

		public final static int search_titlepic_ondemand_normal = 0x7f02021a;
		
	   /*****************VOD******************/

		public final static int play__button_voice_1;

		public final static int play__button_voice_2;

		public final static int play_arrow = 0x7f020120;

		public final static int play_button_epg_1 = 0x7f020127;

		public final static int play_button_pause_2;

		public final static int play_button_play_1;

		public final static int play_button_play_2;
		

		public final static int play_buttonicon_epg_1 = 0x7f02012f;
		
		public final static int play_sidebar_auto_1 = 0x7f020135;

		public final static int play_family_triangle = 0x7f020130;

		public final static int play_family_triangle_selected = 0x7f020131;

		public final static int play_head_titlebg = 0x7f020132;

		public final static int play_planned_speed_metal = 0x7f020133;

		public final static int play_play__bg_voicebar = 0x7f020134;

		public final static int play_sidebar_cutscreen_1 = 0x7f020136;

		public final static int play_sidebar_cutscreen_2 = 0x7f020137;

		public final static int play_sidebar_hand_1 = 0x7f020138;

		
		public final static int play_sidebar_help_1 = 0x7f020139;

		public final static int play_sidebar_help_2 = 0x7f02013a;

		public final static int play_sidebar_pullscreen_1 = 0x7f02013b;

		public final static int play_sidebar_pullscreen_2 = 0x7f02013c;

		public final static int play_sidebar_selection_1 = 0x7f02013d;

		public final static int play_sidebar_selection_2 = 0x7f02013e;

		public final static int play_sidebar_shoot_1 = 0x7f02013f;

		public final static int play_sidebar_shoot_2 = 0x7f020140;

		public final static int play_sidebar_throwpic_1 = 0x7f020141;

		public final static int play_sidebar_throwpic_2 = 0x7f020142;
		
		/***********360  LIVE VOD**********************/
		public final static int player_bar_bg = 0x7f020143;

		public final static int player_live_help = 0x7f020146;

		public final static int player_live_help_pad = 0x7f020147;

		public final static int player_vod_help = 0x7f020148;

		public final static int player_vod_help_pad = 0x7f020149;

		public final static int progress_bg = 0x7f02014a;

		public final static int progress_indeterminate_horizontal = 0x7f02014d;

		public final static int progress_secondary_holo_light = 0x7f020151;

		public final static int progress_secondary = 0x7f020150;

		public final static int progress_primary_holo_light = 0x7f02014f;

		public final static int progress_primary = 0x7f02014e;
        
       
       
        public static final int rightbtn_background_style=0x7f020208;
        public static final int round_button_cancel_style=0x7f020209;
        public static final int round_button_style=0x7f02020a;
        public static final int seekbar_define_style=0x7f02021e;
        public static final int seekbar_style=0x7f02021f;
        public static final int seek_thumb_normal=0x7f02021b;
        public static final int seek_thumb_pressed=0x7f02021c;
        public static final int seek_thumb_selected=0x7f02021d;
        public static final int seekbar_thumb=0x7f020220;
        
        public static final int share_icon_tv=0x7f020229;
        public static final int share_transparent=0x7f02022a;

        public static final int shake_umeng_socialize_close=0x7f020221;
        public static final int shake_umeng_socialize_close_button_style=0x7f020222;
        public static final int shake_umeng_socialize_close_pressed=0x7f020223;
        public static final int shake_umeng_socialize_edittext_corner=0x7f020224;
        public static final int shake_umeng_socialize_imgview_border=0x7f020225;
        public static final int shake_umeng_socialize_preview_edit_corners_style=0x7f020226;
        public static final int shake_umeng_socialize_shake_layout_corner=0x7f020227;
        public static final int shake_umeng_socialize_share_btn_style=0x7f020228;
        
        public static final int regbg3=0x7f02015f;
        public static final int radio_location=0x7f02015e;
        public static final int remind_point=0x7f020160;
	    
	    public static final int quality_bg=0x7f02015a;
	    public static final int quality_bg_bottom=0x7f02015b;
	    public static final int quality_bg_center=0x7f02015c;
	    public static final int quality_bg_top=0x7f02015d;
	    
	    
	    public static final int trans_bg=0x7f020234;
        
        public static final int slider=0x7f02022b;
        public static final int slider_category_btn_focus_0=0x7f02022c;
        public static final int slider_shape=0x7f02022d;
        
        public static final int smallx=0x7f02022e;
        
        public static final int star=0x7f02022f;
        public static final int star_focus=0x7f020230;

        public static final int top_dlna_background_off=0x7f020232;
        public static final int top_dlna_background_on=0x7f020233;
        
        public static final int umeng_socialize_action_back=0x7f020237;
        public static final int umeng_socialize_action_back_normal=0x7f020238;
        public static final int umeng_socialize_action_back_selected=0x7f020239;
        public static final int umeng_socialize_action_comment_normal=0x7f02023a;
        public static final int umeng_socialize_action_comment_selected=0x7f02023b;
        public static final int umeng_socialize_action_like=0x7f02023d;
        public static final int umeng_socialize_action_personal_icon=0x7f02023e;
        public static final int umeng_socialize_action_personal_normal=0x7f02023f;
        public static final int umeng_socialize_action_personal_selected=0x7f020240;
        
        public static final int umeng_socialize_action_share_icon=0x7f020241;
        public static final int umeng_socialize_action_share_normal=0x7f020242;
        public static final int umeng_socialize_action_share_selected=0x7f020243;
        public static final int umeng_socialize_action_unlike=0x7f020244;
        public static final int umeng_socialize_action_item_bg=0x7f02023c;
        public static final int umeng_socialize_actionbar_bg=0x7f020245;
        public static final int umeng_socialize_at_button=0x7f020246;
        public static final int umeng_socialize_at_normal=0x7f020248;
        public static final int umeng_socialize_at_search_bg=0x7f020249;
        public static final int umeng_socialize_at_selected=0x7f02024a;
        public static final int umeng_socialize_at_label_bg=0x7f020247;
        public static final int umeng_socialize_bind_bg=0x7f02024b;
        public static final int umeng_socialize_bind_bt=0x7f02024c;
        public static final int umeng_socialize_bind_select_bg=0x7f02024d;
        public static final int umeng_socialize_button_blue=0x7f02024e;
        public static final int umeng_socialize_button_grey=0x7f02024f;
        public static final int umeng_socialize_button_grey_blue=0x7f020250;
        public static final int umeng_socialize_button_login=0x7f020251;
        public static final int umeng_socialize_button_login_normal=0x7f020252;
        public static final int umeng_socialize_button_login_pressed=0x7f020253;
        public static final int umeng_socialize_button_red_blue=0x7f020255;
        public static final int umeng_socialize_button_red=0x7f020254;
        public static final int umeng_socialize_button_white=0x7f020256;
        public static final int umeng_socialize_button_white_blue=0x7f020257;
        public static final int umeng_socialize_checked=0x7f020258;
        public static final int umeng_socialize_comment_bg=0x7f020259;
        public static final int umeng_socialize_comment_icon=0x7f02025a;
        public static final int umeng_socialize_comment_item_bg_shape=0x7f02025b;
        public static final int umeng_socialize_comment_normal=0x7f02025c;
        public static final int umeng_socialize_comment_selected=0x7f02025d;
        public static final int umeng_socialize_commnet_header_bg=0x7f02025e;
        public static final int umeng_socialize_default_avatar=0x7f02025f;
        public static final int umeng_socialize_divider_line=0x7f020260;
        public static final int umeng_socialize_douban_off=0x7f020261;
        public static final int umeng_socialize_douban_on=0x7f020262;
        public static final int umeng_socialize_facebook=0x7f020263;
        public static final int umeng_socialize_facebook_close=0x7f020264;
        public static final int umeng_socialize_facebook_off=0x7f020265;
        public static final int umeng_socialize_fetch_image=0x7f020266;
        public static final int umeng_socialize_fetch_image_disabled=0x7f020267;
        public static final int umeng_socialize_fetch_location=0x7f020268;
        public static final int umeng_socialize_fetch_location_disabled=0x7f020269;
        public static final int umeng_socialize_follow_check=0x7f02026a;
        public static final int umeng_socialize_follow_off=0x7f02026b;
        public static final int umeng_socialize_follow_on=0x7f02026c;
        public static final int umeng_socialize_gmail=0x7f02026d;
        public static final int umeng_socialize_gmail_off=0x7f02026e;
        public static final int umeng_socialize_google=0x7f02026f;
        public static final int umeng_socialize_google_off=0x7f020270;
        public static final int umeng_socialize_input_bar=0x7f020271;
        public static final int umeng_socialize_instagram_off=0x7f020272;
        public static final int umeng_socialize_instagram_on=0x7f020273;
        public static final int umeng_socialize_laiwang=0x7f020274;
        public static final int umeng_socialize_laiwang_dynamic=0x7f020275;
        public static final int umeng_socialize_laiwang_dynamic_gray=0x7f020276;
        public static final int umeng_socialize_laiwang_gray=0x7f020277;
        public static final int umeng_socialize_light_bar_bg=0x7f020278;
        public static final int umeng_socialize_light_bar_bg_pad=0x7f020279;
        public static final int umeng_socialize_location_ic=0x7f02027b;
        public static final int umeng_socialize_location_grey=0x7f02027a;
        public static final int umeng_socialize_location_off=0x7f02027d;
        public static final int umeng_socialize_location_on=0x7f02027e;
        public static final int umeng_socialize_location_mark=0x7f02027c;
        public static final int umeng_socialize_nav_bar_bg=0x7f02027f;
        public static final int umeng_socialize_nav_bar_bg_pad=0x7f020280;
        public static final int umeng_socialize_oauth_check=0x7f020281;
        public static final int umeng_socialize_oauth_check_off=0x7f020282;
        public static final int umeng_socialize_oauth_check_on=0x7f020283;
        public static final int umeng_socialize_pulltorefresh_arrow=0x7f020284;
        public static final int umeng_socialize_pv=0x7f020285;
        public static final int umeng_socialize_qq_login=0x7f020286;
        public static final int umeng_socialize_qq_off=0x7f020287;
        public static final int umeng_socialize_qq_on=0x7f020288;

        public static final int umeng_socialize_qzone_on=0x7f02028a;
        public static final int umeng_socialize_refersh=0x7f02028b;
        public static final int umeng_socialize_renren_off=0x7f02028c;
        public static final int umeng_socialize_renren_on=0x7f02028d;
        public static final int umeng_socialize_search_icon=0x7f02028e;
        
        public static final int umeng_socialize_qzone_off=0x7f020289;
    }
}
