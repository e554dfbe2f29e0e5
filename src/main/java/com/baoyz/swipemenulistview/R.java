package com.baoyz.swipemenulistview;

public final class R {
    public static final class anim {
        public static final int activity_alpha_action_in = 2131034122;
        public static final int pb_default = 2131034132;
        public static final int translate_down = 2131034151;
        public static final int translate_down_current = 2131034152;
        public static final int translate_up = 2131034153;
        public static final int translate_up_current = 2131034154;
    }

    public static final class attr {
        public static final int arcProgressStyle = 2130772261;
        public static final int arc_angle = 2130772007;
        public static final int arc_bottom_text = 2130772017;
        public static final int arc_bottom_text_size = 2130772018;
        public static final int arc_finished_color = 2130772011;
        public static final int arc_max = 2130772009;
        public static final int arc_progress = 2130772006;
        public static final int arc_stroke_width = 2130772008;
        public static final int arc_suffix_text = 2130772014;
        public static final int arc_suffix_text_padding = 2130772016;
        public static final int arc_suffix_text_size = 2130772015;
        public static final int arc_text_color = 2130772013;
        public static final int arc_text_size = 2130772012;
        public static final int arc_unfinished_color = 2130772010;
        public static final int circleProgressStyle = 2130772259;
        public static final int circle_finished_color = 2130772045;
        public static final int circle_max = 2130772043;
        public static final int circle_prefix_text = 2130772048;
        public static final int circle_progress = 2130772042;
        public static final int circle_suffix_text = 2130772049;
        public static final int circle_text_color = 2130772047;
        public static final int circle_text_size = 2130772046;
        public static final int circle_unfinished_color = 2130772044;
        public static final int donutProgressStyle = 2130772260;
        public static final int donut_background_color = 2130772060;
        public static final int donut_finished_color = 2130772053;
        public static final int donut_finished_stroke_width = 2130772054;
        public static final int donut_inner_bottom_text = 2130772061;
        public static final int donut_inner_bottom_text_color = 2130772063;
        public static final int donut_inner_bottom_text_size = 2130772062;
        public static final int donut_max = 2130772051;
        public static final int donut_prefix_text = 2130772058;
        public static final int donut_progress = 2130772050;
        public static final int donut_suffix_text = 2130772059;
        public static final int donut_text_color = 2130772057;
        public static final int donut_text_size = 2130772056;
        public static final int donut_unfinished_color = 2130772052;
        public static final int donut_unfinished_stroke_width = 2130772055;
    }

    public static final class color {
        public static final int background_gradient_end = 2131558421;
        public static final int background_gradient_start = 2131558422;
        public static final int bg = 2131558426;
        public static final int black = 2131558429;
        public static final int black_opaque = 2131558430;
        public static final int default_background = 2131558468;
        public static final int detail_background = 2131558469;
        public static final int fastlane_background = 2131558474;
        public static final int img_full_opaque = 2131558492;
        public static final int img_soft_opaque = 2131558493;
        public static final int orange = 2131558518;
        public static final int orange_transparent = 2131558520;
        public static final int search_opaque = 2131558536;
        public static final int soft_opaque = 2131558542;
        public static final int white = 2131558560;
        public static final int yellow = 2131558562;
    }

    public static final class dimen {
        public static final int albumitem_content_height = 2131230789;
        public static final int albumitem_height = 2131230790;
        public static final int albumitem_image_height = 2131230791;
        public static final int checkbox_height = 2131230805;
        public static final int collection_photo_toolbar_height = 2131230806;
        public static final int layout_title_content_heigh = 2131230823;
        public static final int layout_title_heigh = 2131230824;
        public static final int layout_title_mini_textsize = 2131230825;
        public static final int sticky_item_horizontalSpacing = 2131230837;
        public static final int sticky_item_verticalSpacing = 2131230838;
    }

    public static final class drawable {
        public static final int arrow = 2130837571;
        public static final int arrow_left_grey = 2130837573;
        public static final int bg_album_border = 2130837577;
        public static final int bg_back_arrow_white_selector = 2130837580;
        public static final int bg_dark = 2130837603;
        public static final int bg_dark_selector = 2130837604;
        public static final int bg_dark_translucent = 2130837605;
        public static final int bg_grey_dark = 2130837626;
        public static final int bg_title = 2130837677;
        public static final int bg_title_normal = 2130837678;
        public static final int bg_title_pressed = 2130837679;
        public static final int btn_back_selector = 2130837692;
        public static final int btn_black_textcolor_selector = 2130837695;
        public static final int btn_camera_selector = 2130837699;
        public static final int btn_checkbox_selector = 2130837703;
        public static final int btn_green_selector_rectangle = 2130837704;
        public static final int ic_back_arrow_white_normal = 2130837818;
        public static final int ic_back_arrow_white_pressed = 2130837819;
        public static final int ic_camera_normal = 2130837820;
        public static final int ic_camera_pressed = 2130837821;
        public static final int ic_checkbox_normal = 2130837822;
        public static final int ic_checkbox_pressed = 2130837823;
        public static final int ic_choice_green = 2130837824;
        public static final int ic_launcher = 2130837825;
        public static final int ic_loading_white = 2130837826;
        public static final int ic_picture_loadfailed = 2130837827;
        public static final int ic_picture_loading = 2130837828;
        public static final int ic_spinner_white = 2130837829;
        public static final int ic_title_btn_back = 2130837830;
        public static final int icon_download = 2130837910;
        public static final int icon_photo_faild = 2130838013;
        public static final int logo_loading_bg = 2130838132;
        public static final int my_delete = 2130838171;
    }

    public static final class id {
        public static final int btn_back_app = 2131624458;
        public static final int btn_right_lh = 2131624466;
        public static final int bv_back_lh = 2131624462;
        public static final int cb_photo_lpsi = 2131624933;
        public static final int gv_photos_ar = 2131624469;
        public static final int hl_head_ar = 2131624461;
        public static final int iv_album_la = 2131624915;
        public static final int iv_back_vb = 2131624463;
        public static final int iv_content_vpp = 2131625154;
        public static final int iv_download = 2131624242;
        public static final int iv_index_la = 2131624918;
        public static final int iv_photo_lpsi = 2131624932;
        public static final int layout = 2131625152;
        public static final int layout_album_ar = 2131624470;
        public static final int layout_left_la = 2131624914;
        public static final int layout_toolbar_ar = 2131624468;
        public static final int layout_top_app = 2131624457;
        public static final int lv_ablum_ar = 2131624471;
        public static final int pb_loading_vpp = 2131625153;
        public static final int tv_album_ar = 2131624472;
        public static final int tv_camera_vc = 2131625151;
        public static final int tv_count_la = 2131624917;
        public static final int tv_line_apu = 2131624459;
        public static final int tv_line_ar = 2131624473;
        public static final int tv_name_la = 2131624916;
        public static final int tv_number = 2131624467;
        public static final int tv_percent_app = 2131624460;
        public static final int tv_preview_ar = 2131624474;
        public static final int tv_title_lh = 2131624465;
        public static final int tv_title_vb = 2131624464;
        public static final int vp_base_app = 2131624456;
    }

    public static final class layout {
        public static final int activity_photopreview = 2130968665;
        public static final int activity_photoselector = 2130968666;
        public static final int layout_album = 2130968836;
        public static final int layout_photoitem = 2130968845;
        public static final int view_camera = 2130968927;
        public static final int view_photopreview = 2130968928;
    }

    public static final class string {
        public static final int app_name = 2131165353;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296259;
        public static final int AppTheme = 2131296382;
        public static final int CustomCheckboxTheme = 2131296435;
    }

    public static final class styleable {
        public static final int[] ArcProgress;
        public static final int ArcProgress_arc_angle = 1;
        public static final int ArcProgress_arc_bottom_text = 11;
        public static final int ArcProgress_arc_bottom_text_size = 12;
        public static final int ArcProgress_arc_finished_color = 5;
        public static final int ArcProgress_arc_max = 3;
        public static final int ArcProgress_arc_progress = 0;
        public static final int ArcProgress_arc_stroke_width = 2;
        public static final int ArcProgress_arc_suffix_text = 8;
        public static final int ArcProgress_arc_suffix_text_padding = 10;
        public static final int ArcProgress_arc_suffix_text_size = 9;
        public static final int ArcProgress_arc_text_color = 7;
        public static final int ArcProgress_arc_text_size = 6;
        public static final int ArcProgress_arc_unfinished_color = 4;
        public static final int[] CircleProgress;
        public static final int CircleProgress_circle_finished_color = 3;
        public static final int CircleProgress_circle_max = 1;
        public static final int CircleProgress_circle_prefix_text = 6;
        public static final int CircleProgress_circle_progress = 0;
        public static final int CircleProgress_circle_suffix_text = 7;
        public static final int CircleProgress_circle_text_color = 5;
        public static final int CircleProgress_circle_text_size = 4;
        public static final int CircleProgress_circle_unfinished_color = 2;
        public static final int[] DonutProgress;
        public static final int DonutProgress_donut_background_color = 10;
        public static final int DonutProgress_donut_finished_color = 3;
        public static final int DonutProgress_donut_finished_stroke_width = 4;
        public static final int DonutProgress_donut_inner_bottom_text = 11;
        public static final int DonutProgress_donut_inner_bottom_text_color = 13;
        public static final int DonutProgress_donut_inner_bottom_text_size = 12;
        public static final int DonutProgress_donut_max = 1;
        public static final int DonutProgress_donut_prefix_text = 8;
        public static final int DonutProgress_donut_progress = 0;
        public static final int DonutProgress_donut_suffix_text = 9;
        public static final int DonutProgress_donut_text_color = 7;
        public static final int DonutProgress_donut_text_size = 6;
        public static final int DonutProgress_donut_unfinished_color = 2;
        public static final int DonutProgress_donut_unfinished_stroke_width = 5;
        public static final int[] Themes;
        public static final int Themes_arcProgressStyle = 2;
        public static final int Themes_circleProgressStyle = 0;
        public static final int Themes_donutProgressStyle = 1;

        static {
            int[] iArr = new int[13];
            iArr[0] = R.attr.arc_progress;
            iArr[1] = R.attr.arc_angle;
            iArr[2] = R.attr.arc_stroke_width;
            iArr[3] = R.attr.arc_max;
            iArr[4] = R.attr.arc_unfinished_color;
            iArr[5] = R.attr.arc_finished_color;
            iArr[6] = R.attr.arc_text_size;
            iArr[7] = R.attr.arc_text_color;
            iArr[8] = R.attr.arc_suffix_text;
            iArr[9] = R.attr.arc_suffix_text_size;
            iArr[10] = R.attr.arc_suffix_text_padding;
            iArr[11] = R.attr.arc_bottom_text;
            iArr[12] = R.attr.arc_bottom_text_size;
            ArcProgress = iArr;
            iArr = new int[8];
            iArr[0] = R.attr.circle_progress;
            iArr[1] = R.attr.circle_max;
            iArr[2] = R.attr.circle_unfinished_color;
            iArr[3] = R.attr.circle_finished_color;
            iArr[4] = R.attr.circle_text_size;
            iArr[5] = R.attr.circle_text_color;
            iArr[6] = R.attr.circle_prefix_text;
            iArr[7] = R.attr.circle_suffix_text;
            CircleProgress = iArr;
            iArr = new int[14];
            iArr[0] = R.attr.donut_progress;
            iArr[1] = R.attr.donut_max;
            iArr[2] = R.attr.donut_unfinished_color;
            iArr[3] = R.attr.donut_finished_color;
            iArr[4] = R.attr.donut_finished_stroke_width;
            iArr[5] = R.attr.donut_unfinished_stroke_width;
            iArr[6] = R.attr.donut_text_size;
            iArr[7] = R.attr.donut_text_color;
            iArr[8] = R.attr.donut_prefix_text;
            iArr[9] = R.attr.donut_suffix_text;
            iArr[10] = R.attr.donut_background_color;
            iArr[11] = R.attr.donut_inner_bottom_text;
            iArr[12] = R.attr.donut_inner_bottom_text_size;
            iArr[13] = R.attr.donut_inner_bottom_text_color;
            DonutProgress = iArr;
            iArr = new int[3];
            iArr[0] = R.attr.circleProgressStyle;
            iArr[1] = R.attr.donutProgressStyle;
            iArr[2] = R.attr.arcProgressStyle;
            Themes = iArr;
        }
    }
}
