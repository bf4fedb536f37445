package com.bravevo.chat;

/**
 * Constant resource identifiers for drawable assets.
 */
public final class R$drawable {
  /**
   * Each value follows the platform resource ID layout 0xPPTTEEEE: package byte, type byte, then a
   * 16-bit entry index. For 0x7f0803ee that is package 0x7f, type 0x08 and entry 0x03ee, which is
   * 1006. Every constant here shares the 0x7f08 prefix, so all of them belong to one type within
   * one package. Changing that prefix on a single field would point it at another type or package,
   * not at a different drawable.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f0803ee;
  public static final int abc_action_bar_item_background_material=0x7f0803ef;
  public static final int abc_btn_borderless_material=0x7f0803f0;
  public static final int abc_btn_check_material=0x7f0803f1;
  public static final int abc_btn_check_material_anim=0x7f0803f2;
  public static final int abc_btn_check_to_on_mtrl_000=0x7f0803f3;
  public static final int abc_btn_check_to_on_mtrl_015=0x7f0803f4;
  public static final int abc_btn_colored_material=0x7f0803f5;
  public static final int abc_btn_default_mtrl_shape=0x7f0803f6;
  public static final int abc_btn_radio_material=0x7f0803f7;
  public static final int abc_btn_radio_material_anim=0x7f0803f8;
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f0803f9;
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f0803fa;
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f0803fb;
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f0803fc;
  public static final int abc_cab_background_internal_bg=0x7f0803fd;
  public static final int abc_cab_background_top_material=0x7f0803fe;
  public static final int abc_cab_background_top_mtrl_alpha=0x7f0803ff;
  /**
   * The step from 0x7f0803ff to 0x7f080400 is still a step of one; only the hex digits carry. The
   * entry index here is 0x0400, which is 1024.
   */
  public static final int abc_control_background_material=0x7f080400;
  public static final int abc_dialog_material_background=0x7f080401;
  public static final int abc_edit_text_material=0x7f080402;
  public static final int abc_ic_ab_back_material=0x7f080403;
  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080404;
  public static final int abc_ic_clear_material=0x7f080405;
  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f080406;
  public static final int abc_ic_go_search_api_material=0x7f080407;
  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080408;
  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080409;
  public static final int abc_ic_menu_overflow_material=0x7f08040a;
  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f08040b;
  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f08040c;
  public static final int abc_ic_menu_share_mtrl_alpha=0x7f08040d;
  public static final int abc_ic_search_api_material=0x7f08040e;
  public static final int abc_ic_voice_search_api_material=0x7f08040f;
  public static final int abc_item_background_holo_dark=0x7f080410;
  public static final int abc_item_background_holo_light=0x7f080411;
  public static final int abc_list_divider_material=0x7f080412;
  public static final int abc_list_divider_mtrl_alpha=0x7f080413;
  public static final int abc_list_focused_holo=0x7f080414;
  public static final int abc_list_longpressed_holo=0x7f080415;
  public static final int abc_list_pressed_holo_dark=0x7f080416;
  public static final int abc_list_pressed_holo_light=0x7f080417;
  public static final int abc_list_selector_background_transition_holo_dark=0x7f080418;
  public static final int abc_list_selector_background_transition_holo_light=0x7f080419;
  public static final int abc_list_selector_disabled_holo_dark=0x7f08041a;
  public static final int abc_list_selector_disabled_holo_light=0x7f08041b;
  public static final int abc_list_selector_holo_dark=0x7f08041c;
  public static final int abc_list_selector_holo_light=0x7f08041d;
  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f08041e;
  public static final int abc_popup_background_mtrl_mult=0x7f08041f;
  public static final int abc_ratingbar_indicator_material=0x7f080420;
  public static final int abc_ratingbar_material=0x7f080421;
  public static final int abc_ratingbar_small_material=0x7f080422;
  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080423;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080424;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080425;
  public static final int abc_scrubber_primary_mtrl_alpha=0x7f080426;
  public static final int abc_scrubber_track_mtrl_alpha=0x7f080427;
  public static final int abc_seekbar_thumb_material=0x7f080428;
  public static final int abc_seekbar_tick_mark_material=0x7f080429;
  public static final int abc_seekbar_track_material=0x7f08042a;
  public static final int abc_spinner_mtrl_am_alpha=0x7f08042b;
  public static final int abc_spinner_textfield_background_material=0x7f08042c;
  public static final int abc_star_black_48dp=0x7f08042d;
  public static final int abc_star_half_black_48dp=0x7f08042e;
  public static final int abc_switch_thumb_material=0x7f08042f;
  public static final int abc_switch_track_mtrl_alpha=0x7f080430;
  public static final int abc_tab_indicator_material=0x7f080431;
  public static final int abc_tab_indicator_mtrl_alpha=0x7f080432;
  public static final int abc_text_cursor_material=0x7f080433;
  public static final int abc_text_select_handle_left_mtrl=0x7f080434;
  public static final int abc_text_select_handle_middle_mtrl=0x7f080435;
  public static final int abc_text_select_handle_right_mtrl=0x7f080436;
  public static final int abc_textfield_activated_mtrl_alpha=0x7f080437;
  public static final int abc_textfield_default_mtrl_alpha=0x7f080438;
  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080439;
  public static final int abc_textfield_search_default_mtrl_alpha=0x7f08043a;
  public static final int abc_textfield_search_material=0x7f08043b;
  /**
   * This is the last of the abc_ run. It runs from 0x7f0803ee to 0x7f08043c, which is 1084 - 1006
   * + 1 = 79 consecutive entries, one per line above.
   */
  public static final int abc_vector_test=0x7f08043c;
  /**
   * Sorting by name puts this entry straight after the abc_ block, and its value is exactly one
   * past 0x7f08043c.
   */
  public static final int address=0x7f08043d;
  public static final int anim_record_audio=0x7f08043e;
  public static final int anim_room_loading=0x7f08043f;
  public static final int anim_video_pa_connecting_bg=0x7f080440;
  public static final int anim_voice_show_play=0x7f080441;
  public static final int anim_voice_show_play_userinfo=0x7f080442;
  public static final int animated_gif=0x7f080443;
  public static final int area_code_arrow=0x7f080444;
  public static final int arrow=0x7f080445;
  /**
   * Digits sort before the underscore ('2' is 0x32, '_' is 0x5f). That is why arrow, arrow2 and
   * arrow3 come before arrow_down and take the lower values.
   */
  public static final int arrow2=0x7f080446;
  public static final int arrow3=0x7f080447;
  public static final int arrow_down=0x7f080448;
  public static final int arrow_right=0x7f080449;
  public static final int arrow_up=0x7f08044a;
  public static final int arrow_white=0x7f08044b;
  public static final int arrow_white_left=0x7f08044c;
  public static final int audio_newvideodatinglayout=0x7f08044d;
  public static final int audio_placeholder=0x7f08044e;
  public static final int avchat_close_video_send=0x7f08044f;
  public static final int avchat_close_video_send_new=0x7f080450;
  public static final int avchat_from_fast=0x7f080451;
  public static final int avchat_left_type_audio=0x7f080452;
  public static final int avchat_left_type_video=0x7f080453;
  public static final int avchat_no_pickup=0x7f080454;
  public static final int avchat_right_type_audio=0x7f080455;
  public static final int avchat_right_type_video=0x7f080456;
  public static final int avd_hide_password=0x7f080457;
  public static final int avd_show_password=0x7f080458;
  /**
   * The same digit-before-underscore rule puts back2 ahead of back_arrow.
   */
  public static final int back2=0x7f080459;
  public static final int back_arrow=0x7f08045a;
  public static final int backpack_menu_gray=0x7f08045b;
  public static final int backpack_menu_white=0x7f08045c;
  public static final int bar_tips_dialog_bg=0x7f08045d;
  public static final int bar_watch_lock=0x7f08045e;
  public static final int bar_watch_long_click_bg=0x7f08045f;
  public static final int beauty_close=0x7f080460;
  public static final int bg_album_detail=0x7f080461;
  public static final int bg_chatfilter_meiyanyindao=0x7f080462;
  public static final int bg_color_bar=0x7f080463;
  public static final int bg_confirm_dialog=0x7f080464;
  public static final int bg_confirm_dialog_option=0x7f080465;
  public static final int bg_control_oval_selector=0x7f080466;
  public static final int bg_control_square_selector=0x7f080467;
  public static final int bg_dash_line=0x7f080468;
  public static final int bg_datafilter_tishiceng=0x7f080469;
  public static final int bg_emoticon=0x7f08046a;
  public static final int bg_newvideodatinglayout=0x7f08046b;
  public static final int bg_newvideodatinglayout_audio=0x7f08046c;
  public static final int bg_popup_resolution=0x7f08046d;
  public static final int bg_radio_group=0x7f08046e;
  public static final int bg_radio_left=0x7f08046f;
  public static final int bg_radio_left_check=0x7f080470;
  public static final int bg_radio_left_selector=0x7f080471;
  public static final int bg_radio_middle=0x7f080472;
  public static final int bg_radio_right=0x7f080473;
  public static final int bg_radio_right_check=0x7f080474;
  public static final int bg_radio_right_selector=0x7f080475;
  public static final int bg_seek_bar=0x7f080476;
  public static final int bg_shape_oval_theme=0x7f080477;
  public static final int bg_shape_rect_theme=0x7f080478;
  public static final int bg_time_picker_container=0x7f080479;
  public static final int bg_toast_more=0x7f08047a;
  public static final int bg_video_btn_bubble_frame=0x7f08047b;
  public static final int bg_video_chat_recharge=0x7f08047c;
  public static final int bg_video_show=0x7f08047d;
  public static final int bg_yindao=0x7f08047e;
  public static final int blue_thumb_default=0x7f08047f;
  public static final int blue_thumb_pressed=0x7f080480;
  public static final int bqmm_back=0x7f080481;
  public static final int bqmm_bg_chat_time_tag=0x7f080482;
  public static final int bqmm_chatfrom_bg=0x7f080483;
  public static final int bqmm_chatfrom_bg_focused=0x7f080484;
  public static final int bqmm_chatfrom_bg_normal=0x7f080485;
  public static final int bqmm_chatto_bg=0x7f080486;
  public static final int bqmm_chatto_bg_focused=0x7f080487;
  public static final int bqmm_chatto_bg_normal=0x7f080488;
  public static final int bqmm_emoji_delete_img=0x7f080489;
  public static final int bqmm_emoji_eo_fail_default=0x7f08048a;
  public static final int bqmm_emoji_loadfail=0x7f08048b;
  public static final int bqmm_emoji_loading=0x7f08048c;
  public static final int bqmm_keyboard_store_bg=0x7f08048d;
  public static final int bqmm_pic_bg=0x7f08048e;
  public static final int bqmm_point_normal=0x7f08048f;
  public static final int bqmm_point_selected=0x7f080490;
  public static final int bqmm_selector_tab_bg=0x7f080491;
  public static final int bqmm_setting2x=0x7f080492;
  public static final int bqmm_shortcut_emoji_bg=0x7f080493;
  public static final int btn_bg_click=0x7f080494;
  /**
   * A name sorts after any name that is a prefix of it. btn_bg_click therefore comes before
   * btn_bg_click_8r, and both come before btn_bg_normal, because 'c' is less than 'n'.
   */
  public static final int btn_bg_click_8r=0x7f080495;
  public static final int btn_bg_normal=0x7f080496;
  public static final int btn_bg_normal_8r=0x7f080497;
  public static final int btn_bg_selector=0x7f080498;
  public static final int btn_bg_selector_8r=0x7f080499;
  public static final int btn_checkbox_checked_mtrl=0x7f08049a;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f08049b;
  public static final int btn_checkbox_unchecked_mtrl=0x7f08049c;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f08049d;
  public static final int btn_circle_bg_click=0x7f08049e;
  public static final int btn_circle_bg_normal=0x7f08049f;
  public static final int btn_circle_bg_selector=0x7f0804a0;
  public static final int btn_left_bottom_selector=0x7f0804a1;
  public static final int btn_left_false=0x7f0804a2;
  public static final int btn_left_true=0x7f0804a3;
  public static final int btn_radio_off_mtrl=0x7f0804a4;
  public static final int btn_radio_off_to_on_mtrl_animation=0x7f0804a5;
  public static final int btn_radio_on_mtrl=0x7f0804a6;
  public static final int btn_radio_on_to_off_mtrl_animation=0x7f0804a7;
  public static final int btn_right_bottom_selector=0x7f0804a8;
  public static final int btn_right_false=0x7f0804a9;
  public static final int btn_right_true=0x7f0804aa;
  public static final int btn_save=0x7f0804ab;
  public static final int btn_send_message_disable=0x7f0804ac;
  public static final int btn_send_message_enable=0x7f0804ad;
  public static final int btn_send_message_selector=0x7f0804ae;
  public static final int btn_sex_info_man_checked=0x7f0804af;
  public static final int btn_sex_info_man_selector=0x7f0804b0;
  public static final int btn_sex_info_normal=0x7f0804b1;
  public static final int btn_sex_info_woman_checked=0x7f0804b2;
  public static final int btn_sex_info_woman_selector=0x7f0804b3;
  public static final int btn_yellow=0x7f0804b4;
  public static final int buy_greet_angle=0x7f0804b5;
  public static final int buy_greet_hi=0x7f0804b6;
  public static final int buy_greet_tag=0x7f0804b7;
  public static final int buy_greet_tips_bg=0x7f0804b8;
  public static final int buybuybuy=0x7f0804b9;
  public static final int camera=0x7f0804ba;
  public static final int camera_tips=0x7f0804bb;
  public static final int cancel_one_bg=0x7f0804bc;
  public static final int cancel_one_sbg=0x7f0804bd;
  public static final int card_bg_man_dating=0x7f0804be;
  public static final int castle_bg=0x7f0804bf;
  public static final int cb_select=0x7f0804c0;
  public static final int cb_select_little=0x7f0804c1;
  public static final int cb_unselect=0x7f0804c2;
  public static final int cb_unselect_little=0x7f0804c3;
  public static final int charge_layout_close=0x7f0804c4;
  public static final int charm=0x7f0804c5;
  public static final int chat=0x7f0804c6;
  public static final int chat_action_topic=0x7f0804c7;
  public static final int chat_action_truth=0x7f0804c8;
  public static final int chat_action_voice=0x7f0804c9;
  public static final int chat_audio=0x7f0804ca;
  public static final int chat_god=0x7f0804cb;
  public static final int chat_image=0x7f0804cc;
  public static final int chat_input_bg_left=0x7f0804cd;
  public static final int chat_input_bg_right=0x7f0804ce;
  public static final int chat_input_text_voice_bg=0x7f0804cf;
  public static final int chat_love_ticket=0x7f0804d0;
  public static final int chat_more=0x7f0804d1;
  public static final int chat_take_picture=0x7f0804d2;
  public static final int chat_truth=0x7f0804d3;
  public static final int chat_video=0x7f0804d4;
  public static final int chat_video_accept=0x7f0804d5;
  public static final int chat_video_cancel_icon=0x7f0804d6;
  public static final int chat_video_free_ticket=0x7f0804d7;
  public static final int chat_video_hangup=0x7f0804d8;
  public static final int chat_video_hide_face=0x7f0804d9;
  public static final int chat_video_hide_face_normal=0x7f0804da;
  public static final int chat_video_recept=0x7f0804db;
  public static final int chat_video_recept_free=0x7f0804dc;
  public static final int chat_video_recharge=0x7f0804dd;
  public static final int chat_voice_recept=0x7f0804de;
  /**
   * The underscore (0x5f) sorts before lowercase letters. All chat_ names therefore take lower
   * values than chatfilter_, chating_, chatmain_ and chatting_, which follow in f, i, m, t order.
   */
  public static final int chatfilter_default_avator=0x7f0804df;
  public static final int chatfilter_mask_tixianshouyi=0x7f0804e0;
  public static final int chatfilter_pop_background=0x7f0804e1;
  public static final int chatfilter_red_packet=0x7f0804e2;
  public static final int chatfilter_reward_com=0x7f0804e3;
  public static final int chatfilter_reward_come=0x7f0804e4;
  public static final int chatfilter_xuanlv=0x7f0804e5;
  public static final int chating_video_over=0x7f0804e6;
  public static final int chatmain_dialog_warning=0x7f0804e7;
  public static final int chatmain_filter=0x7f0804e8;
  public static final int chatmain_filter_new_tishikuang=0x7f0804e9;
  public static final int chatmain_gift=0x7f0804ea;
  public static final int chatmain_gift_no_point=0x7f0804eb;
  public static final int chatmain_huati=0x7f0804ec;
  public static final int chatmain_red_packet=0x7f0804ed;
  public static final int chatmain_reverse_camera=0x7f0804ee;
  public static final int chatting_video_window_icon=0x7f0804ef;
  public static final int chatting_ysq_mute=0x7f0804f0;
  public static final int check_green=0x7f0804f1;
  public static final int checkbox_check_bg=0x7f0804f2;
  public static final int checkbox_num_selector=0x7f0804f3;
  public static final int choice_no=0x7f0804f4;
  public static final int choice_yes=0x7f0804f5;
  public static final int chonzhiarrow=0x7f0804f6;
  public static final int circle_close=0x7f0804f7;
  public static final int circle_gradient=0x7f0804f8;
  public static final int circle_stroke=0x7f0804f9;
  public static final int clip_btn=0x7f0804fa;
  public static final int close=0x7f0804fb;
  public static final int close_camera_status=0x7f0804fc;
  public static final int close_newvideodatinglayout=0x7f0804fd;
  public static final int common_bg_motion_image=0x7f0804fe;
  public static final int common_full_open_on_phone=0x7f0804ff;
  /**
   * Each base name and its suffixed variants (_focused, _normal, _normal_background) sit next to
   * each other only because of the name sort. Their values carry no link to one another beyond
   * that order.
   */
  public static final int common_google_signin_btn_icon_dark=0x7f080500;
  public static final int common_google_signin_btn_icon_dark_focused=0x7f080501;
  public static final int common_google_signin_btn_icon_dark_normal=0x7f080502;
  public static final int common_google_signin_btn_icon_dark_normal_background=0x7f080503;
  public static final int common_google_signin_btn_icon_disabled=0x7f080504;
  public static final int common_google_signin_btn_icon_light=0x7f080505;
  public static final int common_google_signin_btn_icon_light_focused=0x7f080506;
  public static final int common_google_signin_btn_icon_light_normal=0x7f080507;
  public static final int common_google_signin_btn_icon_light_normal_background=0x7f080508;
  public static final int common_google_signin_btn_text_dark=0x7f080509;
  public static final int common_google_signin_btn_text_dark_focused=0x7f08050a;
  public static final int common_google_signin_btn_text_dark_normal=0x7f08050b;
  public static final int common_google_signin_btn_text_dark_normal_background=0x7f08050c;
  public static final int common_google_signin_btn_text_disabled=0x7f08050d;
  public static final int common_google_signin_btn_text_light=0x7f08050e;
  public static final int common_google_signin_btn_text_light_focused=0x7f08050f;
  public static final int common_google_signin_btn_text_light_normal=0x7f080510;
  public static final int common_google_signin_btn_text_light_normal_background=0x7f080511;
  public static final int common_ic_loading=0x7f080512;
  public static final int common_ic_motion_step_done=0x7f080513;
  public static final int common_ic_motion_step_ing=0x7f080514;
  public static final int common_ic_motion_step_wait=0x7f080515;
  public static final int common_interaction_bg_toast=0x7f080516;
  public static final int connect_now=0x7f080517;
  public static final int countdown1=0x7f080518;
  public static final int countdown2=0x7f080519;
  public static final int countdown3=0x7f08051a;
  public static final int countdown4=0x7f08051b;
  public static final int countdown5=0x7f08051c;
  public static final int crop_ic_cancel=0x7f08051d;
  public static final int crop_ic_done=0x7f08051e;
  public static final int crop_image_menu_flip=0x7f08051f;
  public static final int crop_image_menu_rotate_left=0x7f080520;
  public static final int crop_image_menu_rotate_right=0x7f080521;
  public static final int crop_normal=0x7f080522;
  public static final int crop_pressed=0x7f080523;
  public static final int crop_selectable_background=0x7f080524;
  public static final int crop_texture=0x7f080525;
  public static final int crop_tile=0x7f080526;
  public static final int crown=0x7f080527;
  public static final int crown_bronze=0x7f080528;
  public static final int crown_white=0x7f080529;
  public static final int cursor_0888ff=0x7f08052a;
  public static final int cursor_black=0x7f08052b;
  public static final int cursor_black_2=0x7f08052c;
  public static final int custom_qq_cb=0x7f08052d;
  public static final int customer_icon=0x7f08052e;
  public static final int dating_agree=0x7f08052f;
  public static final int dating_bg=0x7f080530;
  /**
   * dating_bg2 falls between dating_bg and dating_reject by the prefix rule, so its value is
   * exactly one above dating_bg.
   */
  public static final int dating_bg2=0x7f080531;
  public static final int dating_reject=0x7f080532;
  public static final int def=0x7f080533;
  /**
   * def_qq sorts before default_dynamic_bg because '_' (0x5f) is less than 'a' (0x61). The two
   * share the prefix def, but they are not next to each other in any other sense.
   */
  public static final int def_qq=0x7f080534;
  public static final int default_dynamic_bg=0x7f080535;
  public static final int default_hall_banner=0x7f080536;
  public static final int default_im_gift=0x7f080537;
  public static final int default_im_gift_icon=0x7f080538;
  public static final int default_newblogface=0x7f080539;
  public static final int default_newblogfaceico=0x7f08053a;
  public static final int default_newlike_icon=0x7f08053b;
  public static final int design_bottom_navigation_item_background=0x7f08053c;
  public static final int design_fab_background=0x7f08053d;
  public static final int design_ic_visibility=0x7f08053e;
  public static final int design_ic_visibility_off=0x7f08053f;
  public static final int design_password_eye=0x7f080540;
  public static final int design_snackbar_background=0x7f080541;
  public static final int dialog_bind_phone_icon=0x7f080542;
  public static final int dialog_close=0x7f080543;
  public static final int dialog_close_top=0x7f080544;
  public static final int dialog_custom_bg=0x7f080545;
  public static final int dialog_gift_tips_top_ico=0x7f080546;
  public static final int dialog_guide_im_boy_top=0x7f080547;
  public static final int dialog_huati_tips_top=0x7f080548;
  public static final int dialog_im_clear_bg=0x7f080549;
  public static final int dialog_intimacy=0x7f08054a;
  public static final int dialog_intimacy_icon=0x7f08054b;
  public static final int dialog_intimacy_stroke_white=0x7f08054c;
  public static final int dialog_intimacy_top_left_heart=0x7f08054d;
  public static final int dialog_intimacy_upgrade_bg=0x7f08054e;
  public static final int dialog_judge_kaixin_click=0x7f08054f;
  public static final int dialog_judge_kaixin_normal=0x7f080550;
  public static final int dialog_judge_nanguo_click=0x7f080551;
  public static final int dialog_judge_nanguo_normal=0x7f080552;
  public static final int dialog_judge_yiban_click=0x7f080553;
  public static final int dialog_judge_yiban_normal=0x7f080554;
  public static final int dialog_lianmai_apply_icon=0x7f080555;
  public static final int dialog_loading=0x7f080556;
  public static final int dialog_loading_img=0x7f080557;
  public static final int dialog_mystery_top=0x7f080558;
  public static final int dialog_newrecharg_icon=0x7f080559;
  public static final int dialog_portrait_bg=0x7f08055a;
  public static final int dialog_portrait_heart=0x7f08055b;
  public static final int dialog_postion_icon=0x7f08055c;
  public static final int dialog_recharg_icon=0x7f08055d;
  public static final int dialog_register_reword_bg=0x7f08055e;
  public static final int dialog_shadow=0x7f08055f;
  public static final int dialog_share_reword_icon=0x7f080560;
  public static final int dialog_she_huang=0x7f080561;
  public static final int dialog_signin_gift=0x7f080562;
  public static final int dialog_signin_gold=0x7f080563;
  public static final int dialog_speed_chat_icon=0x7f080564;
  public static final int dialog_sysnotification_top=0x7f080565;
  public static final int dialog_top_gift=0x7f080566;
  public static final int dialog_top_selecte_photo=0x7f080567;
  public static final int dialog_truth_tips_top=0x7f080568;
  public static final int dialog_truth_tips_top1=0x7f080569;
  public static final int dialog_upgrade_boy_btn=0x7f08056a;
  public static final int dialog_upgrade_boy_top=0x7f08056b;
  public static final int dialog_upgrade_girl_btn=0x7f08056c;
  public static final int dialog_upgrade_girl_top=0x7f08056d;
  /**
   * This is the last entry. The index is 0x056e, which is 1390, so the class holds 1390 - 1006 + 1
   * = 385 drawable constants. The 16-bit entry field allows at most 65536 entries of one type in
   * one package.
   */
  public static final int dialog_upgrade_line=0x7f08056e;
}
