package com.example.wkevolve.act;

public final class R {
	public static final class anim {
		/**
		 * 左到右自左至右
		 */
		public static final int in_lefttoright = 2130968576;
		public static final int out_righttoleft = 2130968577;

        public static final int slide_in_from_bottom = 2130968578;
        public static final int slide_in_from_left = 2130968579;
        public static final int slide_in_from_right = 2130968580;
        public static final int slide_in_from_top = 2130968581;
        public static final int slide_out_to_bottom = 2130968582;
        public static final int slide_out_to_left = 2130968583;
        public static final int slide_out_to_right = 2130968584;
        public static final int slide_out_to_top = 2130968585;
        public static final int umeng_socialize_fade_in = 2130968586;
        public static final int umeng_socialize_fade_out = 2130968587;
        public static final int umeng_socialize_shareboard_animation_in = 2130968588;
        public static final int umeng_socialize_shareboard_animation_out = 2130968589;
        public static final int umeng_socialize_slide_in_from_bottom = 2130968590;
        public static final int umeng_socialize_slide_out_from_bottom = 2130968591;
	}
	public static final class array {
		public static final int parent = 2131099648;
        public static final int parent2 = 2131099649;
        public static final int phonearr = 2131099657;
        public static final int picture_group = 2131099651;
        public static final int picture_group2 = 2131099652;
        public static final int picture_group2delete = 2131099653;
        public static final int picture_group_delete = 2131099655;
        public static final int sex = 2131099656;

        public static final int week = 2131099650;

        public static final int picture_group_detail = 2131099654;

        public static final int frequency = 2131099658;
        public static final int recreation_array = 2131099659;
	}
	public static final class attr {
        public static final int absListViewStyle = 2130771995;
        public static final int accessibilityFocusable = 2130772067;
        public static final int addStatesFromChildren = 2130772075;
        public static final int alpha = 2130772051;
        public static final int alwaysDrawnWithCache = 2130772074;
		public static final int animateLayoutChanges = 2130772068;

		public static final int animationBitmapFormat = 2130771969;
        public static final int animationCache = 2130772072;

        public static final int borderColor = 2130771990;
		public static final int borderWidth = 2130771991;
        public static final int cacheColorHint2 = 2130772084;
        public static final int centered = 2130772108;
        public static final int choiceMode = 2130772087;
        public static final int clickable = 2130772037;
        public static final int clipChildren = 2130772069;

        public static final int clipPadding = 2130772119;
        public static final int clipToPadding = 2130772070;
        public static final int contentDescription = 2130772048;
        public static final int descendantFocusability = 2130772076;

        public static final int dividerHeight = 2130772089;
        public static final int drawSelectorOnTop2 = 2130772079;
        public static final int drawingCacheQuality = 2130772041;
        public static final int duplicateParentState = 2130772043;

        public static final int fadeDelay = 2130772131;
        public static final int fadeLength = 2130772132;
        public static final int fadeScrollbars = 2130772019;
        public static final int fades = 2130772130;
        public static final int fadingEdge = 2130772029;
        public static final int fadingEdgeLength = 2130772031;
        public static final int fastScrollAlwaysVisible = 2130772088;
        public static final int fastScrollEnabled = 2130772085;
        public static final int fillColor = 2130772112;
        public static final int filterTouchesWhenObscured = 2130772040;
        public static final int fitsSystemWindows = 2130772015;
        public static final int focusable = 2130772012;
        public static final int focusableInTouchMode = 2130772013;
        public static final int footerColor = 2130772120;
        public static final int footerDividersEnabled = 2130772091;
        public static final int footerIndicatorHeight = 2130772123;
        public static final int footerIndicatorStyle = 2130772122;
        public static final int footerIndicatorUnderlinePadding = 2130772124;
        public static final int footerLineHeight = 2130772121;
        public static final int footerPadding = 2130772125;
        public static final int fromDeg = 2130772098;
        public static final int gapWidth = 2130772118;
        public static final int gif = 2130772094;
        public static final int gifViewStyle = 2130772096;
        public static final int hapticFeedbackEnabled = 2130772047;

        public static final int headerDividersEnabled = 2130772090;
        public static final int id = 2130772001;
        public static final int importantForAccessibility = 2130772066;
        public static final int isScrollContainer = 2130772018;
        public static final int keepScreenOn = 2130772042;
        public static final int layerType = 2130772062;
        public static final int layoutAnimation = 2130772071;
        public static final int layoutDirection = 2130772063;
        public static final int linePosition = 2130772126;

        public static final int lineWidth = 2130772117;
        public static final int listSelector2 = 2130772078;
        public static final int listViewStyle = 2130771996;
        public static final int longClickable = 2130772038;
        public static final int minHeight = 2130772044;
        public static final int minWidth = 2130772045;
        public static final int nextFocusDown = 2130772035;
        public static final int nextFocusForward = 2130772036;
        public static final int nextFocusLeft = 2130772032;
        public static final int nextFocusRight = 2130772033;
        public static final int nextFocusUp = 2130772034;
        public static final int onClick = 2130772049;

        public static final int orientation = 2130771968;
        public static final int overScrollFooter = 2130772093;
        public static final int overScrollHeader = 2130772092;
        public static final int overScrollMode = 2130772050;
        public static final int padding = 2130772005;
        public static final int paddingBottom = 2130772009;
        public static final int paddingEnd = 2130772011;
        public static final int paddingLeft = 2130772006;
        public static final int paddingRight = 2130772008;
        public static final int paddingStart = 2130772010;
        public static final int paddingTop = 2130772007;
        public static final int pageColor = 2130772113;
        public static final int paused = 2130772095;
        public static final int persistentDrawingCache = 2130772073;

        public static final int plaColumnNumber = 2130771997;
        public static final int plaColumnPaddingLeft = 2130771999;
        public static final int plaColumnPaddingRight = 2130772000;
        public static final int plaLandscapeColumnNumber = 2130771998;
        public static final int pivotX = 2130772100;
        public static final int pivotY = 2130772101;
        public static final int ptrAdapterViewBackground = 2130771986;
        public static final int ptrAnimationStyle = 2130771982;
        public static final int ptrDrawable = 2130771976;
        public static final int ptrDrawableBottom = 2130771988;
        public static final int ptrDrawableEnd = 2130771978;
        public static final int ptrDrawableStart = 2130771977;
        public static final int ptrDrawableTop = 2130771987;
        public static final int ptrHeaderBackground = 2130771971;
        public static final int ptrHeaderSubTextColor = 2130771973;
        public static final int ptrHeaderTextAppearance = 2130771980;
        public static final int ptrHeaderTextColor = 2130771972;
        public static final int ptrListViewExtrasEnabled = 2130771984;
        public static final int ptrMode = 2130771974;
        public static final int ptrOverScroll = 2130771979;
        public static final int ptrRefreshableViewBackground = 2130771970;
        public static final int ptrRotateDrawableWhilePulling = 2130771985;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771983;
        public static final int ptrShowIndicator = 2130771975;
        public static final int ptrSubHeaderTextAppearance = 2130771981;

        public static final int radius = 2130772114;
        public static final int rectRoundRadius = 2130771992;
        public static final int requiresFadingEdge = 2130772030;
        public static final int rollType = 2130772097;
        public static final int rotation = 2130772056;
        public static final int rotationX = 2130772057;
        public static final int rotationY = 2130772058;
        public static final int roundHeight = 2130771994;
        public static final int roundWidth = 2130771993;
        public static final int saveEnabled = 2130772039;
        public static final int scaleX = 2130772059;
        public static final int scaleY = 2130772060;
        public static final int scrollX = 2130772003;
        public static final int scrollY = 2130772004;
        public static final int scrollbarAlwaysDrawHorizontalTrack = 2130772027;
        public static final int scrollbarAlwaysDrawVerticalTrack = 2130772028;
        public static final int scrollbarDefaultDelayBeforeFade = 2130772021;
        public static final int scrollbarFadeDuration = 2130772020;
        public static final int scrollbarSize = 2130772022;
        public static final int scrollbarStyle = 2130772017;
        public static final int scrollbarThumbHorizontal = 2130772023;
        public static final int scrollbarThumbVertical = 2130772024;
        public static final int scrollbarTrackHorizontal = 2130772025;
        public static final int scrollbarTrackVertical = 2130772026;
        public static final int scrollbars = 2130772016;
        public static final int scrollingCache2 = 2130772081;

        public static final int selectedBold = 2130772127;
        public static final int selectedColor = 2130772109;
        public static final int smoothScrollbar2 = 2130772086;
        public static final int snap = 2130772115;
        public static final int soundEffectsEnabled = 2130772046;
        public static final int splitMotionEvents = 2130772077;
        public static final int stackFromBottom2 = 2130772080;
        public static final int strokeColor = 2130772116;
        public static final int strokeWidth = 2130772110;
        public static final int tag = 2130772002;
        public static final int textAlignment = 2130772065;
        public static final int textDirection = 2130772064;
        public static final int textFilterEnabled = 2130772082;
        public static final int titlePadding = 2130772128;
        public static final int toDeg = 2130772099;
        public static final int topPadding = 2130772129;
        public static final int transcriptMode2 = 2130772083;
        public static final int transformPivotX = 2130772054;
        public static final int transformPivotY = 2130772055;
        public static final int translationX = 2130772052;
        public static final int translationY = 2130772053;
        public static final int type = 2130771989;
        public static final int unselectedColor = 2130772111;
        public static final int verticalScrollbarPosition = 2130772061;
        public static final int visibility2 = 2130772014;
        public static final int vpiCirclePageIndicatorStyle = 2130772102;

        public static final int vpiIconPageIndicatorStyle = 2130772103;
        public static final int vpiLinePageIndicatorStyle = 2130772104;
        public static final int vpiTabPageIndicatorStyle = 2130772106;
        public static final int vpiTitlePageIndicatorStyle = 2130772105;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772107;

	}
	public static final class bool {
		public static final int default_underline_indicator_fades = 2131492868;
        public static final int default_line_indicator_centered = 2131492866;
        public static final int default_title_indicator_selected_bold = 2131492867;
        public static final int default_circle_indicator_centered = 2131492864;
        public static final int default_circle_indicator_snap = 2131492865;
    }
	public static final class color {
        public static final int bb = 2131230755;
        public static final int bg_color = 2131230771;
        public static final int black = 2131230726;
        public static final int blue = 2131230798;
        public static final int blue1 = 2131230740;
        public static final int blue2 = 2131230741;
        public static final int blue_bg = 2131230733;
        public static final int blue_btn_bg_color = 2131230807;
        public static final int blue_btn_bg_pressed_color = 2131230808;
        public static final int brown1 = 2131230746;
        public static final int brown2 = 2131230743;

		public static final int button_text_color = 2131230802;
        public static final int colorAccent = 2131230722;
        public static final int colorPrimary = 2131230720;
        public static final int colorPrimaryDark = 2131230721;
        public static final int color_item = 2131230795;
        public static final int contents_text = 2131230772;
        public static final int dim_foreground_dark = 2131230834;
        public static final int encode_view = 2131230773;
        public static final int error_stroke_color = 2131230811;
        public static final int float_transparent = 2131230800;
        public static final int gg = 2131230753;

		public static final int gray_bg = 2131230734;
        public static final int gray_btn_bg_color = 2131230803;
        public static final int gray_btn_bg_pressed_color = 2131230804;
        public static final int green = 2131230757;
        public static final int green2 = 2131230769;
        public static final int green_btn_bg_color = 2131230805;
        public static final int green_btn_bg_pressed_color = 2131230806;
        public static final int grey = 2131230745;
        public static final int grgray = 2131230794;
        public static final int header = 2131230793;
        public static final int headmaster = 2131230768;
        public static final int help_button_view = 2131230774;
        public static final int help_view = 2131230775;
        public static final int holo_blue = 2131230797;
        public static final int item_click_bg = 2131230735;
        public static final int l_blue = 2131230732;
        public static final int line = 2131230796;

		public static final int ls_text = 2131230730;
        public static final int material_blue_grey_80 = 2131230816;
        public static final int material_blue_grey_90 = 2131230817;
        public static final int material_blue_grey_95 = 2131230818;
        public static final int material_deep_teal_20 = 2131230819;
        public static final int material_deep_teal_50 = 2131230820;
        public static final int orange1 = 2131230738;
        public static final int orange2 = 2131230739;
        public static final int percent_50_black = 2131230724;
        public static final int possible_result_points = 2131230749;
        public static final int pp = 2131230754;

		public static final int red = 2131230736;
        public static final int red2 = 2131230737;
        public static final int red3 = 2131230770;
        public static final int red_btn_bg_color = 2131230809;
        public static final int red_btn_bg_pressed_color = 2131230810;
        public static final int result_image_border = 2131230776;
        public static final int result_minor_text = 2131230777;
        public static final int result_points = 2131230778;
        public static final int result_text = 2131230779;
        public static final int result_view = 2131230747;
        public static final int rr = 2131230756;
        public static final int sbc_header_text = 2131230780;
        public static final int sbc_header_view = 2131230781;
        public static final int sbc_layout_view = 2131230783;
        public static final int sbc_list_item = 2131230782;
        public static final int sbc_page_number_text = 2131230784;
        public static final int sbc_snippet_text = 2131230785;
        public static final int share_text = 2131230786;
        public static final int share_view = 2131230787;
        public static final int status_text = 2131230789;
        public static final int status_view = 2131230788;
        public static final int student = 2131230727;
        public static final int student2 = 2131230728;
        public static final int success_stroke_color = 2131230812;
        public static final int sweet_dialog_bg_color = 2131230801;
        public static final int teacher = 2131230729;
        public static final int text_color = 2131230815;
        public static final int topred2 = 2131230744;
        public static final int trans_success_stroke_color = 2131230813;
        public static final int transe = 2131230751;
        public static final int transparency = 2131230742;
        public static final int transparent = 2131230790;
        public static final int tv_black = 2131230758;
        public static final int tv_black2 = 2131230765;
        public static final int tv_black4 = 2131230766;
        public static final int tv_black6 = 2131230767;
        public static final int tv_grey9 = 2131230759;
        public static final int tv_greyA = 2131230760;
        public static final int tv_greyC = 2131230761;
        public static final int tv_greyD = 2131230762;
        public static final int tv_greyE = 2131230763;
        public static final int tv_greyF = 2131230764;
        public static final int umeng_socialize_color_group = 2131230822;
        public static final int umeng_socialize_comments_bg = 2131230821;
        public static final int umeng_socialize_divider = 2131230825;
        public static final int umeng_socialize_edit_bg = 2131230832;
        public static final int umeng_socialize_grid_divider_line = 2131230833;
        public static final int umeng_socialize_list_item_bgcolor = 2131230824;
        public static final int umeng_socialize_list_item_textcolor = 2131230823;
        public static final int umeng_socialize_text_friends_list = 2131230828;
        public static final int umeng_socialize_text_share_content = 2131230829;
        public static final int umeng_socialize_text_time = 2131230826;
        public static final int umeng_socialize_text_title = 2131230827;
        public static final int umeng_socialize_text_ucenter = 2131230831;
        public static final int umeng_socialize_ucenter_bg = 2131230830;
        public static final int video_thumbnail_placeholder_color = 2131230723;
        public static final int viewfinder_frame = 2131230791;
        public static final int viewfinder_laser = 2131230792;
        public static final int viewfinder_mask = 2131230748;
        public static final int vpi__background_holo_dark = 2131230835;
        public static final int vpi__background_holo_light = 2131230836;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131230839;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131230840;
        public static final int vpi__bright_foreground_holo_dark = 2131230837;
        public static final int vpi__bright_foreground_holo_light = 2131230838;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131230841;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131230842;
        public static final int vpi__dark_theme = 2131230852;
        public static final int vpi__light_theme = 2131230853;
        public static final int warning_stroke_color = 2131230814;
        public static final int white = 2131230725;
        public static final int xs_red = 2131230750;
        public static final int xs_text = 2131230731;
        public static final int yellow = 2131230799;
        public static final int yy = 2131230752;

        public static final int default_circle_indicator_fill_color = 2131230843;
        public static final int default_circle_indicator_page_color = 2131230844;
        public static final int default_circle_indicator_stroke_color = 2131230845;
        public static final int default_line_indicator_selected_color = 2131230846;
        public static final int default_line_indicator_unselected_color = 2131230847;
        public static final int default_title_indicator_footer_color = 2131230848;
        public static final int default_title_indicator_selected_color = 2131230849;
        public static final int default_title_indicator_text_color = 2131230850;
        public static final int default_underline_indicator_selected_color = 2131230851;

    }
}
