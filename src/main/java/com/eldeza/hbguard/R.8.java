package com.eldeza.hbguard;

/**
 * Resource identifiers.
 */
public final class R {
	/** String resource IDs. */
	public static final class string {
		public static final int udesk_send_message = 2131165195;
		public static final int udesk_send_message_empty = 2131165196;
		public static final int udesk_not_find_customer_service = 2131165198;

		public static final int yes = 2131165415;

		public static final int udesk_upload_image_forbidden = 2131165201;
		public static final int udesk_upload_image_error = 2131165202;
		public static final int udesk_upload_image_process = 2131165203;
		public static final int udesk_upload_image = 2131165204;
		public static final int udesk_release_to_get_more = 2131165206;

		public static final int umeng_socialize_share = 2131165616;
		public static final int umeng_socialize_share_content = 2131165576;
		public static final int umeng_socialize_text_douban_key = 2131165606;
		public static final int umeng_socialize_text_qq_key = 2131165603;
		public static final int umeng_socialize_text_qq_zone_key = 2131165604;
		public static final int umeng_socialize_text_renren_key = 2131165605;
		public static final int umeng_socialize_text_sina_key = 2131165602;
		public static final int umeng_socialize_text_tencent_key = 2131165601;
		public static final int umeng_socialize_text_add_custom_platform = 2131165609;
		public static final int umeng_example_home_btn_plus = 2131165610;
		public static final int umeng_socialize_text_weixin_key = 2131165607;
		public static final int umeng_socialize_text_weixin_circle_key = 2131165608;

		public static final int umeng_socialize_tip_blacklist = 2131165569;
		public static final int umeng_socialize_tip_loginfailed = 2131165570;
		public static final int umeng_socialize_msg_sec = 2131165571;
		public static final int umeng_socialize_msg_min = 2131165572;
		public static final int umeng_socialize_msg_hor = 2131165573;
		public static final int umeng_socialize_ucenter_login_title_guide = 2131165574;
		public static final int umeng_socialize_ucenter_login_title_platform = 2131165575;
		public static final int umeng_socialize_login_qq = 2131165577;
		public static final int umeng_socialize_login = 2131165578;
		public static final int umeng_socialize_text_choose_account = 2131165579;
		public static final int umeng_socialize_text_ucenter = 2131165582;
		public static final int umeng_socialize_text_login_fail = 2131165583;
		public static final int umeng_socialize_text_comment_hint = 2131165584;

		public static final int umeng_socialize_network_break_alert = 2131165562;
		public static final int umeng_socialize_comment = 2131165563;
		public static final int umeng_socialize_comment_detail = 2131165564;
		public static final int umeng_socialize_back = 2131165565;
		public static final int umeng_socialize_near_At = 2131165566;
		public static final int umeng_socialize_friends = 2131165567;
		public static final int umeng_socialize_send = 2131165568;
		public static final int umeng_socialize_laiwang_default_content = 2131165547;
		public static final int umeng_socialize_text_laiwang_key = 2131165545;
		public static final int umeng_socialize_text_laiwang_dynamic_key = 2131165546;
		public static final int umeng_socialize_text_tencent_no_connection = 2131165587;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131165588;
		public static final int umeng_socialize_text_tencent_version_no_match = 2131165589;
		public static final int umeng_socialize_text_tencent_no_install = 2131165590;
		public static final int umeng_socialize_text_visitor = 2131165586;
		public static final int umeng_socialize_text_friend_list = 2131165585;
		public static final int umeng_socialize_text_waitting_weixin = 2131165592;
		public static final int umeng_socialize_text_waitting_weixin_circle = 2131165593;
		public static final int umeng_socialize_text_waitting_yixin = 2131165594;
		public static final int umeng_socialize_text_waitting_yixin_circle = 2131165595;
		public static final int umeng_socialize_text_waitting_qq = 2131165596;
		public static final int umeng_socialize_text_waitting_qzone = 2131165597;
		public static final int umeng_socialize_text_waitting_redirect = 2131165598;
		public static final int umeng_socialize_text_waitting_message = 2131165599;
		public static final int umeng_socialize_text_loading_message = 2131165600;
		public static final int umeng_socialize_text_waitting_share = 2131165611;
		public static final int umeng_socialize_content_hint = 2131165612;

		public static final int whatsapp_showword = 2131165621;
		public static final int whatsapp_no_client = 2131165622;
		public static final int whatsapp_content = 2131165623;
		public static final int whatsapp_no_content = 2131165624;

		public static final int ynote_showword = 2131165625;
		public static final int ynote_no_client = 2131165626;
		public static final int ynote_content = 2131165627;
		public static final int ynote_no_content = 2131165628;

		public static final int user_agreement = 2131165528;
		public static final int umeng_socialize_img_des = 2131165615;
		public static final int udesk_upload_record = 2131165237;
		public static final int umeng_socialize_text_unauthorize = 2131165581;
		public static final int umeng_socialize_text_authorize = 2131165580;
		public static final int udesk_ok = 2131165226;
		public static final int udesk_retry = 2131165227;
		public static final int udesk_save = 2131165220;
		public static final int umeng_socialize_cancel_btn_str = 2131165613;
		public static final int umeng_socialize_send_btn_str = 2131165614;
		public static final int umeng_socialize_text_waitting = 2131165591;
		public static final int udesk_upload_file = 2131165240;
		public static final int udesk_success_save_image = 2131165223;
		public static final int udesk_upload_record_process = 2131165239;
		public static final int udesk_upload_record_error = 2131165238;
		public static final int udesk_rate_feedback = 2131165218;
		public static final int udesk_rate_grade = 2131165217;
		public static final int udesk_rate_dialog_message = 2131165216;
		public static final int udesk_rate_dialog_title = 2131165215;
	}

	/** Style resource IDs. */
	public static final class style {
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;

		public static final int MyDialogStyle = 2131230731;
		public static final int dialog = 2131230752;

		public static final int scrshot_dlg_style = 2131230746;

		public static final int Dialog_Fullscreen = 2131230750;

		public static final int umeng_socialize_dialog_anim_fade = 2131230760;
		public static final int umeng_socialize_edit_padding = 2131230766;

		public static final int MessengerButton = 2131230732;
		public static final int MessengerButtonText = 2131230739;
		public static final int MessengerButtonText_Blue = 2131230740;
		public static final int MessengerButtonText_Blue_Large = 2131230741;
		public static final int MessengerButtonText_Blue_Small = 2131230742;
		public static final int MessengerButtonText_White = 2131230743;
		public static final int MessengerButtonText_White_Large = 2131230744;
		public static final int MessengerButtonText_White_Small = 2131230745;
		public static final int MessengerButton_Blue = 2131230733;
		public static final int MessengerButton_Blue_Large = 2131230734;
		public static final int MessengerButton_Blue_Small = 2131230735;
		public static final int MessengerButton_White = 2131230736;
		public static final int MessengerButton_White_Large = 2131230737;
		public static final int MessengerButton_White_Small = 2131230738;
		public static final int Notitle_Fullscreen = 2131230751;
		public static final int Theme_UMDefault = 2131230763;
		public static final int Theme_UMDialog = 2131230762;
		public static final int Udesk_Theme = 2131230723;
		public static final int com_facebook_button = 2131230725;
		public static final int com_facebook_button_like = 2131230726;
		public static final int com_facebook_button_send = 2131230729;
		public static final int com_facebook_button_share = 2131230730;
		public static final int com_facebook_loginview_default_style = 2131230727;
		public static final int com_facebook_loginview_silver_style = 2131230728;
		public static final int lan_DialogWindowAnim = 2131230747;
		public static final int notitleDialog = 2131230749;
		public static final int sharedialog = 2131230753;
		public static final int snapshotDialogWindowAnim = 2131230748;
		public static final int tooltip_bubble_text = 2131230724;
		public static final int udesk_navi_button_text_style = 2131230722;
		public static final int umeng_socialize_action_bar_item_im = 2131230755;
		public static final int umeng_socialize_action_bar_item_tv = 2131230756;
		public static final int umeng_socialize_action_bar_itemlayout = 2131230754;
		public static final int umeng_socialize_dialog_animations = 2131230759;
		public static final int umeng_socialize_divider = 2131230764;
		public static final int umeng_socialize_list_item = 2131230765;
		public static final int umeng_socialize_popup_dialog = 2131230758;
		public static final int umeng_socialize_popup_dialog_anim = 2131230757;
		public static final int umeng_socialize_shareboard_animation = 2131230761;
	}

	public static final class styleable {
		public static final int[] CircleImageView = { 2130771968, 2130771969, 2130771970 };

		public static final int CircleImageView_border_width = 0x00000000;
		public static final int CircleImageView_border_color = 0x00000001;
		public static final int CircleImageView_border_overlay = 0x00000002;

		public static final int[] ErectPause = {
			2130771990, 2130771991
		};
		public static final int ErectPause_erectbackgroud = 0;

		public static final int ErectPause_erecttextcolor = 1;

		public static final int[] ReportRadioView = { 2130771972 };
		public static final int ReportRadioView_ratiocolor = 0;

		public static final int[] SlidingMenu = { 2130771971 };
		public static final int SlidingMenu_rightPadding = 0;

		public static final int[] roundedimageview = { 2130771973, 2130771974, 2130771975 };

		public static final int roundedimageview_border_thickness = 0;

		public static final int roundedimageview_border_inside_color = 1;

		public static final int roundedimageview_border_outside_color = 2;

		public static final int[] ExpandableLayout = { 2130771976, 2130771977, 2130771978 };
		public static final int ExpandableLayout_headerLayout = 0;

		public static final int ExpandableLayout_contentLayout = 1;

		public static final int ExpandableLayout_duration = 2;

		public static final int[] ProgressWheel = { 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988 };
		public static final int ProgressWheel_matProg_progressIndeterminate = 0;

		public static final int ProgressWheel_matProg_barColor = 1;

		public static final int ProgressWheel_matProg_rimColor = 2;

		public static final int ProgressWheel_matProg_rimWidth = 3;

		public static final int ProgressWheel_matProg_spinSpeed = 4;

		public static final int ProgressWheel_matProg_barSpinCycleTime = 5;

		public static final int ProgressWheel_matProg_circleRadius = 6;

		public static final int ProgressWheel_matProg_fillRadius = 7;

		public static final int ProgressWheel_matProg_barWidth = 8;

		public static final int ProgressWheel_matProg_linearProgress = 9;

		public static final int[] SquareView = { 2130771989 };
		public static final int SquareView_bgcolor = 0;

		public static final int[] com_facebook_like_view = { 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003 };
		public static final int com_facebook_like_view_com_facebook_foreground_color = 0;

		public static final int com_facebook_like_view_com_facebook_object_id = 1;

		public static final int com_facebook_like_view_com_facebook_object_type = 2;

		public static final int com_facebook_like_view_com_facebook_style = 3;

		public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;

		public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;

		public static final int[] com_facebook_login_view = { 2130771992, 2130771993, 2130771994, 2130771995 };
		public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;

		public static final int com_facebook_login_view_com_facebook_login_text = 1;

		public static final int com_facebook_login_view_com_facebook_logout_text = 2;

		public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

		public static final int[] com_facebook_profile_picture_view = { 2130771996, 2130771997 };
		public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;

		public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;

	}
}
