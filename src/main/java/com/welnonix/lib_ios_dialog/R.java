package com.welnonix.lib_ios_dialog;

public final class R {
    public static final class anim {
        public static final int actionsheet_dialog_in = 2130771982;
        public static final int actionsheet_dialog_out = 2130771983;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903166;
        public static final int font = 2130903229;
        public static final int fontProviderAuthority = 2130903231;
        public static final int fontProviderCerts = 2130903232;
        public static final int fontProviderFetchStrategy = 2130903233;
        public static final int fontProviderFetchTimeout = 2130903234;
        public static final int fontProviderPackage = 2130903235;
        public static final int fontProviderQuery = 2130903236;
        public static final int fontStyle = 2130903237;
        public static final int fontWeight = 2130903238;
        public static final int keylines = 2130903290;
        public static final int layout_anchor = 2130903293;
        public static final int layout_anchorGravity = 2130903294;
        public static final int layout_behavior = 2130903295;
        public static final int layout_dodgeInsetEdges = 2130903339;
        public static final int layout_insetEdge = 2130903348;
        public static final int layout_keyline = 2130903349;
        public static final int statusBarBackground = 2130903565;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int actionsheet_blue = 2131034139;
        public static final int actionsheet_gray = 2131034140;
        public static final int actionsheet_red = 2131034141;
        public static final int alertdialog_line = 2131034143;
        public static final int black = 2131034155;
        public static final int notification_action_color_filter = 2131034225;
        public static final int notification_icon_bg_color = 2131034226;
        public static final int notification_material_background_media_default_color = 2131034227;
        public static final int primary_text_default_material_dark = 2131034249;
        public static final int ripple_material_light = 2131034257;
        public static final int secondary_text_default_material_dark = 2131034258;
        public static final int secondary_text_default_material_light = 2131034259;
        public static final int trans = 2131034278;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099723;
        public static final int activity_vertical_margin = 2131099724;
        public static final int compat_button_inset_horizontal_material = 2131099725;
        public static final int compat_button_inset_vertical_material = 2131099726;
        public static final int compat_button_padding_horizontal_material = 2131099727;
        public static final int compat_button_padding_vertical_material = 2131099728;
        public static final int compat_control_corner_material = 2131099729;
        public static final int notification_action_icon_size = 2131100191;
        public static final int notification_action_text_size = 2131100192;
        public static final int notification_big_circle_margin = 2131100193;
        public static final int notification_content_margin_start = 2131100194;
        public static final int notification_large_icon_height = 2131100195;
        public static final int notification_large_icon_width = 2131100196;
        public static final int notification_main_column_padding_top = 2131100197;
        public static final int notification_media_narrow_margin = 2131100198;
        public static final int notification_right_icon_size = 2131100199;
        public static final int notification_right_side_padding_top = 2131100200;
        public static final int notification_small_icon_background_padding = 2131100201;
        public static final int notification_small_icon_size_as_large = 2131100202;
        public static final int notification_subtext_size = 2131100203;
        public static final int notification_top_pad = 2131100204;
        public static final int notification_top_pad_large_text = 2131100205;
    }

    public static final class drawable {
        public static final int actionsheet_bottom_normal = 2131165273;
        public static final int actionsheet_bottom_pressed = 2131165274;

        public static final int actionsheet_bottom_selector = 2131165275;
        public static final int actionsheet_middle_normal = 2131165276;
        public static final int actionsheet_middle_pressed = 2131165277;

        public static final int actionsheet_middle_selector = 2131165278;
        public static final int actionsheet_single_normal = 2131165279;
        public static final int actionsheet_single_pressed = 2131165280;

        public static final int actionsheet_single_selector = 2131165281;
        public static final int actionsheet_top_normal = 2131165282;
        public static final int actionsheet_top_pressed = 2131165283;

        public static final int actionsheet_top_selector = 2131165284;
        public static final int alert_bg = 2131165290;
        public static final int alert_btn_left_pressed = 2131165291;
        public static final int alert_btn_right_pressed = 2131165292;
        public static final int alert_btn_single_pressed = 2131165293;

        public static final int alertdialog_left_selector = 2131165298;

        public static final int alertdialog_right_selector = 2131165302;

        public static final int alertdialog_single_selector = 2131165303;

        public static final int et_bg = 2131165419;
        public static final int notification_action_background = 2131165497;
        public static final int notification_bg = 2131165498;
        public static final int notification_bg_low = 2131165499;
        public static final int notification_bg_low_normal = 2131165500;
        public static final int notification_bg_low_pressed = 2131165501;
        public static final int notification_bg_normal = 2131165502;
        public static final int notification_bg_normal_pressed = 2131165503;
        public static final int notification_icon_background = 2131165504;
        public static final int notification_template_icon_bg = 2131165505;
        public static final int notification_template_icon_low_bg = 2131165506;
        public static final int notification_tile_bg = 2131165507;
        public static final int notify_panel_notification_icon_bg = 2131165508;
        public static final int trans_bg = 2131165584;
    }

    public static final class id {
        public static final int action0 = 2131230790;
        public static final int action_container = 2131230798;
        public static final int action_divider = 2131230800;
        public static final int action_image = 2131230801;
        public static final int action_text = 2131230807;
        public static final int actions = 2131230808;
        public static final int async = 2131230824;
        public static final int blocking = 2131230843;
        public static final int bottom = 2131230844;
        public static final int btn_neg = 2131230867;
        public static final int btn_pos = 2131230870;
        public static final int cancel_action = 2131230877;
        public static final int chronometer = 2131230907;
        public static final int end = 2131230968;
        public static final int end_padder = 2131230969;
        public static final int forever = 2131231005;
        public static final int icon = 2131231041;
        public static final int icon_group = 2131231042;
        public static final int img_line = 2131231068;
        public static final int info = 2131231077;
        public static final int italic = 2131231085;
        public static final int lLayout_alert_ll = 2131231099;
        public static final int lLayout_bg = 2131231100;
        public static final int lLayout_content = 2131231101;
        public static final int left = 2131231112;
        public static final int line1 = 2131231117;
        public static final int line3 = 2131231119;
        public static final int media_actions = 2131231177;
        public static final int none = 2131231199;
        public static final int normal = 2131231200;
        public static final int notification_background = 2131231201;
        public static final int notification_main_column = 2131231202;
        public static final int notification_main_column_container = 2131231203;
        public static final int right = 2131231311;
        public static final int right_icon = 2131231312;
        public static final int right_side = 2131231313;
        public static final int sLayout_content = 2131231330;
        public static final int start = 2131231423;
        public static final int status_bar_latest_event_content = 2131231427;
        public static final int tag_transition_group = 2131231440;
        public static final int text = 2131231442;
        public static final int text2 = 2131231443;
        public static final int time = 2131231458;
        public static final int title = 2131231461;
        public static final int top = 2131231468;
        public static final int txt_cancel = 2131231530;

        public static final int txt_msg = 2131231573;

        public static final int txt_title = 2131231603;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296261;
        public static final int status_bar_notification_info_maxnum = 2131296266;
    }

    public static final class layout {
        public static final int notification_action = 2131361979;
        public static final int notification_action_tombstone = 2131361980;
        public static final int notification_media_action = 2131361981;
        public static final int notification_media_cancel_action = 2131361982;
        public static final int notification_template_big_media = 2131361983;
        public static final int notification_template_big_media_custom = 2131361984;
        public static final int notification_template_big_media_narrow = 2131361985;
        public static final int notification_template_big_media_narrow_custom = 2131361986;
        public static final int notification_template_custom_big = 2131361987;
        public static final int notification_template_icon_group = 2131361988;
        public static final int notification_template_lines_media = 2131361989;
        public static final int notification_template_media = 2131361990;
        public static final int notification_template_media_custom = 2131361991;
        public static final int notification_template_part_chronometer = 2131361992;
        public static final int notification_template_part_time = 2131361993;

        public static final int view_actionsheet = 2131362035;

        public static final int view_dialog = 2131362037;
    }

    public static final class string {

        public static final int app_name = 2131623968;
        public static final int status_bar_notification_info_overflow = 2131624145;
    }

    public static final class style {

        public static final int ActionSheetDialogAnimation = 2131689472;
        public static final int ActionSheetDialogStyle = 2131689473;
        public static final int AlertDialogStyle = 2131689476;
        public static final int AppBaseTheme = 2131689481;
        public static final int AppTheme = 2131689482;
        public static final int TextAppearance_Compat_Notification = 2131689722;
        public static final int TextAppearance_Compat_Notification_Info = 2131689723;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689724;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689725;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689726;
        public static final int TextAppearance_Compat_Notification_Media = 2131689727;
        public static final int TextAppearance_Compat_Notification_Time = 2131689728;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689729;
        public static final int TextAppearance_Compat_Notification_Title = 2131689730;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689731;
        public static final int Widget_Compat_NotificationActionContainer = 2131689849;
        public static final int Widget_Compat_NotificationActionText = 2131689850;
        public static final int Widget_Support_CoordinatorLayout = 2131689862;
    }

    public static final class styleable {

        public static final int[] CoordinatorLayout = new int[]{R.attr.keylines, R.attr.statusBarBackground};

        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
