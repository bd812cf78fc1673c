package com.torsazo.ivideo;

public final class R {
  public static final class attr {
    /** Reference to a drawable resource to use as the background
        of the button. */
    public static final int draw_down=0x7f010000;
    /** Reference to a drawable resource to use as the background
        of the button. */
    public static final int draw_focus=0x7f010002;
    /** Specifies the color of the button's text string. */
    public static final int text=0x7f010001;
  }
  public static final class color {
    public static final int bg_color=0x7f060065;
    public static final int bgcolor_0=0x7f060043;
    public static final int bgcolor_1=0x7f060044;
    public static final int bgcolor_10=0x7f06004d;
    public static final int bgcolor_11=0x7f06004e;
    public static final int bgcolor_2=0x7f060045;
    public static final int bgcolor_3=0x7f060046;
    public static final int bgcolor_4=0x7f060047;
    public static final int bgcolor_5=0x7f060048;
    public static final int bgcolor_6=0x7f060049;
    public static final int bgcolor_7=0x7f06004a;
    public static final int bgcolor_8=0x7f06004b;
    public static final int bgcolor_9=0x7f06004c;
    public static final int bgcolor_text=0x7f060064;
    public static final int black=0x7f060003;
    public static final int blue=0x7f060085;
    public static final int color_bg_1=0x7f060063;
    public static final int contents_text=0x7f060066;
    public static final int encode_view=0x7f060067;
    public static final int function_center_menu_not_selected=0x7f060080;
    public static final int function_center_menu_selected=0x7f06007f;
    public static final int grgray=0x7f06007e;
    public static final int header=0x7f06007d;
    public static final int help_button_view=0x7f060068;
    public static final int help_view=0x7f060069;
    public static final int history_check_not_selected=0x7f060082;
    public static final int history_check_not_selected2=0x7f060083;
    public static final int history_check_selected=0x7f060081;
    public static final int othercolor_1_a=0x7f06004f;
    public static final int othercolor_1_b=0x7f060050;
    public static final int othercolor_2_a=0x7f060051;
    public static final int othercolor_2_b=0x7f060052;
    public static final int othercolor_3=0x7f060053;
    public static final int othercolor_4=0x7f060054;
    public static final int othercolor_5=0x7f060055;
    public static final int othercolor_6=0x7f060056;
    public static final int possible_result_points=0x7f06006a;
    public static final int result_image_border=0x7f06006b;
    public static final int result_minor_text=0x7f06006c;
    public static final int result_points=0x7f06006d;
    public static final int result_text=0x7f06006e;
    public static final int result_view=0x7f06006f;
    public static final int sbc_header_text=0x7f060070;
    public static final int sbc_header_view=0x7f060071;
    public static final int sbc_layout_view=0x7f060073;
    public static final int sbc_list_item=0x7f060072;
    public static final int sbc_page_number_text=0x7f060074;
    public static final int sbc_snippet_text=0x7f060075;
    public static final int send=0x7f060084;
    public static final int share_black=0x7f06003e;
    public static final int share_color_bg_1=0x7f060022;
    public static final int share_color_bg_2=0x7f060023;
    public static final int share_color_bg_3=0x7f060024;
    public static final int share_color_bg_txt_1=0x7f06002b;
    public static final int share_color_bg_txt_2=0x7f06002c;
    public static final int share_color_bg_txt_3=0x7f06002d;
    public static final int share_color_bg_txt_4=0x7f06002e;
    public static final int share_color_bg_txt_5=0x7f06002f;
    public static final int share_color_button_txt_1=0x7f060035;
    public static final int share_color_button_txt_2=0x7f060036;
    public static final int share_color_button_txt_3=0x7f060037;
    public static final int share_color_button_txt_4=0x7f060038;
    public static final int share_color_indextitle_txt=0x7f060030;
    public static final int share_color_input_txt_1=0x7f060039;
    public static final int share_color_input_txt_2=0x7f06003a;
    public static final int share_color_other_1=0x7f06003b;
    public static final int share_color_other_2=0x7f06003c;
    public static final int share_color_other_3=0x7f06003d;
    public static final int share_color_pic_txt_1=0x7f060025;
    public static final int share_color_pic_txt_2=0x7f060026;
    public static final int share_color_pic_txt_3=0x7f060027;
    public static final int share_color_play_txt=0x7f06002a;
    public static final int share_color_popinput_txt=0x7f060029;
    public static final int share_color_poptitle_txt=0x7f060028;
    public static final int share_color_title_txt_1=0x7f060031;
    public static final int share_color_title_txt_2=0x7f060032;
    public static final int share_color_title_txt_3=0x7f060033;
    public static final int share_color_title_txt_4=0x7f060034;
    public static final int share_pad_color_txt_1=0x7f060040;
    public static final int share_pad_color_txt_2=0x7f060041;
    public static final int share_pad_color_txt_3=0x7f060042;
    public static final int share_text=0x7f060076;
    public static final int share_transparent=0x7f06003f;
    public static final int share_view=0x7f060077;
    public static final int status_text=0x7f060079;
    public static final int status_view=0x7f060078;
    public static final int textcolor_1=0x7f060057;
    public static final int textcolor_10=0x7f060060;
    public static final int textcolor_11=0x7f060061;
    public static final int textcolor_12=0x7f060062;
    public static final int textcolor_2=0x7f060058;
    public static final int textcolor_3=0x7f060059;
    public static final int textcolor_4=0x7f06005a;
    public static final int textcolor_5=0x7f06005b;
    public static final int textcolor_6=0x7f06005c;
    public static final int textcolor_7=0x7f06005d;
    public static final int textcolor_8=0x7f06005e;
    public static final int textcolor_9=0x7f06005f;
    public static final int transparent=0x7f060012;
    public static final int viewfinder_frame=0x7f06007a;
    public static final int viewfinder_laser=0x7f06007b;
    public static final int viewfinder_mask=0x7f06007c;
    public static final int white=0x7f060002;
  }
  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f090003;
  }
  public static final class drawable {
    public static final int alert_dialog_icon=0x7f020000;
    public static final int arrow_forward=0x7f020001;
    public static final int arrow_rewind=0x7f020002;
    public static final int bg_alert=0x7f020004;
    public static final int bg_bitrate=0x7f020005;
    public static final int bg_center_shape=0x7f020006;
    public static final int bg_left_shape=0x7f02000a;
    public static final int bg_player_footer=0x7f02000f;
    public static final int bg_player_header=0x7f020010;
    public static final int bg_player_more_1=0x7f020011;
    public static final int bg_player_more_2=0x7f020012;
    public static final int bg_player_right=0x7f020013;
    public static final int bg_right_shape=0x7f020015;
    public static final int bg_seekbar=0x7f020017;
    public static final int brightness=0x7f02001b;
    public static final int btn_bg_ok=0x7f020021;
    public static final int btn_cancel=0x7f020027;
    public static final int btn_info=0x7f020029;
    public static final int btn_left=0x7f02002a;
    public static final int btn_lock=0x7f02002b;
    public static final int btn_ok=0x7f02002c;
    public static final int btn_player_backword=0x7f02002d;
    public static final int btn_player_fastword=0x7f02002e;
    public static final int btn_player_pause=0x7f020030;
    public static final int btn_player_play=0x7f020031;
    public static final int btn_pull=0x7f020033;
    public static final int btn_push=0x7f020034;
    public static final int btn_right=0x7f020035;
    public static final int btn_select=0x7f020038;
    public static final int catogery_background=0x7f02003e;
    public static final int checkbox_style=0x7f02003f;
    public static final int commen_button_back=0x7f020042;
    public static final int commen_button_backview=0x7f020043;
    public static final int commen_button_backview_2=0x7f020044;
    public static final int commen_button_live=0x7f020047;
    public static final int commen_button_live_1=0x7f020048;
    public static final int commen_button_schedul=0x7f02004d;
    public static final int commen_button_scheduled=0x7f02004e;
    public static final int commen_button_timeshift=0x7f02004f;
    public static final int commen_button_timeshift_2=0x7f020050;
    public static final int commen_icon_laptop=0x7f020055;
    public static final int commen_icon_laptop_2=0x7f020056;
    public static final int commen_icon_pad=0x7f020057;
    public static final int commen_icon_pad_2=0x7f020058;
    public static final int commen_icon_phone=0x7f020059;
    public static final int commen_icon_phone_2=0x7f02005a;
    public static final int commen_icon_tv=0x7f02005d;
    public static final int commen_icon_tv_2=0x7f02005e;
    public static final int common_default_channel_logo=0x7f02006e;
    public static final int common_default_vod_poster=0x7f02006f;
    public static final int common_pop_btn_cancel=0x7f02007c;
    public static final int common_pop_btn_confirm=0x7f02007d;
    public static final int controlbar_bg_repeat=0x7f020081;
    public static final int dash_line=0x7f020084;
    public static final int dialog_background_style=0x7f020086;
    public static final int dialog_bg_sharescreen_select=0x7f020088;
    public static final int dlg_bg_videoads=0x7f020089;
    public static final int dot=0x7f02008d;
    public static final int episode_remind_point=0x7f02008e;
    public static final int forbid=0x7f02008f;
    public static final int home_gray_point=0x7f020092;
    public static final int home_white_point=0x7f020096;
    public static final int ic_launcher=0x7f020097;
    public static final int ic_update=0x7f020098;
    public static final int icon_tv_masterbedroom_1=0x7f0200a2;
    public static final int icon_tv_masterbedroom_2=0x7f0200a3;
    public static final int icon_tv_masterbedroom_3=0x7f0200a4;
    public static final int icon_tv_meeting_1=0x7f0200a5;
    public static final int icon_tv_meeting_2=0x7f0200a6;
    public static final int icon_tv_meeting_3=0x7f0200a7;
    public static final int icon_tv_office_1=0x7f0200a8;
    public static final int icon_tv_office_2=0x7f0200a9;
    public static final int icon_tv_office_3=0x7f0200aa;
    public static final int icon_tv_secondbedroom_1=0x7f0200ab;
    public static final int icon_tv_secondbedroom_2=0x7f0200ac;
    public static final int icon_tv_secondbedroom_3=0x7f0200ad;
    public static final int icon_tv_sofa_1=0x7f0200ae;
    public static final int icon_tv_sofa_2=0x7f0200af;
    public static final int icon_tv_sofa_3=0x7f0200b0;
    public static final int icon_tv_study_1=0x7f0200b1;
    public static final int icon_tv_study_2=0x7f0200b2;
    public static final int icon_tv_study_3=0x7f0200b3;
    /**  最左边圆角对话框样式  */
    public static final int leftbtn_background_style=0x7f0200b4;
    public static final int live_bg_classification_a=0x7f0200b8;
    public static final int live_bg_classification_b=0x7f0200b9;
    public static final int live_bg_classification_collected_c=0x7f0200ba;
    public static final int live_btn_live_1=0x7f0200bb;
    public static final int lock=0x7f0200ca;
    public static final int pc_button_nosingle=0x7f0200ea;
    public static final int pc_button_nosingle_yes=0x7f0200eb;
    /**
     * 账户余额OTT对应的图片资源
     */
    public static final int pc_icon_accountbalance=0x7f0200f7;
    /**
     * 账户Id OTT对应的图片资源
     */
    public static final int pc_icon_accountid=0x7f0200f8;
    /**
     * 账户名称 OTT对应的图片
     */
    public static final int pc_icon_accountname=0x7f0200f9;
    public static final int play__button_voice_1=0x7f02011e;
    public static final int play__button_voice_2=0x7f02011f;
    public static final int play_arrow=0x7f020120;
    public static final int play_bg_bottombar=0x7f020121;
    public static final int play_bg_sidebar=0x7f020122;
    public static final int play_bg_streaming=0x7f020123;
    public static final int play_button_bacesee=0x7f020124;
    public static final int play_button_back_1=0x7f020125;
    public static final int play_button_back_2=0x7f020126;
    public static final int play_button_epg_1=0x7f020127;
    public static final int play_button_epg_2=0x7f020128;
    public static final int play_button_fast_1=0x7f020129;
    public static final int play_button_fast_2=0x7f02012a;
    public static final int play_button_pause_1=0x7f02012b;
    public static final int play_button_pause_2=0x7f02012c;
    public static final int play_button_play_1=0x7f02012d;
    public static final int play_button_play_2=0x7f02012e;
    public static final int play_buttonicon_epg_1=0x7f02012f;
    public static final int play_family_triangle=0x7f020130;
    public static final int play_family_triangle_selected=0x7f020131;
    public static final int play_head_titlebg=0x7f020132;
    public static final int play_planned_speed_metal=0x7f020133;
    public static final int play_play__bg_voicebar=0x7f020134;
    public static final int play_sidebar_cutscreen_1=0x7f020136;
    public static final int play_sidebar_cutscreen_2=0x7f020137;
    public static final int play_sidebar_help_1=0x7f020139;
    public static final int play_sidebar_help_2=0x7f02013a;
    public static final int play_sidebar_pullscreen_1=0x7f02013b;
    public static final int play_sidebar_pullscreen_2=0x7f02013c;
    public static final int play_sidebar_selection_1=0x7f02013d;
    public static final int play_sidebar_selection_2=0x7f02013e;
    public static final int player_bar_bg=0x7f020143;
    public static final int player_fullscreen_1=0x7f020144;
    public static final int player_fullscreen_2=0x7f020145;
    public static final int player_live_help=0x7f020146;
    public static final int player_live_help_pad=0x7f020147;
    public static final int player_vod_help=0x7f020148;
    public static final int player_vod_help_pad=0x7f020149;
    public static final int quality_bg=0x7f02015a;
    public static final int quality_bg_bottom=0x7f02015b;
    public static final int quality_bg_center=0x7f02015c;
    public static final int quality_bg_top=0x7f02015d;
    /**  最右边圆角对话框样式 */
    public static final int rightbtn_background_style=0x7f020208;
    public static final int scanline=0x7f02020b;
    public static final int seekbar_style=0x7f02021f;
    public static final int share_icon_tv=0x7f020229;
    public static final int share_transparent=0x7f02022a;
    public static final int slider=0x7f02022b;
    public static final int slider_category_btn_focus_0=0x7f02022c;
    public static final int slider_shape=0x7f02022d;
    public static final int trans_bg=0x7f020234;
    public static final int vertical_seekbar_style=0x7f0202c8;
    public static final int vod_button_episode_android=0x7f0202d2;
    public static final int volume_1=0x7f0202e2;
    public static final int volume_2=0x7f0202e3;
    public static final int zxing_header_bg=0x7f0202ea;
  }
  public static final class id {
    public static final int Brightness_ProgressBar=0x7f0a0365;
    public static final int Brightness_ProgressBar_Iv1=0x7f0a0366;
    public static final int Brightness_ProgressBar_Iv10=0x7f0a036f;
    public static final int Brightness_ProgressBar_Iv2=0x7f0a0367;
    public static final int Brightness_ProgressBar_Iv3=0x7f0a0368;
    public static final int Brightness_ProgressBar_Iv4=0x7f0a0369;
    public static final int Brightness_ProgressBar_Iv5=0x7f0a036a;
    public static final int Brightness_ProgressBar_Iv6=0x7f0a036b;
    public static final int Brightness_ProgressBar_Iv7=0x7f0a036c;
    public static final int Brightness_ProgressBar_Iv8=0x7f0a036d;
    public static final int Brightness_ProgressBar_Iv9=0x7f0a036e;
    public static final int Brightness_imageView1=0x7f0a0364;
    public static final int Brightness_ll=0x7f0a0363;
    public static final int FastForwardOrRewind_cancel_imageView1=0x7f0a0361;
    public static final int FastForwardOrRewind_cancel_ll=0x7f0a0360;
    public static final int FastForwardOrRewind_cancel_textView3=0x7f0a0362;
    public static final int FastForwardOrRewind_imageView1=0x7f0a0359;
    public static final int FastForwardOrRewind_ll=0x7f0a0358;
    public static final int FastForwardOrRewind_seekBar1=0x7f0a035f;
    public static final int FastForwardOrRewind_textView1=0x7f0a035b;
    public static final int FastForwardOrRewind_textView11=0x7f0a035c;
    public static final int FastForwardOrRewind_textView2=0x7f0a035d;
    public static final int FastForwardOrRewind_textView3=0x7f0a035e;
    public static final int FastForwardOrRewind_time_ll=0x7f0a035a;
    public static final int RelativeLayout1=0x7f0a0047;
    public static final int advertisementImage=0x7f0a0372;
    public static final int advertisementImage1=0x7f0a0376;
    public static final int auto_focus=0x7f0a0004;
    /**  顶部 返回按钮  */
    public static final int btnBack=0x7f0a016e;
    /**  自动  */
    public static final int btnBirateAuto=0x7f0a0046;
    /**  码率 按钮  */
    public static final int btnBitrate=0x7f0a01a6;
    public static final int btnBitrateHD=0x7f0a0044;
    public static final int btnBitrateSD=0x7f0a0043;
    public static final int btnBitrateSPD=0x7f0a0045;
    /**  流畅  */
    public static final int btnBitrateSmooth=0x7f0a0042;
    public static final int btnCancel=0x7f0a0068;
    /**  EPG 按钮  */
    public static final int btnEpgFooter=0x7f0a0116;
    public static final int btnEpsode=0x7f0a01b9;
    public static final int btnLock=0x7f0a01ab;
    public static final int btnOK=0x7f0a0093;
    public static final int btnOk=0x7f0a0067;
    public static final int btnScale=0x7f0a01a5;
    public static final int btn_add_qrcode=0x7f0a03c8;
    /**  本地播放按钮  */
    public static final int btn_local_play=0x7f0a00bd;
    public static final int btn_scan_barcode=0x7f0a03c5;
    public static final int chkAutoLogin=0x7f0a00a5;
    public static final int decode=0x7f0a0005;
    public static final int decode_failed=0x7f0a0006;
    public static final int decode_succeeded=0x7f0a0007;
    public static final int dlgCheckContainer=0x7f0a00c0;
    public static final int dlg_check=0x7f0a00c1;
    public static final int dlg_video_ll=0x7f0a00c8;
    public static final int edPassword=0x7f0a00a4;
    public static final int edUserName=0x7f0a00a3;
    public static final int encode_failed=0x7f0a0008;
    public static final int encode_succeeded=0x7f0a0009;
    public static final int et_qr_string=0x7f0a03c7;
    public static final int fillOrderLayoutPhone=0x7f0a0002;
    public static final int fillOrderLayoutUC=0x7f0a0001;
    public static final int fillOrderLine=0x7f0a0000;
    public static final int fl=0x7f0a00c6;
    public static final int flPlayer=0x7f0a0354;
    public static final int fl_body=0x7f0a00b8;
    public static final int gridView1=0x7f0a0135;
    public static final int gvEpsode=0x7f0a01ba;
    public static final int gv_body_family_members=0x7f0a00bb;
    public static final int horizontalScrollView1=0x7f0a0049;
    public static final int hsEPG=0x7f0a01a9;
    public static final int hsv_body_family_memberes=0x7f0a00be;
    public static final int hsv_body_family_members=0x7f0a00b9;
    public static final int hsv_family_name=0x7f0a00b5;
    public static final int ibtnBackward=0x7f0a01a1;
    public static final int ibtnFastward=0x7f0a01a3;
    public static final int ibtnPlay=0x7f0a01a2;
    public static final int ibtnPlayMore=0x7f0a01a4;
    public static final int ibtnSound=0x7f0a01a7;
    public static final int imageView1=0x7f0a009f;
    public static final int img_back=0x7f0a001e;
    public static final int img_full=0x7f0a019f;
    public static final int img_icon=0x7f0a00c5;
    public static final int img_poster=0x7f0a0106;
    public static final int img_remind=0x7f0a0125;
    public static final int ivFocus=0x7f0a0387;
    public static final int ivHelp=0x7f0a0377;
    public static final int ivInfo=0x7f0a0173;
    /**  剧集 上一页  */
    public static final int ivLeft=0x7f0a0385;
    public static final int ivLock=0x7f0a0357;
    public static final int ivPull=0x7f0a01b2;
    public static final int ivPush=0x7f0a01b1;
    /**  剧集 下一页  */
    public static final int ivRgiht=0x7f0a0386;
    public static final int iv_qr_image=0x7f0a03c9;
    public static final int launch_product_query=0x7f0a000a;
    public static final int list_goods=0x7f0a0027;
    public static final int ll=0x7f0a0010;
    public static final int llCancel=0x7f0a0094;
    /**  投屏Loading的圆点  */
    public static final int llDot=0x7f0a0159;
    public static final int llProgress=0x7f0a0378;
    /**  详情页 简介  */
    public static final int llTab=0x7f0a015d;
    public static final int ll_body_family_memberes=0x7f0a00bf;
    public static final int ll_body_family_members=0x7f0a00ba;
    public static final int ll_family_name=0x7f0a00b6;
    public static final int ll_local_play=0x7f0a00bc;
    public static final int lockRl=0x7f0a0356;
    public static final int lvPlayerRightSound=0x7f0a01b7;
    public static final int lvPlayerRightSwitch=0x7f0a01b0;
    public static final int play_avd_countdowntext=0x7f0a0373;
    public static final int playerControllerFooter=0x7f0a019b;
    public static final int playerControllerHeader=0x7f0a01aa;
    public static final int preview_view=0x7f0a03c3;
    public static final int progressBar1=0x7f0a003c;
    public static final int progress_dlg_container=0x7f0a00a8;
    public static final int progress_text=0x7f0a00a9;
    public static final int quit=0x7f0a000b;
    public static final int restart_preview=0x7f0a000c;
    public static final int return_scan_result=0x7f0a000d;
    public static final int rlTab=0x7f0a0384;
    /**
     * 直播区显示黑屏广告，广告缓冲Loading
     */
    public static final int rlWebViewLoading=0x7f0a0370;
    public static final int rlWebViewPause=0x7f0a0374;
    public static final int rl_controller=0x7f0a01a0;
    public static final int rvPlayerController=0x7f0a02bb;
    public static final int rvPlayerControllerRight=0x7f0a01af;
    public static final int search_book_contents_failed=0x7f0a000e;
    public static final int search_book_contents_succeeded=0x7f0a000f;
    public static final int seekBar1=0x7f0a019d;
    public static final int seekBarSound=0x7f0a01a8;
    public static final int sys_video=0x7f0a0355;
    public static final int textView1=0x7f0a002f;
    public static final int toRegdialog=0x7f0a00a7;
    public static final int toolLayout=0x7f0a0003;
    public static final int tvAutoLogin=0x7f0a00a6;
    /**  码率信息  */
    public static final int tvCodecTpye=0x7f0a01ae;
    /**  剧集总数  */
    public static final int tvEpisode=0x7f0a0124;
    public static final int tvHelp=0x7f0a01b3;
    public static final int tvLeftTime=0x7f0a019c;
    public static final int tvLoginAgin=0x7f0a00a2;
    public static final int tvMessage=0x7f0a0092;
    public static final int tvName=0x7f0a0122;
    /**  网络状态  */
    public static final int tvNetworkstatus=0x7f0a01ac;
    public static final int tvPlayName=0x7f0a0115;
    public static final int tvPull=0x7f0a01b6;
    public static final int tvPush=0x7f0a01b4;
    public static final int tvRightTime=0x7f0a019e;
    public static final int tvScore=0x7f0a01ad;
    public static final int tvShow=0x7f0a01b5;
    /**  开始时间  */
    public static final int tvStartTime=0x7f0a0114;
    public static final int tvType=0x7f0a0127;
    public static final int tvYear=0x7f0a0128;
    public static final int tv_default_title=0x7f0a00b7;
    public static final int tv_family_member=0x7f0a00c4;
    public static final int tv_good_des=0x7f0a0107;
    public static final int tv_scan_result=0x7f0a03c6;
    public static final int tv_title=0x7f0a0061;
    public static final int vPager=0x7f0a038c;
    public static final int verticalSeekBar1=0x7f0a01b8;
    public static final int videoView1=0x7f0a00c7;
    public static final int viewPages=0x7f0a0383;
    public static final int viewfinder_view=0x7f0a03c4;
    public static final int viewpager=0x7f0a0381;
    /**
     * 直播区打开网页Loading
     */
    public static final int webViewLoading=0x7f0a0371;
    public static final int webViewPause=0x7f0a0375;
    public static final int welcomeDes=0x7f0a0382;
  }
  public static final class layout {
    public static final int bitrate_popmenu=0x7f030004;
    public static final int blank=0x7f030005;
    public static final int custom_alert_dialog_share=0x7f030010;
    public static final int dialog_login=0x7f030019;
    public static final int dialog_progress=0x7f03001a;
    public static final int dialog_sharescreen=0x7f03001f;
    public static final int dlg_lst_family_forpad=0x7f030021;
    public static final int dlg_lst_family_member=0x7f030022;
    public static final int dlg_lst_gate_member=0x7f030023;
    public static final int dlg_video_ads=0x7f030024;
    public static final int goto_buy_dlg=0x7f030032;
    public static final int grid_item_play_epg=0x7f030038;
    public static final int grid_item_vod_episode=0x7f03003e;
    public static final int grid_item_vod_play=0x7f030040;
    public static final int player_controller_footer=0x7f030063;
    public static final int player_controller_header=0x7f030064;
    public static final int player_controller_left=0x7f030065;
    public static final int player_controller_right=0x7f030066;
    public static final int products_item=0x7f030067;
    public static final int video_view=0x7f0300aa;
    public static final int view_pager_welcome=0x7f0300af;
    public static final int view_pagers=0x7f0300b0;
    public static final int zxing_camera=0x7f0300bc;
    public static final int zxing_main=0x7f0300bd;
  }
  public static final class raw {
    public static final int beep=0x7f050000;
    public static final int realm_properties=0x7f050001;
  }
  public static final class string {
    /**  账户余额  */
    public static final int account_balance=0x7f0700ea;
    /**  账户ID  */
    public static final int account_id=0x7f0700e8;
    /**  账户名称  */
    public static final int account_name=0x7f0700e9;
    public static final int accountchangeaccount_success=0x7f0700cb;
    /**  账号不存在  */
    public static final int accountid_error=0x7f0700c6;
    public static final int accountid_hint=0x7f0700c2;
    public static final int accountid_length=0x7f0700c4;
    public static final int accountid_null=0x7f0700c3;
    public static final int accountid_padtext=0x7f0700c5;
    public static final int accountpw_error=0x7f0700ca;
    public static final int accountpw_hint=0x7f0700c7;
    public static final int accountpw_null=0x7f0700c8;
    public static final int accountpw_padtext=0x7f0700c9;
    public static final int actors=0x7f0700b9;
    public static final int app_server_port=0x7f070104;
    public static final int app_server_service=0x7f070105;
    /**  登录授权失败  */
    public static final int authorize_fail=0x7f0700a4;
    public static final int auto=0x7f07008f;
    public static final int autologin=0x7f070064;
    public static final int btn_cancel=0x7f0700ae;
    public static final int btn_confirm=0x7f0700ad;
    public static final int btn_lock=0x7f0700af;
    public static final int cancel=0x7f070067;
    public static final int change_account=0x7f0700eb;
    public static final int detaildes=0x7f0700b1;
    public static final int director=0x7f0700b8;
    public static final int download_status_wait=0x7f07009c;
    public static final int drm_0622=0x7f0700a8;
    public static final int drm_0671=0x7f0700a7;
    public static final int drm_1011=0x7f0700a6;
    public static final int drm_9982=0x7f0700a9;
    public static final int drm_no_download_right=0x7f0700a5;
    public static final int drm_no_shift_right=0x7f0700ac;
    public static final int drm_other=0x7f0700aa;
    public static final int drm_timeout=0x7f0700ab;
    public static final int empty_str=0x7f0700c0;
    /**  EPG 预约  */
    public static final int epg_booking=0x7f07009a;
    /**  EPG 取消预约  */
    public static final int epg_cancel_booking=0x7f07009b;
    public static final int epg_live_now=0x7f070096;
    /**  EPG-回看  */
    public static final int epg_looking_back=0x7f070098;
    /**  EPG-正在直播  */
    public static final int epg_playing_now=0x7f070097;
    /**  EPG-时移  */
    public static final int epg_shift=0x7f070099;
    public static final int episode=0x7f07009e;
    public static final int error_create_order_fail=0x7f0700f8;
    public static final int error_pay_fail=0x7f0700f7;
    public static final int error_userinfo=0x7f0700f6;
    public static final int find_update=0x7f0700b4;
    public static final int goods_count=0x7f0700da;
    public static final int hd=0x7f07008d;
    public static final int help=0x7f07009f;
    public static final int high_fastForwardOrRewind=0x7f0700fe;
    public static final int information=0x7f0700b0;
    public static final int ivideo_update=0x7f0700b3;
    public static final int local_play_video=0x7f0700fb;
    public static final int logMsg=0x7f07006f;
    public static final int loginbtn=0x7f070061;
    public static final int loginerror=0x7f07006c;
    public static final int loginmax=0x7f07006b;
    public static final int loginok=0x7f07006d;
    public static final int logintitle=0x7f07006e;
    public static final int medium_fastForwardOrRewind=0x7f0700fd;
    public static final int menu_settings=0x7f0700bf;
    public static final int msg_connect_to_server_error=0x7f07008a;
    public static final int msg_lookback_epg_error=0x7f070085;
    public static final int msg_match_failed=0x7f07007e;
    public static final int msg_match_success=0x7f07007d;
    public static final int msg_media_error=0x7f070086;
    public static final int msg_media_notsurpport_error=0x7f070087;
    public static final int msg_no_program=0x7f070089;
    public static final int msg_payment_not_avaliable=0x7f070088;
    public static final int msg_progress_loading=0x7f070070;
    public static final int msg_pull_failed=0x7f070074;
    public static final int msg_pull_ispulling=0x7f07007b;
    public static final int msg_pull_no_channel=0x7f070076;
    public static final int msg_pull_no_ott_program=0x7f070077;
    public static final int msg_pull_not_playing=0x7f07007a;
    public static final int msg_pull_success=0x7f070071;
    public static final int msg_pull_timeout=0x7f070075;
    public static final int msg_push_failed=0x7f070078;
    public static final int msg_push_image_failed=0x7f07007c;
    public static final int msg_push_image_success=0x7f070073;
    public static final int msg_push_success=0x7f070072;
    public static final int msg_push_timeout=0x7f070079;
    public static final int msg_switch_back_unsupport=0x7f070084;
    public static final int msg_switch_shit_unsupport=0x7f070083;
    public static final int msg_video_loading=0x7f07007f;
    public static final int msg_video_loading_back=0x7f070082;
    public static final int msg_video_loading_live=0x7f070081;
    public static final int msg_video_loading_shift=0x7f070080;
    public static final int msg_voice_not_find=0x7f070095;
    public static final int network_invalid_tip=0x7f070060;
    /**  手机尾部OTT,账号管理，没有关联账号时显示  */
    public static final int no_account_logout=0x7f0700ec;
    /**  幻灯片-服务器无数据时，显示  */
    public static final int no_goods=0x7f0700e5;
    /**  幻灯片-推荐失败时，显示  */
    public static final int no_order_rmd=0x7f0700df;
    public static final int no_sound=0x7f07009d;
    public static final int ok=0x7f070066;
    public static final int order_cancel=0x7f0700de;
    public static final int order_complete=0x7f0700dd;
    public static final int order_currency_symbol=0x7f0700e1;
    public static final int order_date_duration=0x7f0700e4;
    public static final int order_date_title=0x7f0700e3;
    public static final int order_goods_count_title=0x7f0700db;
    public static final int order_id_title=0x7f0700e0;
    public static final int order_pending=0x7f0700dc;
    public static final int order_total_price_title=0x7f0700e2;
    public static final int payment_balance_insufficient=0x7f0700d7;
    public static final int payment_cancel=0x7f0700cd;
    public static final int payment_cvn2_hint=0x7f0700d2;
    public static final int payment_exit=0x7f0700d3;
    public static final int payment_get_balance_fail=0x7f0700d5;
    public static final int payment_last4_hint=0x7f0700d1;
    public static final int payment_password=0x7f0700d9;
    public static final int payment_pay=0x7f0700cc;
    public static final int payment_pay_by_balance=0x7f0700d6;
    public static final int payment_pay_by_fengfu=0x7f0700d8;
    public static final int payment_pay_check_aaa=0x7f0700cf;
    public static final int payment_pay_done=0x7f0700d0;
    public static final int payment_pay_success=0x7f0700ce;
    public static final int payment_play_now=0x7f0700d4;
    public static final int personal_order=0x7f0700e7;
    public static final int playdto_no_channelinfo=0x7f0700f2;
    public static final int playdto_no_programinfo=0x7f0700f1;
    public static final int playdto_remind_fault=0x7f0700f5;
    public static final int playdto_remind_success=0x7f0700f3;
    public static final int playdto_type_live=0x7f0700ed;
    public static final int playdto_type_lookback=0x7f0700f0;
    public static final int playdto_type_timeshift=0x7f0700ef;
    public static final int playdto_type_vod=0x7f0700ee;
    public static final int playdto_unremind_success=0x7f0700f4;
    public static final int psw=0x7f070063;
    public static final int pswlength=0x7f07006a;
    public static final int pull_companion_fail_msg=0x7f0700ff;
    /**  登录相关  */
    public static final int quickreg=0x7f070065;
    public static final int remote_channel_all=0x7f0700be;
    public static final int remote_channel_switch_failed=0x7f070103;
    public static final int remote_channel_switch_succeed=0x7f070102;
    public static final int remote_fold=0x7f0700bc;
    public static final int remote_send=0x7f0700bd;
    public static final int remote_unfold=0x7f0700bb;
    public static final int rmd_input_login_password=0x7f0700e6;
    public static final int scale_16_9=0x7f070091;
    public static final int scale_4_3=0x7f070092;
    public static final int scale_full=0x7f070090;
    public static final int scale_original=0x7f070093;
    public static final int sd=0x7f07008c;
    public static final int share_screen_default=0x7f0700b5;
    public static final int share_screen_tv=0x7f0700b6;
    public static final int share_unlogin=0x7f0700b7;
    public static final int slow_fastForwardOrRewind=0x7f0700fc;
    public static final int smooth=0x7f07008b;
    public static final int software_update=0x7f0700b2;
    public static final int spd=0x7f07008e;
    public static final int status_live=0x7f070094;
    public static final int switch_screen=0x7f0700a0;
    public static final int switch_screen_pull=0x7f0700a1;
    public static final int tab_brief=0x7f0700ba;
    public static final int tips_left=0x7f0700a2;
    public static final int tips_right=0x7f0700a3;
    public static final int username=0x7f070062;
    public static final int username_already_exists=0x7f0700c1;
    public static final int username_length=0x7f070069;
    public static final int userpswnull=0x7f070068;
    public static final int video_full=0x7f0700f9;
    public static final int video_original=0x7f0700fa;
    public static final int zxing_scan_hint=0x7f070100;
    public static final int zxing_scan_title=0x7f070101;
  }
  public static final class style {
    /**
         Base application theme, dependent on API level. This theme is replaced
         by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
        Theme customizations available in newer API levels can go in
        res/values-vXX/styles.xml, while customizations related to
        backward-compatibility can go here.
        
         All customizations that are NOT specific to a particular API-level can go here. 
         */
    public static final int AppBaseTheme=0x7f080015;
    /**
         Application theme.
        All customizations that are NOT specific to a particular API-level can go here. 
         */
    public static final int AppTheme=0x7f080000;
    public static final int MyDialog=0x7f080017;
    public static final int MyVideoDialog=0x7f080018;
    public static final int dialogCustom=0x7f080016;
    public static final int mydialog=0x7f080014;
    public static final int styleCheckBox=0x7f080019;
  }
  public static final class styleable {
    /** Attributes that can be used with a myAttrs.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #myAttrs_draw_down com.torsazo.ivideo:draw_down}</code></td><td> Reference to a drawable resource to use as the background
        of the button.</td></tr>
       <tr><td><code>{@link #myAttrs_draw_focus com.torsazo.ivideo:draw_focus}</code></td><td> Reference to a drawable resource to use as the background
        of the button.</td></tr>
       <tr><td><code>{@link #myAttrs_text com.torsazo.ivideo:text}</code></td><td> Specifies the color of the button's text string.</td></tr>
       </table>
       @see #myAttrs_draw_down
       @see #myAttrs_draw_focus
       @see #myAttrs_text
       */
    public static final int[] myAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
    };
    /**
      <p>This symbol is the offset where the {@link com.torsazo.ivideo.R.attr#draw_down}
      attribute's value can be found in the {@link #myAttrs} array.

      <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
<p>May be a color value, in the form of "<code>#<i>rgb</i></code>",

<p>This corresponds to the global attribute
  resource symbol {@link com.torsazo.ivideo.R.attr#draw_down}.
      @attr name com.torsazo.ivideo:draw_down
    */
    public static final int myAttrs_draw_down=0;
    /**
      <p>This symbol is the offset where the {@link com.torsazo.ivideo.R.attr#draw_focus}
      attribute's value can be found in the {@link #myAttrs} array.

      <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
<p>May be a color value, in the form of "<code>#<i>rgb</i></code>",

<p>This corresponds to the global attribute
  resource symbol {@link com.torsazo.ivideo.R.attr#draw_focus}.
      @attr name com.torsazo.ivideo:draw_focus
    */
    public static final int myAttrs_draw_focus=2;
    /**
      <p>This symbol is the offset where the {@link com.torsazo.ivideo.R.attr#text}
      attribute's value can be found in the {@link #myAttrs} array.

      <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
<p>May be a color value, in the form of "<code>#<i>rgb</i></code>",

<p>This corresponds to the global attribute
  resource symbol {@link com.torsazo.ivideo.R.attr#text}.
      @attr name com.torsazo.ivideo:text
    */
    public static final int myAttrs_text=1;
  };
}
