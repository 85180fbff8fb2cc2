package cn.udesk.saas.sdk;

public final class R {
    public static final class attr {
        /**宽度*/
		public static final int border_width=2130771968;
        /**颜色*/
		public static final int border_color=2130771969;
		public static final int border_overlay=2130771970;
    }
    public static final class color {
    	/**分隔线颜色*/
        public static final int udesk_divider=2131296256;
        /**分界线颜色*/
        public static final int udesk_color_line=2131296257;
        /**头像边框颜色*/
        public static final int udesk_color_im_avatar_border=2131296258;
        /**聊天左侧文本颜色*/
        public static final int udesk_color_im_text_left=2131296259;
        /**聊天右侧文本颜色*/
        public static final int udesk_color_im_text_right=2131296260;
        /**时间文本颜色*/
        public static final int udesk_color_im_time_text=2131296261;
        /**导航栏文本颜色*/
        public static final int udesk_color_navi_text=2131296262;
        /**导航栏中间文本颜色*/
        public static final int udesk_color_navi_text_center=2131296263;
        /**链接文本颜色*/
        public static final int udesk_color_im_commondity_link=2131296264;
        /**聊天商品标题文本颜色*/
        public static final int udesk_color_im_commondity_title=2131296265;
        /**聊天商品副标题文本颜色*/
        public static final int udesk_color_im_commondity_subtitle=2131296266;
        /**动画背景颜色*/
        public static final int udesk_anim_color_background_yellow=2131296267;
        /**动画背景颜色*/
        public static final int udesk_anim_color_background_red=2131296268;
    }
    public static final class dimen {
		public static final int udesk_navi_height=2131099650;
		public static final int udesk_navi_padding=2131099651;
		public static final int udesk_navi_text_size=2131099652;
		public static final int udesk_navi_title_size=2131099653;
		public static final int udesk_im_avatar_width_height=2131099654;
		public static final int udesk_im_avatar_border_width=2131099655;
		public static final int udesk_im_divider_height=2131099656;
		public static final int udesk_im_item_padding_top_bottom=2131099657;
		public static final int udesk_im_item_padding_left_right_min=2131099658;
		public static final int udesk_im_item_padding_left_right_max=2131099659;
		public static final int udesk_im_commondity_width_height=2131099660;
		public static final int udesk_im_emoji_width=2131099661;
		public static final int udesk_im_emoji_height=2131099662;
		public static final int udesk_im_move_to_cancel_offset=2131099663;
		public static final int udesk_im_record_popup_width=2131099664;
		public static final int udesk_im_record_popup_height=2131099665;
		public static final int udesk_im_record_popup_status_height=2131099666;
		public static final int udesk_im_record_popup_txt_height=2131099667;
		public static final int udesk_im_message_margin_left_right=2131099668;
		public static final int udesk_navi_right_margin=2131099669;
		public static final int udesk_agent_state_bottom=2131099670;
		public static final int udesk_navi_title_padding=2131099671;
    }
    public static final class drawable {
    	public static final int udesk_bg_commodity_link=2130838140;
    	public static final int arrowleft2=2130837516;
    	public static final int popvodieo_bg=2130837782;
        public static final int udesk_helper_shape_bg=2130838147;
        public static final int udesk_helpersearch_editext=2130838148;
        public static final int udesk_ic_arrow=2130838149;
        public static final int udesk_ic_option_camera=2130838150;
        public static final int udesk_ic_option_photo=2130838151;
        public static final int udesk_ic_search=2130838152;
        public static final int udesk_im_commodity_bg=2130838153;
        public static final int udesk_im_default_agent_avatar=2130838154;
        public static final int udesk_im_default_user_avatar=2130838155;
        public static final int udesk_im_input_bg=2130838156;
        public static final int udesk_im_input_emoji=2130838157;
        public static final int udesk_im_input_emoji_press=2130838158;
        public static final int udesk_im_input_emoji_selector=2130838159;
        public static final int udesk_im_input_options=2130838160;
        public static final int udesk_im_input_options_press=2130838161;
        public static final int udesk_im_input_options_selector=2130838162;
        public static final int udesk_im_item_bg_left=2130838163;
        public static final int udesk_im_item_bg_right=2130838164;
        public static final int udesk_im_option_selector=2130838165;
        public static final int udesk_im_record_cancel=2130838166;
        public static final int udesk_im_record_left_default=2130838167;
        public static final int udesk_im_record_left_play1=2130838168;
        public static final int udesk_im_record_left_play2=2130838169;
        public static final int udesk_im_record_long_bg=2130838170;
        public static final int udesk_im_record_play_left=2130838171;
        public static final int udesk_im_record_play_right=2130838172;
        public static final int udesk_im_record_right_default=2130838173;
        public static final int udesk_im_record_right_play1=2130838174;
        public static final int udesk_im_record_right_play2=2130838175;
        public static final int udesk_im_record_too_short=2130838176;
        public static final int udesk_im_recording=2130838177;
        public static final int udesk_im_recording1=2130838178;
        public static final int udesk_im_recording2=2130838179;
        public static final int udesk_im_recording3=2130838180;
        public static final int udesk_im_recording4=2130838181;
        public static final int udesk_im_recording5=2130838182;
        public static final int udesk_im_recording6=2130838183;
        public static final int udesk_im_recording7=2130838184;
        public static final int udesk_im_recording8=2130838185;
        public static final int udesk_im_recording9=2130838186;
        public static final int udesk_im_retry=2130838187;
        public static final int udesk_im_send=2130838188;
        public static final int udesk_im_send_press=2130838189;
        public static final int udesk_im_send_selector=2130838190;
        public static final int udesk_navi_back=2130838191;
        
        public static final int udesk_pop_background=2130838192;
        public static final int udesk_progressbar=2130838193;
        public static final int udesk_zoom_save_bg=2130838194;
        
        public static final int udesk_001=2130838110;
        public static final int udesk_002=2130838111;
        public static final int udesk_003=2130838112;
        public static final int udesk_004=2130838113;
        public static final int udesk_005=2130838114;
        public static final int udesk_006=2130838115;
        public static final int udesk_007=2130838116;
        public static final int udesk_008=2130838117;
        public static final int udesk_009=2130838118;
        public static final int udesk_010=2130838119;
        public static final int udesk_011=2130838120;
        public static final int udesk_012=2130838121;
        public static final int udesk_013=2130838122;
        public static final int udesk_014=2130838123;
        public static final int udesk_015=2130838124;
        public static final int udesk_016=2130838125;
        public static final int udesk_017=2130838126;
        public static final int udesk_018=2130838127;
        public static final int udesk_019=2130838128;
        public static final int udesk_020=2130838129;
        public static final int udesk_021=2130838130;
        public static final int udesk_022=2130838131;
        public static final int udesk_023=2130838132;
        public static final int udesk_024=2130838133;
        public static final int udesk_025=2130838134;
        public static final int udesk_026=2130838135;
        public static final int udesk_027=2130838136;
        public static final int udesk_028=2130838137;
        public static final int udesk_029=2130838138;
        public static final int udesk_anim_progress=2130838139;
        public static final int udesk_btn_keyboard=2130838141;
        public static final int udesk_btn_keyboard_normal=2130838142;
        public static final int udesk_btn_keyboard_pressed=2130838143;
        public static final int udesk_btn_record=2130838144;
        public static final int udesk_btn_record_normal=2130838145;
        public static final int udesk_btn_record_pressed=2130838146;
        public static final int udek_im_record_long_bg_press=2130838109;
        public static final int udesk_navi_bg=2130838432;
        public static final int udesk_im_conversation_bg=2130838433;
        public static final int udesk_im_divider=2130838434;
        public static final int udesk_im_conversation_list_selector=2130838435;
        
        public static final int udesk_commondity_default_thumbnail=2130838436;
        
        
    }
    public static final class id {
    	public static final int udesk_bottom_upload=2131362896;
        public static final int udesk_activity_base_panel=2131362840;
        public static final int udesk_navi_bar=2131362841;
        public static final int udesk_helper_search=2131362843;
        public static final int udesk_helper_list=2131362846;
        public static final int udesk_helper_search_input=2131362845;
        public static final int udesk_navi_may_search_fail=2131362847;
        public static final int udesk_navi_to_im=2131362848;
        public static final int udesk_helper_article=2131362849;
        public static final int udesk_helper_search_button=2131362844;
        public static final int udesk_helper_subject=2131362851;
        public static final int udesk_article_layout=2131362850;
        public static final int udesk_helper_loading=2131362852;
        public static final int udesk_im_content=2131362853;
        public static final int udesk_change_status_info=2131362854;
        public static final int udesk_conversation=2131362855;
        public static final int udesk_confirm_pop_panel=2131362856;
        public static final int udesk_confirm_pop_content=2131362857;
        public static final int udesk_confirm_pop_negative=2131362858;
        public static final int udesk_confirm_pop_positive=2131362859;
        public static final int udesk_agent_state=2131362860;
        public static final int udesk_im_avatar=2131362861;
        public static final int udesk_bottom=2131362862;
        public static final int udesk_bottom_show_emoji=2131362863;
        public static final int udesk_bottom_show_option=2131362864;
        public static final int udesk_bottom_input=2131362865;
        public static final int udesk_bottom_right_panel=2131362866;
        public static final int udesk_im_long_voice_view=2131362867;
        public static final int udesk_bottom_send=2131362868;
        public static final int udesk_bottom_recore_keyboard=2131362869;
        public static final int udesk_im_commondity_thumbnail=2131362870;
        public static final int udesk_im_commondity_title=2131362871;
        public static final int udesk_im_commondity_subtitle=2131362872;
        public static final int udesk_im_commondity_link=2131362873;
        public static final int udesk_bottom_emojis=2131362874;
        public static final int udesk_bottom_emoji_pannel=2131362875;
        public static final int udesk_im_image_item_panel=2131362876;
        public static final int udesk_im_image=2131362877;
        public static final int udesk_bottom_options=2131362878;
        public static final int udesk_bottom_option_camera=2131362879;
        public static final int udesk_bottom_option_photo=2131362880;
        public static final int udesk_im_record_item_panel=2131362881;
        public static final int udesk_im_record_item_content=2131362882;
        public static final int udesk_im_item_record_play=2131362883;
        public static final int udesk_im_item_record_duration=2131362884;
        public static final int udesk_record_linearLayout=2131362885;
        public static final int udesk_im_record=2131362886;
        public static final int udesk_base_fragment=2131362842;
        public static final int udesk_im_record_state=2131362887;
        public static final int udesk_im_record_cancle=2131362888;
        public static final int udesk_im_record_hint=2131362889;
        public static final int udesk_im_state=2131362890;
        public static final int udesk_im_retry=2131362891;
        public static final int udesk_im_wait=2131362892;
        public static final int udesk_im_text_item_panel=2131362893;
        public static final int udesk_im_text=2131362894;
        public static final int udesk_im_item_time=2131362895;
        
        public static final int udesk_upload_hint=2131362897;
        public static final int udesk_emoji_picture=2131362898;
        public static final int udesk_get_more_tips=2131362899;
        public static final int udesk_get_more_progress=2131362900;
        public static final int udesk_navi_right=2131362901;
        public static final int udesk_navi_title=2131362902;
        public static final int udesk_navi_left=2131362903;
        public static final int udesk_rate_dialog_title=2131362904;
        public static final int udesk_rate_dialog_message=2131362905;
        public static final int udesk_rate_btn_grade=2131362906;
        public static final int udesk_rate_btn_feedback=2131362907;
        public static final int udesk_multi_horizontal_item=2131362908;
        public static final int udesk_panel_zoom_imageview=2131362909;
        public static final int udesk_zoom_save=2131362910;
        public static final int udesk_zoom_imageview=2131362911;
        
        public static final int expand_value=2131362352;
        public static final int text_context=2131362353;
    }
    
    public static final class string {
		public static final int udesk_navi_open_im=2131165188;
		public static final int udesk_navi_close=2131165187;
		public static final int udesk_navi_im_title_online=2131165189;
		public static final int udesk_navi_im_title_offline=2131165190;
		public static final int udesk_navi_helper_title_main=2131165191;
		public static final int udesk_navi_helper_title_search=2131165192;
		public static final int udesk_navi_helper_title_content=2131165193;
		public static final int udesk_navi_back=2131165194;
		public static final int udesk_send_message=2131165195;
		public static final int udesk_send_message_empty=2131165196;
		public static final int udesk_domain_is_null=2131165197;
		public static final int udesk_not_find_customer_service=2131165198;
		public static final int udesk_download_image=2131165199;
		public static final int udesk_download_image_fail=2131165200;
		public static final int udesk_upload_image_forbidden=2131165201;
		public static final int udesk_upload_image_error=2131165202;
		public static final int udesk_upload_image_process=2131165203;
		public static final int udesk_upload_image=2131165204;
		public static final int udesk_get_more_history=2131165205;
		public static final int udesk_release_to_get_more=2131165206;
		public static final int udesk_loading_more=2131165207;
		public static final int udesk_no_more_history=2131165208;
		public static final int udesk_helper_loadding=2131165209;
		public static final int udesk_navi_helper_input_hint=2131165210;
		public static final int udesk_helper_get_article_failed=2131165211;
		public static final int udesk_helper_get_list_failed=2131165212;
		public static final int udesk_helper_search_empty=2131165213;
		public static final int udesk_error_network_parse=2131165214;
		public static final int udesk_rate_dialog_title=2131165215;
		public static final int udesk_rate_dialog_message=2131165216;
		public static final int udesk_rate_grade=2131165217;
		public static final int udesk_rate_feedback=2131165218;
		public static final int udesk_error_no_store=2131165219;
		public static final int udesk_save=2131165220;
		public static final int udesk_copy=2131165221;
		public static final int udesk_fail_save_image=2131165222;
		public static final int udesk_success_save_image=2131165223;
		public static final int udesk_error_network=2131165224;
		public static final int udesk_cancel=2131165225;
		public static final int udesk_ok=2131165226;
		public static final int udesk_retry=2131165227;
		public static final int udesk_msg_retry=2131165228;
		public static final int udesk_msg_offline_to_form=2131165229;
		public static final int udesk_agent_offline_no_send=2131165230;
		public static final int udesk_label_search_fail=2131165231;
		public static final int udesk_label_no_sd=2131165232;
		public static final int udesk_label_hint_recording=2131165233;
		public static final int udesk_label_hint_cancel=2131165234;
		public static final int udesk_label_hint_too_short=2131165235;
		public static final int udesk_im_record_error=2131165236;
		public static final int udesk_upload_record=2131165237;
		public static final int udesk_upload_record_error=2131165238;
		public static final int udesk_upload_record_process=2131165239;
		public static final int udesk_upload_file=2131165240;
		public static final int udesk_im_time_format=2131165241;
		public static final int udesk_im_time_format_am=2131165242;
		public static final int udesk_im_time_format_pm=2131165243;
		public static final int udesk_im_time_format_yday=2131165244;
		public static final int udesk_im_time_format_dby=2131165245;
		public static final int udesk_label_customer_online=2131165246;
		public static final int udesk_label_customer_offline=2131165247;
		public static final int udesk_label_send_commondity_link=2131165248;
		public static final int udesk_label_im_long_voice=2131165249;
		public static final int udesk_im_time_format_date=2131165250;
		
    
    }
    
    public static final class layout {
        public static final int udesk_layout_navigation_bar=2130903239;
        public static final int expandlayout_xml=2130903122;
        public static final int udesk_activity_base=2130903218;
        public static final int udesk_activity_helper=2130903219;
        public static final int udesk_activity_im=2130903220;
        public static final int udesk_layout_rate_dialog=2130903240;
        public static final int udesk_confirm_pop_dialog=2130903221;
        public static final int udesk_im_agent_item=2130903223;
        public static final int udesk_im_bottom_panel=2130903225;
        public static final int udesk_im_emoji_panel=2130903227;
        public static final int udesk_im_options_panel=2130903229;
        public static final int udesk_im_record_popup=2130903231;
        public static final int udesk_line_horizontal=2130903241;
        public static final int udesk_line_vertical=2130903242;
        public static final int udesk_layout_get_more=2130903237;
        public static final int udesk_layout_helper_item=2130903238;
        public static final int udesk_im_send_state=2130903232;
        public static final int udesk_im_commodity_item=2130903226;
        public static final int udesk_im_upload=2130903235;
        
        public static final int udesk_default_progressbar=2130903222;
        public static final int udesk_im_avatar=2130903224;
        public static final int udesk_im_image_item=2130903228;
        public static final int udesk_im_record_item=2130903230;
        public static final int udesk_im_text_item=2130903233;
        public static final int udesk_im_time_item=2130903234;
        public static final int udesk_layout_emoji_item=2130903236;
        public static final int udesk_multi_horizontal_menu_item=2130903243;
        public static final int udesk_multi_horizontal_popmenu=2130903244;
        public static final int udesk_zoom_imageview=2130903245;
    }
    
    public static final class style {
        public static final int udesk_navi_button_text_style=2131230722;
        public static final int Udesk_Theme=2131230723;
    }
    
    public static final class styleable {
		public static final int[] CircleImageView = { 0x7f010000, 0x7f010001,
				0x7f010002 };
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_overlay = 2;
	}
    
}
