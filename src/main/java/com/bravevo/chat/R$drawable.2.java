package com.bravevo.chat;

/**
 * Generated drawable resource identifier constants.
 */
public final class R$drawable {

	/**
	 * Each value follows the Android resource ID layout 0xPPTTEEEE: package byte, type byte, then
	 * a 16-bit entry index. For 0x7f0809ec that is package 0x7f, type 0x08 (every constant in this
	 * class shares it) and entry 0x09ec, which is 2540.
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
	 * Names are ordered by plain string comparison, not by numeric value, so the numbered avatars
	 * go 0, 1, 10 through 19, 2, 20 through 29, 3 through 9. Their IDs follow that same order,
	 * with no gaps.
	 */
	public static final int src_img_video_speed_avatar0=0x7f080a0d;
	public static final int src_img_video_speed_avatar1=0x7f080a0e;
	/**
	 * Adding to a base ID does not give the next avatar. For example, src_img_video_speed_avatar0
	 * + 2 is 0x7f080a0f, which is avatar10 and not avatar2. To pick an avatar by number, map the
	 * number through a lookup table or resolve it by name.
	 */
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
	 * avatar2 sits at 0x7f080a19, twelve entries after avatar0, because avatar10 through avatar19
	 * sort ahead of it.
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
	public static final int src_img_video_speed_avatar9=0x7f080a2a;
	public static final int src_img_video_speed_avatar_back=0x7f080a2b;
	public static final int src_img_video_speed_avatar_center_back=0x7f080a2c;
	public static final int src_img_video_speed_back_image=0x7f080a2d;
	public static final int src_img_video_speed_lightning=0x7f080a2e;
	public static final int src_img_voice=0x7f080a2f;
	/**
	 * The three frame IDs are consecutive (0x7f080a30 to 0x7f080a32) only because no other name
	 * currently sorts between them. A new drawable whose name falls in that range would split
	 * them, so a frame sequence built by adding an offset would then pick up an unrelated image.
	 */
	public static final int src_img_voice_frame1=0x7f080a30;
	public static final int src_img_voice_frame2=0x7f080a31;
	public static final int src_img_voice_frame3=0x7f080a32;
	public static final int src_img_wallet_recharge=0x7f080a33;
	public static final int src_img_wallet_record=0x7f080a34;
	public static final int src_img_withdraw_bigright_back=0x7f080a35;
	public static final int src_img_withdraw_bigrighterror_back=0x7f080a36;
	public static final int src_img_withdraw_dialog_close=0x7f080a37;
	public static final int src_img_withdraw_icon_alipay=0x7f080a38;
	/**
	 * Each _disable variant is one higher than its base icon only because of the sort order. Treat
	 * the two as separate IDs rather than assuming a fixed offset between them.
	 */
	public static final int src_img_withdraw_icon_alipay_disable=0x7f080a39;
	public static final int src_img_withdraw_icon_bank=0x7f080a3a;
	public static final int src_img_withdraw_icon_bank_disable=0x7f080a3b;
	public static final int src_img_withdraw_realnamedialogavatar=0x7f080a3c;
	public static final int src_img_withdraw_withdraw_fail=0x7f080a3d;
	public static final int src_img_withdraw_withdraw_no_check=0x7f080a3e;
	public static final int src_img_withdraw_withdraw_no_check_disable=0x7f080a3f;
	public static final int src_img_withdraw_withdrawal_exchange=0x7f080a40;
	public static final int src_img_yes=0x7f080a41;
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
	 * The entry index goes up by exactly one per line through the whole class. Inserting a name
	 * anywhere renumbers every constant after it.
	 */
	public static final int star_today_bg1=0x7f080a7c;
	public static final int star_today_bg2=0x7f080a7d;
	public static final int star_today_bg3=0x7f080a7e;
	public static final int start_login_bg=0x7f080a7f;
	public static final int start_login_bg1=0x7f080a80;
	public static final int start_top=0x7f080a81;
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
	 * A one-word resource name still gets its own entry in the same numbering, here 0x0abf, which
	 * is 2751.
	 */
	public static final int tag=0x7f080abf;
	/**
	 * These are ordered as strings, so within a letter prefix a two-character tail such as ab26
	 * comes before a longer one such as abb702, and the numeric part of the name has no link to
	 * the entry index. Look these up by constant name only.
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
	public static final int taoliaojia_az650=0x7f080ae6;
	/**
	 * The prefix changes from the a group to the b group here and the IDs simply continue
	 * (0x7f080ae6, then 0x7f080ae7). Nothing in the numbering marks where a group begins.
	 */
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
	 * This is the last entry shown, at index 0x0b56, which is 2902. Together with the first entry
	 * at 2540, that gives 363 consecutive IDs from 0x7f0809ec to 0x7f080b56.
	 */
	public static final int taoliaojia_du523=0x7f080b56;

}
