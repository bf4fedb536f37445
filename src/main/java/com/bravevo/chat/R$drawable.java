/*
 * Gives each named drawable a fixed int value, one public static final int field per name, with no
 * methods, no mutable state and no call order to respect. Across the shown fields the names run in
 * ascending character order and the values rise with them, so no two shown names share a value.
 * Each initializer is a constant expression, so Java copies the number into any class that reads
 * it at that class's compile time instead of looking it up here at run time.
 */
package com.bravevo.chat;

/**
 * Constant resource identifiers for drawable assets.
 */
public final class R$drawable {
  /**
   * The first shown value, 0x7f0803ee, is 2131231726 in decimal. From here to dialog_upgrade_line
   * at 0x7f08056e the value climbs by one per line: 385 fields over 0x56e - 0x3ee = 384 steps.
   * Adding, removing or renaming a field in this stretch therefore shifts every later number. Any
   * class compiled against the old numbers keeps them until it is recompiled, because these
   * constants are inlined where they are used.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f0803ee;
  public static final int abc_action_bar_item_background_material=0x7f0803ef;
  public static final int abc_btn_borderless_material=0x7f0803f0;
  public static final int abc_btn_check_material=0x7f0803f1;
  /**
   * Names are compared one character at a time, and a name that is a prefix of another sorts
   * first. So abc_btn_check_material (0x7f0803f1) comes before abc_btn_check_material_anim
   * (0x7f0803f2), and both come before abc_btn_check_to_on_mtrl_000, because 'm' is less than 't'.
   */
  public static final int abc_btn_check_material_anim=0x7f0803f2;
  /**
   * The trailing digit groups sort as text, not as numbers: "_000" gets 0x7f0803f3 and "_015" gets
   * 0x7f0803f4 because '0' is less than '1' at the first differing position.
   */
  public static final int abc_btn_check_to_on_mtrl_000=0x7f0803f3;
  public static final int abc_btn_check_to_on_mtrl_015=0x7f0803f4;
  public static final int abc_btn_colored_material=0x7f0803f5;
  public static final int abc_btn_default_mtrl_shape=0x7f0803f6;
  public static final int abc_btn_radio_material=0x7f0803f7;
  public static final int abc_btn_radio_material_anim=0x7f0803f8;
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f0803f9;
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f0803fa;
  /**
   * The same text ordering applies to "00001" (0x7f0803fb) and "00012" (0x7f0803fc). They first
   * differ at the fourth digit, '0' against '1', so the zero-padded groups keep numeric and text
   * order in step.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f0803fb;
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f0803fc;
  public static final int abc_cab_background_internal_bg=0x7f0803fd;
  public static final int abc_cab_background_top_material=0x7f0803fe;
  public static final int abc_cab_background_top_mtrl_alpha=0x7f0803ff;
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
  public static final int abc_vector_test=0x7f08043c;
  /**
   * address gets 0x7f08043d, one past abc_vector_test at 0x7f08043c. The two names first differ at
   * their second character, and 'b' sorts before 'd'.
   */
  public static final int address=0x7f08043d;
  public static final int anim_record_audio=0x7f08043e;
  public static final int anim_room_loading=0x7f08043f;
  public static final int anim_video_pa_connecting_bg=0x7f080440;
  public static final int anim_voice_show_play=0x7f080441;
  public static final int anim_voice_show_play_userinfo=0x7f080442;
  public static final int animated_gif=0x7f080443;
  public static final int area_code_arrow=0x7f080444;
  /**
   * arrow (0x7f080445) is a prefix of the next names, so it comes first. arrow2 (0x7f080446) then
   * sorts ahead of arrow_down (0x7f080448) because the digit '2' (0x32) is below '_' (0x5F) in
   * character order.
   */
  public static final int arrow=0x7f080445;
  public static final int arrow2=0x7f080446;
  public static final int arrow3=0x7f080447;
  public static final int arrow_down=0x7f080448;
  public static final int arrow_right=0x7f080449;
  public static final int arrow_up=0x7f08044a;
  /**
   * arrow_white at 0x7f08044b comes before arrow_white_left at 0x7f08044c because the shorter name
   * is a prefix of the longer one.
   */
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
   * back2 (0x7f080459), back_arrow (0x7f08045a) and backpack_menu_gray (0x7f08045b) show the
   * three-way character order used throughout: digit '2' (0x32), then '_' (0x5F), then lowercase
   * 'p' (0x70).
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
  /**
   * blue_thumb_default takes 0x7f08047f right after bg_yindao at 0x7f08047e. Every bg_ name sorts
   * ahead of it because 'g' is less than 'l' in the second position.
   */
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
  /**
   * btn_bg_click (0x7f080494) precedes btn_bg_click_8r (0x7f080495) as a prefix of it, and both
   * precede btn_bg_normal (0x7f080496) since 'c' is less than 'n'.
   */
  public static final int btn_bg_click=0x7f080494;
  public static final int btn_bg_click_8r=0x7f080495;
  public static final int btn_bg_normal=0x7f080496;
  public static final int btn_bg_normal_8r=0x7f080497;
  /**
   * btn_bg_selector (0x7f080498) and btn_bg_selector_8r (0x7f080499) follow the same prefix-first
   * pattern as the click and normal pairs above them.
   */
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
  /**
   * buybuybuy gets 0x7f0804b9, after every buy_greet_ field. At the fourth character '_' (0x5F) is
   * below 'b' (0x62), so all names that continue with an underscore sort first.
   */
  public static final int buybuybuy=0x7f0804b9;
  public static final int camera=0x7f0804ba;
  public static final int camera_tips=0x7f0804bb;
  public static final int cancel_one_bg=0x7f0804bc;
  public static final int cancel_one_sbg=0x7f0804bd;
  public static final int card_bg_man_dating=0x7f0804be;
  public static final int castle_bg=0x7f0804bf;
  /**
   * cb_select (0x7f0804c0) and cb_select_little (0x7f0804c1) come before cb_unselect (0x7f0804c2)
   * because 's' is less than 'u' after "cb_".
   */
  public static final int cb_select=0x7f0804c0;
  public static final int cb_select_little=0x7f0804c1;
  public static final int cb_unselect=0x7f0804c2;
  public static final int cb_unselect_little=0x7f0804c3;
  public static final int charge_layout_close=0x7f0804c4;
  public static final int charm=0x7f0804c5;
  /**
   * chat at 0x7f0804c6 opens a long block: every chat_ name sorts ahead of every chatfilter_ name
   * because '_' is below 'f'. That is why chat_voice_recept ends the block at 0x7f0804de and
   * chatfilter_default_avator follows at 0x7f0804df.
   */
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
  public static final int chatfilter_default_avator=0x7f0804df;
  public static final int chatfilter_mask_tixianshouyi=0x7f0804e0;
  public static final int chatfilter_pop_background=0x7f0804e1;
  public static final int chatfilter_red_packet=0x7f0804e2;
  public static final int chatfilter_reward_com=0x7f0804e3;
  public static final int chatfilter_reward_come=0x7f0804e4;
  public static final int chatfilter_xuanlv=0x7f0804e5;
  /**
   * chating_video_over (0x7f0804e6) falls between the chatfilter_ names and
   * chatmain_dialog_warning (0x7f0804e7) by the fifth character: 'f' is less than 'i', and 'i' is
   * less than 'm'.
   */
  public static final int chating_video_over=0x7f0804e6;
  public static final int chatmain_dialog_warning=0x7f0804e7;
  public static final int chatmain_filter=0x7f0804e8;
  public static final int chatmain_filter_new_tishikuang=0x7f0804e9;
  public static final int chatmain_gift=0x7f0804ea;
  public static final int chatmain_gift_no_point=0x7f0804eb;
  public static final int chatmain_huati=0x7f0804ec;
  public static final int chatmain_red_packet=0x7f0804ed;
  public static final int chatmain_reverse_camera=0x7f0804ee;
  /**
   * chatting_video_window_icon gets 0x7f0804ef after all chatmain_ names, since 'm' is less than
   * 't' at the fifth character.
   */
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
   * The fields from here through common_google_signin_btn_text_light_normal_background form a
   * consecutive stretch of eighteen values, 0x7f080500 through 0x7f080511. The dark, disabled and
   * light variants are ordered by their text alone.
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
  /**
   * countdown1 to countdown5 take the five consecutive values 0x7f080518 to 0x7f08051c. With
   * single digits, text order and numeric order agree.
   */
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
  /**
   * The hex-like tail of cursor_0888ff is part of the field name, not a number, and sorts as text.
   * '0' is below 'b', so it gets 0x7f08052a before cursor_black at 0x7f08052b.
   */
  public static final int cursor_0888ff=0x7f08052a;
  public static final int cursor_black=0x7f08052b;
  public static final int cursor_black_2=0x7f08052c;
  public static final int custom_qq_cb=0x7f08052d;
  public static final int customer_icon=0x7f08052e;
  public static final int dating_agree=0x7f08052f;
  public static final int dating_bg=0x7f080530;
  public static final int dating_bg2=0x7f080531;
  public static final int dating_reject=0x7f080532;
  /**
   * def (0x7f080533), def_qq (0x7f080534) and default_dynamic_bg (0x7f080535) show a prefix, then
   * '_' (0x5F), then a lowercase letter ('a' is 0x61).
   */
  public static final int def=0x7f080533;
  public static final int def_qq=0x7f080534;
  public static final int default_dynamic_bg=0x7f080535;
  public static final int default_hall_banner=0x7f080536;
  public static final int default_im_gift=0x7f080537;
  public static final int default_im_gift_icon=0x7f080538;
  public static final int default_newblogface=0x7f080539;
  public static final int default_newblogfaceico=0x7f08053a;
  public static final int default_newlike_icon=0x7f08053b;
  /**
   * The design_ names take 0x7f08053c through 0x7f080541. They sort after all default_ names
   * because 's' is greater than 'f' at the fourth character.
   */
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
   * dialog_upgrade_line at 0x7f08056e is 1390 in the low part of the number. It closes the stretch
   * that began at 0x7f0803ee, and all 385 fields in it are distinct.
   */
  public static final int dialog_upgrade_line=0x7f08056e;

  /**
   * From 0x7f0809ec here to the last field at 0x7f080b56, the value again climbs by one per line:
   * 363 fields over 0xb56 - 0x9ec = 362 steps. Inserting a name in sorted position here would push
   * every later value up by one, and callers compiled earlier would keep the old numbers.
   */
  public static final int src_img_telvario_withdraw_tip=0x7f0809ec;
  public static final int src_img_telvario_withdrawbeantip=0x7f0809ed;
  public static final int src_img_task_boy_time=0x7f0809ee;
  public static final int src_img_task_center_back=0x7f0809ef;
  public static final int src_img_task_center_sign=0x7f0809f0;
  public static final int src_img_task_center_sign_position=0x7f0809f1;
  public static final int src_img_task_guide_back=0x7f0809f2;
  public static final int src_img_task_guide_line=0x7f0809f3;
  public static final int src_img_task_guide_lock=0x7f0809f4;
  public static final int src_img_task_guide_money_back=0x7f0809f5;
  public static final int src_img_task_guide_point=0x7f0809f6;
  public static final int src_img_task_settlement_card_item_back_finish=0x7f0809f7;
  public static final int src_img_task_settlement_card_item_back_unfinish=0x7f0809f8;
  public static final int src_img_taskcash=0x7f0809f9;
  public static final int src_img_taskgold=0x7f0809fa;
  public static final int src_img_tips=0x7f0809fb;
  public static final int src_img_triangle_up_pink=0x7f0809fc;
  public static final int src_img_unchecked_tip=0x7f0809fd;
  public static final int src_img_update_head_dialog_boy=0x7f0809fe;
  /**
   * The field name ending in "gril" is distinct from any "girl" spelling in this class. Code that
   * refers to it must use the name exactly as declared.
   */
  public static final int src_img_update_head_dialog_gril=0x7f0809ff;
  public static final int src_img_user_level_boy=0x7f080a00;
  public static final int src_img_verify_home=0x7f080a01;
  public static final int src_img_verify_info=0x7f080a02;
  public static final int src_img_verify_open_eyes=0x7f080a03;
  public static final int src_img_verify_open_mouth=0x7f080a04;
  public static final int src_img_verify_pic_ahead=0x7f080a05;
  public static final int src_img_verify_top_2=0x7f080a06;
  public static final int src_img_verify_turn_left=0x7f080a07;
  public static final int src_img_verify_turn_right=0x7f080a08;
  public static final int src_img_video_camera=0x7f080a09;
  public static final int src_img_video_null=0x7f080a0a;
  public static final int src_img_video_play=0x7f080a0b;
  public static final int src_img_video_play1=0x7f080a0c;
  /**
   * The numbered avatar names sort as text, not by their numbers: avatar0 is 0x7f080a0d, avatar1
   * is 0x7f080a0e, avatar10 is 0x7f080a0f, and avatar2 does not appear until 0x7f080a19. Code that
   * computes an avatar index must map each number to its named field rather than add the index to
   * avatar0.
   */
  public static final int src_img_video_speed_avatar0=0x7f080a0d;
  public static final int src_img_video_speed_avatar1=0x7f080a0e;
  public static final int src_img_video_speed_avatar10=0x7f080a0f;
  public static final int src_img_video_speed_avatar11=0x7f080a10;
  public static final int src_img_video_speed_avatar12=0x7f080a11;
  public static final int src_img_video_speed_avatar13=0x7f080a12;
  public static final int src_img_video_speed_avatar14=0x7f080a13;
  public static final int src_img_video_speed_avatar15=0x7f080a14;
  public static final int src_img_video_speed_avatar16=0x7f080a15;
  public static final int src_img_video_speed_avatar17=0x7f080a16;
  public static final int src_img_video_speed_avatar18=0x7f080a17;
  public static final int src_img_video_speed_avatar19=0x7f080a18;
  /**
   * avatar2 at 0x7f080a19 comes after avatar10 through avatar19 because "avatar1…" beats
   * "avatar2…" at the first digit. The same holds for avatar20 through avatar29 before avatar3 at
   * 0x7f080a24.
   */
  public static final int src_img_video_speed_avatar2=0x7f080a19;
  public static final int src_img_video_speed_avatar20=0x7f080a1a;
  public static final int src_img_video_speed_avatar21=0x7f080a1b;
  public static final int src_img_video_speed_avatar22=0x7f080a1c;
  public static final int src_img_video_speed_avatar23=0x7f080a1d;
  public static final int src_img_video_speed_avatar24=0x7f080a1e;
  public static final int src_img_video_speed_avatar25=0x7f080a1f;
  public static final int src_img_video_speed_avatar26=0x7f080a20;
  public static final int src_img_video_speed_avatar27=0x7f080a21;
  public static final int src_img_video_speed_avatar28=0x7f080a22;
  public static final int src_img_video_speed_avatar29=0x7f080a23;
  public static final int src_img_video_speed_avatar3=0x7f080a24;
  public static final int src_img_video_speed_avatar4=0x7f080a25;
  public static final int src_img_video_speed_avatar5=0x7f080a26;
  public static final int src_img_video_speed_avatar6=0x7f080a27;
  public static final int src_img_video_speed_avatar7=0x7f080a28;
  public static final int src_img_video_speed_avatar8=0x7f080a29;
  /**
   * avatar9 at 0x7f080a2a is the last numbered avatar. The digit '9' (0x39) is still below '_'
   * (0x5F), so avatar_back follows it at 0x7f080a2b.
   */
  public static final int src_img_video_speed_avatar9=0x7f080a2a;
  public static final int src_img_video_speed_avatar_back=0x7f080a2b;
  /**
   * avatar_center_back (0x7f080a2c) follows avatar_back (0x7f080a2b) because 'b' is less than 'c'
   * after "avatar_".
   */
  public static final int src_img_video_speed_avatar_center_back=0x7f080a2c;
  public static final int src_img_video_speed_back_image=0x7f080a2d;
  public static final int src_img_video_speed_lightning=0x7f080a2e;
  public static final int src_img_voice=0x7f080a2f;
  public static final int src_img_voice_frame1=0x7f080a30;
  public static final int src_img_voice_frame2=0x7f080a31;
  public static final int src_img_voice_frame3=0x7f080a32;
  /**
   * The wallet and withdraw names continue the same sequence: src_img_voice_frame3 at 0x7f080a32,
   * then src_img_wallet_recharge at 0x7f080a33, since 'o' is less than 'a' is false and 'v' then
   * 'w' decides the order at the ninth character.
   */
  public static final int src_img_wallet_recharge=0x7f080a33;
  public static final int src_img_wallet_record=0x7f080a34;
  public static final int src_img_withdraw_bigright_back=0x7f080a35;
  public static final int src_img_withdraw_bigrighterror_back=0x7f080a36;
  public static final int src_img_withdraw_dialog_close=0x7f080a37;
  /**
   * src_img_withdraw_icon_alipay (0x7f080a38) precedes its _disable form (0x7f080a39) because the
   * shorter name is a prefix. The bank pair at 0x7f080a3a and 0x7f080a3b follows the same rule.
   */
  public static final int src_img_withdraw_icon_alipay=0x7f080a38;
  public static final int src_img_withdraw_icon_alipay_disable=0x7f080a39;
  public static final int src_img_withdraw_icon_bank=0x7f080a3a;
  public static final int src_img_withdraw_icon_bank_disable=0x7f080a3b;
  public static final int src_img_withdraw_realnamedialogavatar=0x7f080a3c;
  public static final int src_img_withdraw_withdraw_fail=0x7f080a3d;
  public static final int src_img_withdraw_withdraw_no_check=0x7f080a3e;
  public static final int src_img_withdraw_withdraw_no_check_disable=0x7f080a3f;
  public static final int src_img_withdraw_withdrawal_exchange=0x7f080a40;
  public static final int src_img_yes=0x7f080a41;
  /**
   * The src_img_zhixin_ block runs from 0x7f080a42 to src_img_zhixin_yes_complete at 0x7f080a7b.
   * It comes after src_img_yes (0x7f080a41) because 'y' is less than 'z'.
   */
  public static final int src_img_zhixin_beanback=0x7f080a42;
  public static final int src_img_zhixin_bell=0x7f080a43;
  public static final int src_img_zhixin_chat=0x7f080a44;
  public static final int src_img_zhixin_chat_hi=0x7f080a45;
  public static final int src_img_zhixin_custom_greeting=0x7f080a46;
  public static final int src_img_zhixin_easy_chat_tips=0x7f080a47;
  public static final int src_img_zhixin_fast_match_banner_bg=0x7f080a48;
  public static final int src_img_zhixin_fast_match_banner_tips=0x7f080a49;
  public static final int src_img_zhixin_fast_match_record_love_to_love1=0x7f080a4a;
  public static final int src_img_zhixin_gender_woman=0x7f080a4b;
  public static final int src_img_zhixin_greet_empty_new=0x7f080a4c;
  public static final int src_img_zhixin_greeting_switch_on=0x7f080a4d;
  public static final int src_img_zhixin_heart_recomend_item=0x7f080a4e;
  public static final int src_img_zhixin_integral_shop_bg=0x7f080a4f;
  public static final int src_img_zhixin_interest_recommend_select=0x7f080a50;
  public static final int src_img_zhixin_message_recomend_item=0x7f080a51;
  public static final int src_img_zhixin_official_circle=0x7f080a52;
  public static final int src_img_zhixin_one_touch_chat_up_bg=0x7f080a53;
  public static final int src_img_zhixin_one_touch_chat_up_change=0x7f080a54;
  public static final int src_img_zhixin_one_touch_chat_up_man=0x7f080a55;
  public static final int src_img_zhixin_one_touch_chat_up_woman=0x7f080a56;
  public static final int src_img_zhixin_one_touch_chat_up_woman_wait=0x7f080a57;
  public static final int src_img_zhixin_profile_integral=0x7f080a58;
  public static final int src_img_zhixin_profile_task=0x7f080a59;
  public static final int src_img_zhixin_profile_wallet=0x7f080a5a;
  public static final int src_img_zhixin_profilebg=0x7f080a5b;
  public static final int src_img_zhixin_radar_bg=0x7f080a5c;
  public static final int src_img_zhixin_real_name_ver_tag=0x7f080a5d;
  public static final int src_img_zhixin_recharge_bg=0x7f080a5e;
  public static final int src_img_zhixin_record_voice=0x7f080a5f;
  public static final int src_img_zhixin_scoreback=0x7f080a60;
  public static final int src_img_zhixin_setting_more_new=0x7f080a61;
  public static final int src_img_zhixin_setting_warn_new=0x7f080a62;
  public static final int src_img_zhixin_task_settlement_girl_card_back_no=0x7f080a63;
  public static final int src_img_zhixin_task_tag_active=0x7f080a64;
  public static final int src_img_zhixin_task_tag_limit=0x7f080a65;
  public static final int src_img_zhixin_taskexclusive=0x7f080a66;
  public static final int src_img_zhixin_teenager=0x7f080a67;
  public static final int src_img_zhixin_today_match=0x7f080a68;
  public static final int src_img_zhixin_top_right_daily_task=0x7f080a69;
  public static final int src_img_zhixin_top_right_exclusive_task=0x7f080a6a;
  public static final int src_img_zhixin_top_right_fast_match=0x7f080a6b;
  public static final int src_img_zhixin_top_right_today_about=0x7f080a6c;
  public static final int src_img_zhixin_verify_top_1=0x7f080a6d;
  public static final int src_img_zhixin_verify_video=0x7f080a6e;
  public static final int src_img_zhixin_video=0x7f080a6f;
  public static final int src_img_zhixin_video_recommend_item=0x7f080a70;
  public static final int src_img_zhixin_voice_record_pause=0x7f080a71;
  public static final int src_img_zhixin_voice_record_play=0x7f080a72;
  public static final int src_img_zhixin_voice_record_reset=0x7f080a73;
  public static final int src_img_zhixin_voice_record_save=0x7f080a74;
  public static final int src_img_zhixin_voice_record_work=0x7f080a75;
  public static final int src_img_zhixin_wallet_bg=0x7f080a76;
  public static final int src_img_zhixin_withdraw_check=0x7f080a77;
  public static final int src_img_zhixin_withdraw_success=0x7f080a78;
  public static final int src_img_zhixin_withdraw_tip=0x7f080a79;
  public static final int src_img_zhixin_withdrawbeantip=0x7f080a7a;
  public static final int src_img_zhixin_yes_complete=0x7f080a7b;
  /**
   * star_today_bg1 gets 0x7f080a7c, one past the last src_img_ field, because "sr" sorts before
   * "st".
   */
  public static final int star_today_bg1=0x7f080a7c;
  public static final int star_today_bg2=0x7f080a7d;
  public static final int star_today_bg3=0x7f080a7e;
  public static final int start_login_bg=0x7f080a7f;
  public static final int start_login_bg1=0x7f080a80;
  public static final int start_top=0x7f080a81;
  /**
   * The sticker_ names (0x7f080a82 to 0x7f080a85) precede the stickers_type_ names (from
   * 0x7f080a86) because '_' (0x5F) is below 's' (0x73) at the eighth character.
   */
  public static final int sticker_delete=0x7f080a82;
  public static final int sticker_normal=0x7f080a83;
  public static final int sticker_pressed=0x7f080a84;
  public static final int sticker_rotate=0x7f080a85;
  public static final int stickers_type_animal=0x7f080a86;
  public static final int stickers_type_cos=0x7f080a87;
  public static final int stickers_type_decoration=0x7f080a88;
  public static final int stickers_type_frame=0x7f080a89;
  public static final int stickers_type_mark=0x7f080a8a;
  public static final int stickers_type_motion=0x7f080a8b;
  public static final int stickers_type_number=0x7f080a8c;
  public static final int stickers_type_profession=0x7f080a8d;
  public static final int stickers_type_spring=0x7f080a8e;
  public static final int stickers_type_text=0x7f080a8f;
  public static final int strange_news=0x7f080a90;
  public static final int study_timebg=0x7f080a91;
  public static final int study_top_right=0x7f080a92;
  public static final int study_topbg=0x7f080a93;
  /**
   * supeijinbi (0x7f080a94) sorts before every superplayer_ name (from 0x7f080a95) since 'i' is
   * less than 'r' at the fifth character.
   */
  public static final int supeijinbi=0x7f080a94;
  public static final int superplayer_biz_video_progressbar=0x7f080a95;
  public static final int superplayer_bottom_shadow=0x7f080a96;
  public static final int superplayer_btn_back_play=0x7f080a97;
  public static final int superplayer_gray_thumb=0x7f080a98;
  public static final int superplayer_gray_track=0x7f080a99;
  public static final int superplayer_green_thumb=0x7f080a9a;
  public static final int superplayer_green_track=0x7f080a9b;
  public static final int superplayer_ic_danmuku_off=0x7f080a9c;
  public static final int superplayer_ic_danmuku_on=0x7f080a9d;
  public static final int superplayer_ic_float_close=0x7f080a9e;
  public static final int superplayer_ic_light_max=0x7f080a9f;
  public static final int superplayer_ic_light_min=0x7f080aa0;
  public static final int superplayer_ic_play=0x7f080aa1;
  public static final int superplayer_ic_player_lock=0x7f080aa2;
  public static final int superplayer_ic_player_unlock=0x7f080aa3;
  public static final int superplayer_ic_replay=0x7f080aa4;
  public static final int superplayer_ic_vod_cover_top=0x7f080aa5;
  public static final int superplayer_ic_vod_more_normal=0x7f080aa6;
  public static final int superplayer_ic_vod_pause_normal=0x7f080aa7;
  public static final int superplayer_ic_vod_play_normal=0x7f080aa8;
  public static final int superplayer_ic_vod_snapshot_normal=0x7f080aa9;
  public static final int superplayer_ic_vod_thumb=0x7f080aaa;
  public static final int superplayer_ic_volume_max=0x7f080aab;
  public static final int superplayer_ic_volume_min=0x7f080aac;
  public static final int superplayer_layer_list_progress_bar=0x7f080aad;
  public static final int superplayer_laylist_vod_video_progress=0x7f080aae;
  public static final int superplayer_shape_round_bg=0x7f080aaf;
  public static final int superplayer_shape_vtt_text_bg=0x7f080ab0;
  public static final int superplayer_thumb=0x7f080ab1;
  public static final int superplayer_top_shadow=0x7f080ab2;
  public static final int superplayer_track=0x7f080ab3;
  /**
   * The sweet_circle_ names take 0x7f080ab4 through 0x7f080abe, after all superplayer_ names
   * because 'u' is less than 'w' at the second character.
   */
  public static final int sweet_circle_empty_icon=0x7f080ab4;
  public static final int sweet_circle_forbidden_icon=0x7f080ab5;
  public static final int sweet_circle_icon_camera=0x7f080ab6;
  public static final int sweet_circle_icon_gift=0x7f080ab7;
  public static final int sweet_circle_icon_love=0x7f080ab8;
  public static final int sweet_circle_icon_love_click=0x7f080ab9;
  public static final int sweet_circle_icon_msg=0x7f080aba;
  public static final int sweet_circle_icon_options=0x7f080abb;
  public static final int sweet_circle_img_add=0x7f080abc;
  public static final int sweet_circle_look=0x7f080abd;
  public static final int sweet_circle_recommend=0x7f080abe;
  /**
   * tag at 0x7f080abf comes before all taoliaojia_ names because 'g' is less than 'o' at the third
   * character.
   */
  public static final int tag=0x7f080abf;
  /**
   * taoliaojia_a0 (0x7f080ac0) precedes taoliaojia_aab676 (0x7f080ac1) because the digit '0' is
   * below the letter 'a'. In the same way taoliaojia_ab26 precedes taoliaojia_abb702, so the two
   * kinds of suffix interleave by text.
   */
  public static final int taoliaojia_a0=0x7f080ac0;
  public static final int taoliaojia_aab676=0x7f080ac1;
  public static final int taoliaojia_ab26=0x7f080ac2;
  public static final int taoliaojia_abb702=0x7f080ac3;
  public static final int taoliaojia_ac52=0x7f080ac4;
  public static final int taoliaojia_acb728=0x7f080ac5;
  public static final int taoliaojia_ad78=0x7f080ac6;
  public static final int taoliaojia_adb754=0x7f080ac7;
  public static final int taoliaojia_ae104=0x7f080ac8;
  public static final int taoliaojia_aeb780=0x7f080ac9;
  public static final int taoliaojia_af130=0x7f080aca;
  public static final int taoliaojia_afb806=0x7f080acb;
  public static final int taoliaojia_ag156=0x7f080acc;
  public static final int taoliaojia_agb832=0x7f080acd;
  public static final int taoliaojia_ah182=0x7f080ace;
  public static final int taoliaojia_ahb858=0x7f080acf;
  public static final int taoliaojia_ai208=0x7f080ad0;
  public static final int taoliaojia_aib884=0x7f080ad1;
  public static final int taoliaojia_aj234=0x7f080ad2;
  public static final int taoliaojia_ajb910=0x7f080ad3;
  public static final int taoliaojia_ak260=0x7f080ad4;
  public static final int taoliaojia_akb936=0x7f080ad5;
  public static final int taoliaojia_al286=0x7f080ad6;
  public static final int taoliaojia_alb962=0x7f080ad7;
  public static final int taoliaojia_am312=0x7f080ad8;
  public static final int taoliaojia_amb988=0x7f080ad9;
  public static final int taoliaojia_an338=0x7f080ada;
  public static final int taoliaojia_ao364=0x7f080adb;
  public static final int taoliaojia_ap390=0x7f080adc;
  public static final int taoliaojia_aq416=0x7f080add;
  public static final int taoliaojia_ar442=0x7f080ade;
  public static final int taoliaojia_as468=0x7f080adf;
  public static final int taoliaojia_at494=0x7f080ae0;
  public static final int taoliaojia_au520=0x7f080ae1;
  public static final int taoliaojia_av546=0x7f080ae2;
  public static final int taoliaojia_aw572=0x7f080ae3;
  public static final int taoliaojia_ax598=0x7f080ae4;
  public static final int taoliaojia_ay624=0x7f080ae5;
  /**
   * taoliaojia_az650 at 0x7f080ae6 is the last name starting "taoliaojia_a". taoliaojia_b1 follows
   * at 0x7f080ae7 because the first letter after the underscore decides before any digits are
   * compared.
   */
  public static final int taoliaojia_az650=0x7f080ae6;
  public static final int taoliaojia_b1=0x7f080ae7;
  public static final int taoliaojia_bab677=0x7f080ae8;
  public static final int taoliaojia_bb27=0x7f080ae9;
  public static final int taoliaojia_bbb703=0x7f080aea;
  public static final int taoliaojia_bc53=0x7f080aeb;
  public static final int taoliaojia_bcb729=0x7f080aec;
  public static final int taoliaojia_bd79=0x7f080aed;
  public static final int taoliaojia_bdb755=0x7f080aee;
  public static final int taoliaojia_be105=0x7f080aef;
  public static final int taoliaojia_beb781=0x7f080af0;
  public static final int taoliaojia_bf131=0x7f080af1;
  public static final int taoliaojia_bfb807=0x7f080af2;
  public static final int taoliaojia_bg157=0x7f080af3;
  public static final int taoliaojia_bgb833=0x7f080af4;
  public static final int taoliaojia_bh183=0x7f080af5;
  public static final int taoliaojia_bhb859=0x7f080af6;
  public static final int taoliaojia_bi209=0x7f080af7;
  public static final int taoliaojia_bib885=0x7f080af8;
  public static final int taoliaojia_bj235=0x7f080af9;
  public static final int taoliaojia_bjb911=0x7f080afa;
  public static final int taoliaojia_bk261=0x7f080afb;
  public static final int taoliaojia_bkb937=0x7f080afc;
  public static final int taoliaojia_bl287=0x7f080afd;
  public static final int taoliaojia_blb963=0x7f080afe;
  public static final int taoliaojia_bm313=0x7f080aff;
  public static final int taoliaojia_bmb989=0x7f080b00;
  public static final int taoliaojia_bn339=0x7f080b01;
  public static final int taoliaojia_bo365=0x7f080b02;
  public static final int taoliaojia_bp391=0x7f080b03;
  public static final int taoliaojia_bq417=0x7f080b04;
  public static final int taoliaojia_br443=0x7f080b05;
  public static final int taoliaojia_bs469=0x7f080b06;
  public static final int taoliaojia_bt495=0x7f080b07;
  public static final int taoliaojia_bu521=0x7f080b08;
  public static final int taoliaojia_bv547=0x7f080b09;
  public static final int taoliaojia_bw573=0x7f080b0a;
  public static final int taoliaojia_bx599=0x7f080b0b;
  public static final int taoliaojia_by625=0x7f080b0c;
  public static final int taoliaojia_bz651=0x7f080b0d;
  /**
   * taoliaojia_c2 (0x7f080b0e) opens the "c" group in the same way b1 opened the "b" group: the
   * single-letter prefix plus a digit sorts before any two-letter prefix.
   */
  public static final int taoliaojia_c2=0x7f080b0e;
  public static final int taoliaojia_cab678=0x7f080b0f;
  public static final int taoliaojia_cb28=0x7f080b10;
  public static final int taoliaojia_cbb704=0x7f080b11;
  public static final int taoliaojia_cc54=0x7f080b12;
  public static final int taoliaojia_ccb730=0x7f080b13;
  public static final int taoliaojia_cd80=0x7f080b14;
  public static final int taoliaojia_cdb756=0x7f080b15;
  public static final int taoliaojia_ce106=0x7f080b16;
  public static final int taoliaojia_ceb782=0x7f080b17;
  public static final int taoliaojia_cf132=0x7f080b18;
  public static final int taoliaojia_cfb808=0x7f080b19;
  public static final int taoliaojia_cg158=0x7f080b1a;
  public static final int taoliaojia_cgb834=0x7f080b1b;
  public static final int taoliaojia_ch184=0x7f080b1c;
  public static final int taoliaojia_chb860=0x7f080b1d;
  public static final int taoliaojia_ci210=0x7f080b1e;
  public static final int taoliaojia_cib886=0x7f080b1f;
  public static final int taoliaojia_cj236=0x7f080b20;
  public static final int taoliaojia_cjb912=0x7f080b21;
  public static final int taoliaojia_ck262=0x7f080b22;
  public static final int taoliaojia_ckb938=0x7f080b23;
  public static final int taoliaojia_cl288=0x7f080b24;
  public static final int taoliaojia_clb964=0x7f080b25;
  public static final int taoliaojia_cm314=0x7f080b26;
  public static final int taoliaojia_cmb990=0x7f080b27;
  public static final int taoliaojia_cn340=0x7f080b28;
  public static final int taoliaojia_co366=0x7f080b29;
  public static final int taoliaojia_cp392=0x7f080b2a;
  public static final int taoliaojia_cq418=0x7f080b2b;
  public static final int taoliaojia_cr444=0x7f080b2c;
  public static final int taoliaojia_cs470=0x7f080b2d;
  public static final int taoliaojia_ct496=0x7f080b2e;
  public static final int taoliaojia_cu522=0x7f080b2f;
  public static final int taoliaojia_cv548=0x7f080b30;
  public static final int taoliaojia_cw574=0x7f080b31;
  public static final int taoliaojia_cx600=0x7f080b32;
  public static final int taoliaojia_cy626=0x7f080b33;
  public static final int taoliaojia_cz652=0x7f080b34;
  /**
   * taoliaojia_d3 (0x7f080b35) opens the "d" group. Its value is 0x27 (39) above taoliaojia_c2,
   * matching the 39 fields from c2 through cz652.
   */
  public static final int taoliaojia_d3=0x7f080b35;
  public static final int taoliaojia_dab679=0x7f080b36;
  public static final int taoliaojia_db29=0x7f080b37;
  public static final int taoliaojia_dbb705=0x7f080b38;
  public static final int taoliaojia_dc55=0x7f080b39;
  public static final int taoliaojia_dcb731=0x7f080b3a;
  public static final int taoliaojia_dd81=0x7f080b3b;
  public static final int taoliaojia_ddb757=0x7f080b3c;
  public static final int taoliaojia_de107=0x7f080b3d;
  public static final int taoliaojia_deb783=0x7f080b3e;
  public static final int taoliaojia_df133=0x7f080b3f;
  public static final int taoliaojia_dfb809=0x7f080b40;
  public static final int taoliaojia_dg159=0x7f080b41;
  public static final int taoliaojia_dgb835=0x7f080b42;
  public static final int taoliaojia_dh185=0x7f080b43;
  public static final int taoliaojia_dhb861=0x7f080b44;
  public static final int taoliaojia_di211=0x7f080b45;
  public static final int taoliaojia_dib887=0x7f080b46;
  public static final int taoliaojia_dj237=0x7f080b47;
  public static final int taoliaojia_djb913=0x7f080b48;
  public static final int taoliaojia_dk263=0x7f080b49;
  public static final int taoliaojia_dkb939=0x7f080b4a;
  public static final int taoliaojia_dl289=0x7f080b4b;
  public static final int taoliaojia_dlb965=0x7f080b4c;
  public static final int taoliaojia_dm315=0x7f080b4d;
  public static final int taoliaojia_dmb991=0x7f080b4e;
  public static final int taoliaojia_dn341=0x7f080b4f;
  public static final int taoliaojia_do367=0x7f080b50;
  public static final int taoliaojia_dp393=0x7f080b51;
  public static final int taoliaojia_dq419=0x7f080b52;
  public static final int taoliaojia_dr445=0x7f080b53;
  public static final int taoliaojia_ds471=0x7f080b54;
  public static final int taoliaojia_dt497=0x7f080b55;
  /**
   * The last shown value, 0x7f080b56, is 2131233622 in decimal. It is the largest value here and
   * is still well below Integer.MAX_VALUE (0x7fffffff), so every shown constant is a positive int.
   */
  public static final int taoliaojia_du523=0x7f080b56;
}
