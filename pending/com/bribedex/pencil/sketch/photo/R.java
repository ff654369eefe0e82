package com.bribedex.pencil.sketch.photo;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;

        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;

        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;
    }

    public static final class color {
        private color() {}

        public static int ad_cta = 2131099675;

        public static int ad_dialog_back = 2131099676;

        public static int black = 2131099704;

        public static int blue_green = 2131099705;

        public static int colorAction = 2131099725;

        public static int colorDarkBlue = 2131099726;

        public static int colorDarkBlueDark = 2131099727;

        public static int colorDisable = 2131099728;

        public static int colorDrakGrey = 2131099729;

        public static int colorGrey = 2131099730;

        public static int colorWhite = 2131099733;

        public static int colorWhiteSecond = 2131099734;

        public static int ctacolor = 2131099763;

        public static int ctacolor_light = 2131099764;

        public static int emerald_green = 2131099807;

        public static int in_app_promotion_price_label_color = 2131099821;

        public static int ina_app_promotion_back_color = 2131099822;

        public static int ina_app_promotion_buy_button_color = 2131099823;

        public static int inapp_terms_color = 2131099824;

        public static int lime_green = 2131099825;

        public static int nativeadtext = 2131100540;

        public static int purple_200 = 2131100553;

        public static int purple_500 = 2131100554;

        public static int purple_700 = 2131100555;

        public static int teal_200 = 2131100570;

        public static int teal_700 = 2131100571;

        public static int ui_blue = 2131100615;

        public static int white = 2131100618;
    }

    public static final class drawable {
        private drawable() {}

        public static int ad_badge_icon = 2131230850;

        public static int ad_logo_outer = 2131230851;

        public static int ad_logo_outer_white = 2131230852;

        public static int amaro_map = 2131230856;

        public static int back_image = 2131230909;

        public static int bannerlarge = 2131230910;

        public static int baseline_brightness_6_24 = 2131230911;

        public static int baseline_details_24 = 2131230912;

        public static int baseline_lock_24 = 2131230913;

        public static int baseline_save_alt_black_48 = 2131230914;

        public static int baseline_share_black_48 = 2131230915;

        public static int black_and_white = 2131230916;

        public static int blackboard = 2131230917;

        public static int brannan_blowout = 2131230919;

        public static int brannan_contrast = 2131230920;

        public static int brannan_luma = 2131230921;

        public static int brannan_process = 2131230922;

        public static int brannan_screen = 2131230923;

        public static int camera = 2131230932;

        public static int camera_flip_icon = 2131230933;

        public static int capture_icon = 2131230934;

        public static int cart_drawable = 2131230935;

        public static int cartoon_edge = 2131230936;

        public static int close = 2131230944;

        public static int color_balance = 2131230945;

        public static int color_chalk = 2131230946;

        public static int color_pencil = 2131230947;

        public static int color_sketch = 2131230948;

        public static int colorpencil = 2131230949;

        public static int contrast_box = 2131230987;

        public static int crayon = 2131230988;

        public static int custom_cta_background = 2131230989;

        public static int dark_pencil = 2131230990;

        public static int dark_pencil_sketch = 2131230991;

        public static int dark_shade = 2131230992;

        public static int dark_sketch = 2131230993;

        public static int dark_stroke = 2131230994;

        public static int default_image = 2131230995;

        public static int drawing = 2131231001;

        public static int drawing_two = 2131231002;

        public static int earlybird_blowout = 2131231003;

        public static int earlybird_curves = 2131231004;

        public static int earlybird_map = 2131231005;

        public static int earlybird_overlay_map = 2131231006;

        public static int edge_burn = 2131231007;

        public static int edge_icon = 2131231008;

        public static int emboss_icon = 2131231010;

        public static int exposer = 2131231092;

        public static int filmstock = 2131231093;

        public static int filter_drawable = 2131231094;

        public static int flogo = 2131231095;

        public static int flogo_large = 2131231096;

        public static int fourk_logo = 2131231097;

        public static int fourk_logo_svg_icon = 2131231098;

        public static int full_hd_logo = 2131231099;

        public static int full_hd_svg_icon = 2131231100;

        public static int gallery = 2131231101;

        public static int gothic = 2131231104;

        public static int graffiti = 2131231105;

        public static int grain = 2131231106;

        public static int halftone_icon = 2131231107;

        public static int haze_icon = 2131231108;

        public static int hd_icon = 2131231109;

        public static int hefe_gradient_map = 2131231110;

        public static int hefe_map = 2131231111;

        public static int hefe_metal = 2131231112;

        public static int hefe_soft_light = 2131231113;

        public static int high_quality = 2131231114;

        public static int hsl = 2131231115;

        public static int hudson_background = 2131231116;

        public static int hudson_map = 2131231117;

        public static int ic_ad_badge = 2131231119;

        public static int ic_baseline_save_alt_24px = 2131231122;

        public static int ic_blur_icon = 2131231123;

        public static int ic_launcher_background = 2131231134;

        public static int ic_launcher_foreground = 2131231135;

        public static int ic_saturation_icon = 2131231143;

        public static int ic_stat_logo_icon = 2131231147;

        public static int ic_undo_variant = 2131231148;

        public static int inkwell_map = 2131231150;

        public static int insta = 2131231151;

        public static int kelvin_map = 2131231152;

        public static int levels = 2131231153;

        public static int light_pencil = 2131231156;

        public static int light_pencil_shade = 2131231157;

        public static int like_us = 2131231158;

        public static int logo_psd = 2131231159;

        public static int logo_svg = 2131231160;

        public static int lomo_map = 2131231161;

        public static int more_apps = 2131231338;

        public static int nashville_map = 2131231376;

        public static int native_background = 2131231377;

        public static int native_background_dark = 2131231378;

        public static int native_install_button = 2131231379;

        public static int nblowout = 2131231381;

        public static int nmap = 2131231382;

        public static int no_ads = 2131231383;

        public static int no_ads_original = 2131231384;

        public static int notification_icon = 2131231392;

        public static int notify_icon = 2131231398;

        public static int overlay_map = 2131231402;

        public static int paint = 2131231403;

        public static int paint_1 = 2131231404;

        public static int paint_2 = 2131231405;

        public static int pencil_sketch = 2131231406;

        public static int rate = 2131231408;

        public static int rise_map = 2131231409;

        public static int shadow_highlight = 2131231410;

        public static int sierra_map = 2131231411;

        public static int sierra_vignette = 2131231412;

        public static int silhoutte = 2131231413;

        public static int sketch = 2131231414;

        public static int sketch_ = 2131231415;

        public static int sketch_texture = 2131231416;

        public static int sketch_texture1_icon = 2131231417;

        public static int soft_light = 2131231418;

        public static int splash = 2131231419;

        public static int splash_icon = 2131231420;

        public static int sutro_curves = 2131231421;

        public static int sutro_edge_burn = 2131231422;

        public static int sutro_metal = 2131231423;

        public static int tabbar_native_ad_background = 2131231424;

        public static int toaster_color_shift = 2131231426;

        public static int toaster_curves = 2131231427;

        public static int toaster_metal = 2131231428;

        public static int toaster_overlay_map_warm = 2131231429;

        public static int toaster_soft_light = 2131231430;

        public static int valencia_gradient_map = 2131231569;

        public static int valencia_map = 2131231570;

        public static int videocam = 2131231571;

        public static int view_icon = 2131231572;

        public static int vignette_map = 2131231573;

        public static int walden_map = 2131231574;

        public static int water_color = 2131231575;

        public static int water_mark_logo = 2131231576;

        public static int water_paint = 2131231577;

        public static int water_paint_two = 2131231578;

        public static int watermark_icon = 2131231579;

        public static int white_balance = 2131231580;

        public static int wildbird = 2131231581;

        public static int xpro_map = 2131231582;
    }

    public static final class id {
        private id() {}

        public static int adLogoContainer = 2131361867;

        public static int ad_app_icon = 2131361868;

        public static int ad_badge = 2131361869;

        public static int ad_body = 2131361870;

        public static int ad_call_to_action = 2131361871;

        public static int ad_headline = 2131361874;

        public static int ad_icon_layout = 2131361875;

        public static int ad_items = 2131361876;

        public static int ad_logo = 2131361877;

        public static int ad_media = 2131361878;

        public static int ad_options_view = 2131361879;

        public static int admob_native = 2131361886;

        public static int advertiser_view = 2131361887;

        public static int btn_later = 2131361965;

        public static int btn_no = 2131361966;

        public static int btn_submit = 2131361967;

        public static int btn_yes = 2131361968;

        public static int camera_flip = 2131361973;

        public static int container = 2131362014;

        public static int dialog_message = 2131362047;

        public static int header_layout = 2131362166;

        public static int headline_text = 2131362168;

        public static int iapp_description = 2131362176;

        public static int iapp_price_textView = 2131362177;

        public static int iapp_terms = 2131362178;

        public static int iapp_title_text = 2131362179;

        public static int image_capture_button = 2131362189;

        public static int my_recycler_view = 2131362492;

        public static int native_ad_call_to_action = 2131362493;

        public static int native_ad_icon_image = 2131362494;

        public static int native_ad_main_image = 2131362495;

        public static int native_ad_sponsored_label = 2131362496;

        public static int native_ad_title = 2131362497;

        public static int native_ad_view = 2131362498;

        public static int native_privacy_information_icon_image = 2131362504;

        public static int previewView = 2131362570;

        public static int purchaseButton = 2131362574;

        public static int rating_bar = 2131362577;

        public static int restoreButton = 2131362583;

        public static int titleBar = 2131362719;
    }

    public static final class layout {
        private layout() {}

        public static int admob_app_exit_landscape_native_ad = 2131558428;

        public static int admob_app_exit_native_ad = 2131558429;

        public static int admob_native_ad = 2131558431;

        public static int admob_native_ad_banner_layout_large = 2131558432;

        public static int admob_native_ad_banner_layout_medium = 2131558433;

        public static int admob_native_ad_banner_layout_small = 2131558434;

        public static int admob_native_ad_export_large_banner = 2131558435;

        public static int admob_native_ad_main_screen = 2131558436;

        public static int admob_native_banner_fixed_height = 2131558437;

        public static int admob_native_banner_fixed_height_medium = 2131558438;

        public static int admob_native_banner_landscape = 2131558439;

        public static int admob_native_banner_portrait = 2131558440;

        public static int admob_native_banner_simple = 2131558441;

        public static int applovin_max_button_native_ad = 2131558443;

        public static int applovin_native_ad = 2131558444;

        public static int applovin_native_ad_main_screen = 2131558445;

        public static int button_native_ad = 2131558449;

        public static int button_native_ad_large = 2131558450;

        public static int camera_activity = 2131558451;

        public static int dialog_enjoying = 2131558476;

        public static int dialog_native_ad = 2131558477;

        public static int dialog_rating_bar = 2131558479;

        public static int gallery_native_ad = 2131558494;

        public static int iap_view = 2131558495;

        public static int inapppurchase = 2131558499;

        public static int tabbar_native_ad = 2131558653;

        public static int test_view = 2131558654;

        public static int top_bar_native_ad = 2131558655;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131755008;

        public static int ic_launcher_round = 2131755009;

        public static int icon = 2131755010;
    }

    public static final class string {
        private string() {}

        public static int Effect = 2131951617;

        public static int Filter = 2131951618;

        public static int Original = 2131951619;

        public static int app_name = 2131951648;

        public static int app_usage = 2131951649;

        public static int camera = 2131951675;

        public static int cancel = 2131951679;

        public static int close = 2131951684;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951688;

        public static int contact = 2131951735;

        public static int credit_null_warning = 2131951738;

        public static int credit_required_warning = 2131951739;

        public static int credit_usage = 2131951740;

        public static int credit_usage_text = 2131951741;

        public static int credits_purchase_text = 2131951742;

        public static int custom_rate_dialog_title = 2131951743;

        public static int default_notification_channel_id = 2131951745;

        public static int default_web_client_id = 2131951747;

        public static int editor_text = 2131951767;

        public static int effect_not_available = 2131951768;

        public static int effect_text = 2131951769;

        public static int extra_text = 2131951826;

        public static int facebook_app_id = 2131951829;

        public static int facebook_client_token = 2131951830;

        public static int facebook_like = 2131951831;

        public static int fb_login_protocol_scheme = 2131951835;

        public static int feedback_text = 2131951837;

        public static int filter_text = 2131951838;

        public static int firebase_database_url = 2131951839;

        public static int gallery = 2131951840;

        public static int games = 2131951841;

        public static int gcm_defaultSenderId = 2131951842;

        public static int get_credits = 2131951843;

        public static int google_api_key = 2131951844;

        public static int google_app_id = 2131951845;

        public static int google_crash_reporting_api_key = 2131951846;

        public static int google_storage_bucket = 2131951847;

        public static int image_path_null_title = 2131951850;

        public static int image_path_null_warning = 2131951851;

        public static int lifetime_pack_activated = 2131951858;

        public static int loading_text = 2131951859;

        public static int more_apps = 2131952007;

        public static int no = 2131952074;

        public static int no_thanks = 2131952075;

        public static int not = 2131952076;

        public static int null_image_title = 2131952082;

        public static int null_image_warning = 2131952083;

        public static int ok = 2131952093;

        public static int ok_sure = 2131952094;

        public static int premium_pack = 2131952105;

        public static int privacy_policy = 2131952108;

        public static int project_id = 2131952109;

        public static int rate = 2131952112;

        public static int rate_dialog_cancel = 2131952113;

        public static int rate_dialog_cancel_en = 2131952114;

        public static int rate_dialog_cancel_es = 2131952115;

        public static int rate_dialog_cancel_gr_el = 2131952116;

        public static int rate_dialog_cancel_he_iw = 2131952117;

        public static int rate_dialog_cancel_in_id = 2131952118;

        public static int rate_dialog_cancel_pt = 2131952119;

        public static int rate_dialog_cancel_zh_cn = 2131952120;

        public static int rate_dialog_cancel_zh_tw = 2131952121;

        public static int rate_dialog_message = 2131952122;

        public static int rate_dialog_message_en = 2131952123;

        public static int rate_dialog_message_es = 2131952124;

        public static int rate_dialog_message_gr_el = 2131952125;

        public static int rate_dialog_message_he_iw = 2131952126;

        public static int rate_dialog_message_in_id = 2131952127;

        public static int rate_dialog_message_pt = 2131952128;

        public static int rate_dialog_message_zh_cn = 2131952129;

        public static int rate_dialog_message_zh_tw = 2131952130;

        public static int rate_dialog_no = 2131952131;

        public static int rate_dialog_no_en = 2131952132;

        public static int rate_dialog_no_es = 2131952133;

        public static int rate_dialog_no_gr_el = 2131952134;

        public static int rate_dialog_no_he_iw = 2131952135;

        public static int rate_dialog_no_in_id = 2131952136;

        public static int rate_dialog_no_pt = 2131952137;

        public static int rate_dialog_no_zh_cn = 2131952138;

        public static int rate_dialog_no_zh_tw = 2131952139;

        public static int rate_dialog_ok = 2131952140;

        public static int rate_dialog_ok_en = 2131952141;

        public static int rate_dialog_ok_es = 2131952142;

        public static int rate_dialog_ok_gr_el = 2131952143;

        public static int rate_dialog_ok_he_iw = 2131952144;

        public static int rate_dialog_ok_in_id = 2131952145;

        public static int rate_dialog_ok_pt = 2131952146;

        public static int rate_dialog_ok_zh_cn = 2131952147;

        public static int rate_dialog_ok_zh_tw = 2131952148;

        public static int rate_dialog_title = 2131952149;

        public static int rate_dialog_title_en = 2131952150;

        public static int rate_dialog_title_es = 2131952151;

        public static int rate_dialog_title_gr_el = 2131952152;

        public static int rate_dialog_title_he_iw = 2131952153;

        public static int rate_dialog_title_in_id = 2131952154;

        public static int rate_dialog_title_pt = 2131952155;

        public static int rate_dialog_title_zh_cn = 2131952156;

        public static int rate_dialog_title_zh_tw = 2131952157;

        public static int rate_text = 2131952158;

        public static int remove_ads = 2131952174;

        public static int remove_ads_activated = 2131952175;

        public static int restart_button_function = 2131952176;

        public static int review_text = 2131952177;

        public static int reward_text = 2131952178;

        public static int save = 2131952188;

        public static int save_text = 2131952189;

        public static int seek_one = 2131952194;

        public static int seek_three = 2131952195;

        public static int seek_two = 2131952196;

        public static int share = 2131952198;

        public static int sorry_text = 2131952202;

        public static int subscription_activated = 2131952205;

        public static int thanks_text = 2131952210;

        public static int title_activity_splash_screen = 2131952212;

        public static int unlock = 2131952386;

        public static int wait_text = 2131952391;
    }

    public static final class style {
        private style() {}

        public static int RatingBar_Gold = 2132017546;

        public static int Theme_SketchPhotoEditing = 2132017861;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132148225;

        public static int data_extraction_rules = 2132148227;

        public static int network_security_config = 2132148229;

        public static int provider_paths = 2132148230;
    }
}
