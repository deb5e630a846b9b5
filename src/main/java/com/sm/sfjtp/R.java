package com.sm.sfjtp;

public final class R {

    public static final class anim {
        public static int a1 = 2130771968;
        public static int alpha = 2130771981;
        public static int scale_big = 2130772058;

        private anim() {
        }
    }

    public static final class array {
        public static int markArray = 2130903040;
        public static int markArray2 = 2130903041;
        public static int markArray3 = 2130903042;
        public static int markArray4 = 2130903043;
        public static int markArray5 = 2130903044;
        public static int negativeMarkArray = 2130903045;
        public static int speed = 2130903046;
        public static int wordsArray = 2130903047;

        private array() {
        }
    }

    public static final class attr {
        public static int hideLeftButton = 2130969108;
        public static int leftButtonImage = 2130969286;
        public static int leftText = 2130969287;
        public static int midText = 2130969383;
        public static int onRightButtonClick = 2130969460;
        public static int rightButtonImage = 2130969534;
        public static int rightButtonText = 2130969535;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int clr_background_default = 2131099706;
        public static int clr_blue = 2131099707;
        public static int clr_blue_rev = 2131099708;
        public static int clr_clicked = 2131099709;
        public static int clr_green = 2131099710;
        public static int clr_green_rev = 2131099711;
        public static int clr_hint = 2131099712;
        public static int clr_secondary = 2131099713;
        public static int clr_secondary_pressed = 2131099714;
        public static int clr_yellow = 2131099715;
        public static int clr_yellow_rev = 2131099716;
        public static int colorRed = 2131099720;
        public static int default_button_selected = 2131099722;
        public static int default_red = 2131099723;
        public static int default_title_background = 2131099724;
        public static int default_title_background_rev = 2131099725;
        public static int default_yellow = 2131099726;
        public static int driver = 2131099774;
        public static int recyclerView_driver = 2131100313;
        public static int selector_menu_button_text_color = 2131100324;
        public static int selector_menu_text_color = 2131100325;
        public static int title_bar_driver = 2131100332;
        public static int transparent = 2131100335;
        public static int white = 2131100344;

        private color() {
        }
    }

    public static final class dimen {
        public static int sm_title_height = 2131165882;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int cs = 2131230869;
        public static int focusbar = 2131230885;
        public static int ic_four = 2131230891;
        public static int ic_launcher_background = 2131230893;
        public static int kuangxuan = 2131230904;
        public static int label_bg = 2131230905;
        public static int label_text_color = 2131230906;
        public static int pg = 2131230984;
        public static int progress_defalut = 2131230985;
        public static int rect_border_white = 2131230987;
        public static int seekbar_bg = 2131231009;
        public static int selector_back = 2131231010;
        public static int selector_button = 2131231011;
        public static int selector_button_1 = 2131231012;
        public static int selector_button_default = 2131231013;
        public static int selector_button_default_new = 2131231014;
        public static int selector_button_secondray = 2131231015;
        public static int selector_circle = 2131231016;
        public static int selector_circle_return = 2131231017;
        public static int selector_click_background = 2131231018;
        public static int selector_click_background_2 = 2131231019;
        public static int selector_click_block = 2131231020;
        public static int selector_mediaplayer_controller_button = 2131231021;
        public static int selector_mediaplayer_controller_button_mini = 2131231022;
        public static int selector_menu_add = 2131231023;
        public static int selector_menu_more = 2131231024;
        public static int selector_seekbar_thumb = 2131231025;
        public static int selector_sound = 2131231026;
        public static int selector_test_button = 2131231027;
        public static int selector_text_color = 2131231028;
        public static int selector_text_color_primary = 2131231029;
        public static int selector_ticker_textview = 2131231030;
        public static int selector_tuning = 2131231031;
        public static int selector_yuepu = 2131231032;
        public static int shape_bar_indicator = 2131231033;
        public static int shape_bar_indicator_2 = 2131231034;
        public static int shape_border_all_round_normal = 2131231035;
        public static int shape_border_all_round_normal_1 = 2131231036;
        public static int shape_border_all_round_normal_demo = 2131231037;
        public static int shape_border_all_round_rev = 2131231038;
        public static int shape_border_all_round_rev_1 = 2131231039;
        public static int shape_circle = 2131231050;
        public static int shape_circle_1 = 2131231051;
        public static int shape_circle_rev = 2131231052;
        public static int shape_circle_rolate = 2131231053;
        public static int shape_circle_yellow = 2131231054;
        public static int shape_corner_custom_button_disable = 2131231055;
        public static int shape_corner_splash_counter = 2131231056;
        public static int shape_corner_title_activity = 2131231057;
        public static int shape_default_button_normal = 2131231058;
        public static int shape_default_button_pressed = 2131231059;
        public static int shape_dialog = 2131231060;
        public static int shape_edit = 2131231061;
        public static int shape_info = 2131231062;
        public static int shape_jiepai_0 = 2131231063;
        public static int shape_jiepai_1 = 2131231064;
        public static int shape_jiepai_background = 2131231065;
        public static int shape_jiepai_c = 2131231066;
        public static int shape_jiepai_o = 2131231067;
        public static int shape_local_track_tag = 2131231068;
        public static int shape_ph = 2131231069;
        public static int shape_ph_mute = 2131231070;
        public static int shape_prepare = 2131231071;
        public static int shape_seekbar_thumb_normal = 2131231072;
        public static int shape_seekbar_thumb_pressed = 2131231073;
        public static int shape_speed_value = 2131231074;
        public static int shape_underline = 2131231075;
        public static int triangle = 2131231080;

        private drawable() {
        }
    }

    public static final class id {
        public static int alphatab = 2131296340;
        public static int bottomIcon = 2131296364;
        public static int btnA2 = 2131296379;
        public static int btnB3 = 2131296380;
        public static int btnD3 = 2131296381;
        public static int btnE2 = 2131296382;
        public static int btnE4 = 2131296383;
        public static int btnG3 = 2131296384;
        public static int btnToggle = 2131296385;
        public static int btn_change_track = 2131296386;
        public static int btn_commit = 2131296387;
        public static int btn_del = 2131296388;
        public static int btn_menu = 2131296389;
        public static int btn_mute = 2131296390;
        public static int btn_play = 2131296391;
        public static int btn_play_mini = 2131296392;
        public static int btn_play_speed = 2131296393;
        public static int btn_query = 2131296394;
        public static int btn_replay = 2131296395;
        public static int btn_test = 2131296399;
        public static int cb_canceltip = 2131296407;
        public static int column_line = 2131296426;
        public static int ed_author = 2131296480;
        public static int ed_comment = 2131296481;
        public static int ed_email = 2131296482;
        public static int ed_name = 2131296483;
        public static int ed_text = 2131296484;
        public static int image = 2131296542;
        public static int imageview = 2131296543;
        public static int img_dialogx_menu_icon = 2131296544;
        public static int info = 2131296552;
        public static int iv1 = 2131296558;
        public static int iv2 = 2131296559;
        public static int iv3 = 2131296560;
        public static int iv4 = 2131296561;
        public static int iv5 = 2131296562;
        public static int iv6 = 2131296563;
        public static int iv7 = 2131296564;
        public static int iv8 = 2131296565;
        public static int iv_collapse = 2131296568;
        public static int iv_indiactor = 2131296571;
        public static int iv_logo = 2131296572;
        public static int iv_menu = 2131296573;
        public static int iv_metronome_sound = 2131296574;
        public static int iv_play_speed_flag = 2131296575;
        public static int iv_rect = 2131296577;
        public static int iv_right_image = 2131296578;
        public static int iv_rolate = 2131296579;
        public static int iv_track_flag = 2131296580;
        public static int iv_tuijian = 2131296581;
        public static int iv_tuning = 2131296582;
        public static int iv_user_state = 2131296583;
        public static int iv_yb = 2131296584;
        public static int labels = 2131296588;
        public static int labels2 = 2131296589;
        public static int labels3 = 2131296590;
        public static int labels4 = 2131296591;
        public static int labels_zt = 2131296592;
        public static int main = 2131296608;
        public static int message = 2131296634;
        public static int my_recycler_view = 2131296669;
        public static int negtive = 2131296677;
        public static int photoView = 2131296711;
        public static int pitchIndicator = 2131296713;
        public static int pnl_ad = 2131296714;
        public static int pnl_ad_1 = 2131296715;
        public static int pnl_ad_container = 2131296716;
        public static int pnl_book = 2131296717;
        public static int pnl_bottom = 2131296718;
        public static int pnl_bottom_default = 2131296719;
        public static int pnl_bottom_tip = 2131296720;
        public static int pnl_bpm = 2131296721;
        public static int pnl_btn_rigth = 2131296722;
        public static int pnl_classic = 2131296723;
        public static int pnl_contact_us = 2131296724;
        public static int pnl_empty = 2131296725;
        public static int pnl_empty_result = 2131296726;
        public static int pnl_full_screen_mask = 2131296727;
        public static int pnl_full_screen_mask_spical = 2131296728;
        public static int pnl_hot = 2131296729;
        public static int pnl_image_score = 2131296730;
        public static int pnl_improved = 2131296731;
        public static int pnl_jiepai = 2131296732;
        public static int pnl_menu = 2131296733;
        public static int pnl_metronome_sound = 2131296734;
        public static int pnl_mid = 2131296735;
        public static int pnl_middle = 2131296736;
        public static int pnl_min = 2131296737;
        public static int pnl_mycontrol = 2131296738;
        public static int pnl_name = 2131296739;
        public static int pnl_no_gtp = 2131296740;
        public static int pnl_no_gtp_opration = 2131296741;
        public static int pnl_note = 2131296742;
        public static int pnl_opration = 2131296743;
        public static int pnl_parent = 2131296744;
        public static int pnl_play = 2131296745;
        public static int pnl_play_mini = 2131296746;
        public static int pnl_query_result = 2131296747;
        public static int pnl_recent = 2131296748;
        public static int pnl_root = 2131296749;
        public static int pnl_screen_rolate = 2131296750;
        public static int pnl_solo = 2131296751;
        public static int pnl_tc = 2131296752;
        public static int pnl_tuning = 2131296753;
        public static int pnl_type = 2131296754;
        public static int pnl_user_state = 2131296755;
        public static int pnl_version = 2131296756;
        public static int pnl_waitting_content = 2131296757;
        public static int pnl_watting = 2131296758;
        public static int pnl_yb = 2131296759;
        public static int pnl_yhxy = 2131296760;
        public static int pnl_ystk = 2131296761;
        public static int pnl_zt = 2131296762;
        public static int positive = 2131296764;
        public static int progressBar1 = 2131296770;
        public static int pv1 = 2131296776;
        public static int recyclerview = 2131296784;
        public static int root_view = 2131296794;
        public static int skeletonGroup = 2131296843;
        public static int skeletonViewPhoto = 2131296844;
        public static int songName = 2131296852;
        public static int tb_view = 2131296895;
        public static int textView = 2131296904;
        public static int timePosition = 2131296916;
        public static int title = 2131296918;
        public static int title_left = 2131296921;
        public static int title_mid = 2131296922;
        public static int ttv = 2131296948;
        public static int tvFrequency = 2131296949;
        public static int tvNote = 2131296950;
        public static int tvTargetNote = 2131296951;
        public static int tv_0_add = 2131296952;
        public static int tv_0_dec = 2131296953;
        public static int tv_0_val = 2131296954;
        public static int tv_1_add = 2131296955;
        public static int tv_1_dec = 2131296956;
        public static int tv_1_val = 2131296957;
        public static int tv_2_add = 2131296958;
        public static int tv_2_dec = 2131296959;
        public static int tv_2_val = 2131296960;
        public static int tv_3_add = 2131296961;
        public static int tv_3_dec = 2131296962;
        public static int tv_3_val = 2131296963;
        public static int tv_4_add = 2131296964;
        public static int tv_4_dec = 2131296965;
        public static int tv_4_val = 2131296966;
        public static int tv_ad_tip = 2131296967;
        public static int tv_author = 2131296973;
        public static int tv_bpm = 2131296974;
        public static int tv_bpm_discri = 2131296975;
        public static int tv_debug_info = 2131296979;
        public static int tv_flag_bz = 2131296981;
        public static int tv_flag_ys = 2131296982;
        public static int tv_found_new_version = 2131296983;
        public static int tv_i_support = 2131296985;
        public static int tv_image_close = 2131296986;
        public static int tv_image_roll_fast = 2131296987;
        public static int tv_image_roll_reset = 2131296988;
        public static int tv_image_roll_slow = 2131296989;
        public static int tv_image_roll_test = 2131296990;
        public static int tv_image_score_open = 2131296991;
        public static int tv_image_score_share = 2131296992;
        public static int tv_info = 2131296993;
        public static int tv_loadding = 2131296994;
        public static int tv_local = 2131296995;
        public static int tv_name = 2131296997;
        public static int tv_no_gtp = 2131296998;
        public static int tv_right_text = 2131297001;
        public static int tv_screen_land = 2131297002;
        public static int tv_text = 2131297003;
        public static int tv_text1 = 2131297004;
        public static int tv_text2 = 2131297005;
        public static int tv_text3 = 2131297006;
        public static int tv_text4 = 2131297007;
        public static int tv_text_zt = 2131297008;
        public static int tv_title = 2131297009;
        public static int tv_trackinfo = 2131297010;
        public static int tv_type = 2131297011;
        public static int tv_user_name = 2131297013;
        public static int tv_user_state = 2131297014;
        public static int tv_verinfo = 2131297015;
        public static int tv_version = 2131297016;
        public static int txt_dialogx_menu_text = 2131297020;
        public static int v_watermask = 2131297031;
        public static int vrs1 = 2131297043;
        public static int webview1 = 2131297044;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_ad_chaping = 2131492892;
        public static int activity_browser = 2131492893;
        public static int activity_image_player = 2131492894;
        public static int activity_image_score = 2131492895;
        public static int activity_main = 2131492896;
        public static int activity_query_result = 2131492897;
        public static int activity_query_result_old = 2131492898;
        public static int activity_recommend = 2131492899;
        public static int activity_recycleview = 2131492900;
        public static int activity_settings = 2131492901;
        public static int activity_start = 2131492902;
        public static int activity_tabplayer = 2131492903;
        public static int activity_tabrequest = 2131492904;
        public static int activity_track_feedback = 2131492905;
        public static int activity_tuner = 2131492906;
        public static int adapter_local_tracklist = 2131492920;
        public static int adapter_local_tracklist_2 = 2131492921;
        public static int adapter_tracklist = 2131492922;
        public static int dialog_bpm_input = 2131492940;
        public static int dialog_classic_roll_speed = 2131492941;
        public static int dialog_common = 2131492942;
        public static int dialog_fullscreenvideo_tip = 2131492943;
        public static int dialog_privacy = 2131492945;
        public static int item_dialogx_material_context_menu_normal_text = 2131492950;
        public static int part_skeleton = 2131493027;
        public static int part_skeleton_2 = 2131493028;
        public static int recycleview_item = 2131493029;
        public static int view_titlebar = 2131493040;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int aa = 2131623936;
        public static int about = 2131623937;
        public static int back = 2131623938;
        public static int guitar = 2131623952;
        public static int hl_arrow_gray_right = 2131623953;
        public static int ic_add = 2131623954;
        public static int ic_add_2 = 2131623955;
        public static int ic_add_3 = 2131623956;
        public static int ic_add_3_1 = 2131623957;
        public static int ic_add_3_2 = 2131623958;
        public static int ic_add_3_3 = 2131623959;
        public static int ic_add_3_rev = 2131623960;
        public static int ic_add_3_rev_1 = 2131623961;
        public static int ic_autofit = 2131623962;
        public static int ic_clothing = 2131623963;
        public static int ic_compass_4 = 2131623964;
        public static int ic_contact_us = 2131623965;
        public static int ic_delay = 2131623966;
        public static int ic_delay_rev = 2131623967;
        public static int ic_delete = 2131623968;
        public static int ic_empty_4 = 2131623969;
        public static int ic_guitar = 2131623970;
        public static int ic_guitar_11 = 2131623971;
        public static int ic_guitar_3 = 2131623972;
        public static int ic_guitar_4 = 2131623973;
        public static int ic_guitar_41 = 2131623974;
        public static int ic_guitar_5 = 2131623975;
        public static int ic_image_scroll = 2131623976;
        public static int ic_info = 2131623977;
        public static int ic_info_3 = 2131623978;
        public static int ic_jiepai_a1 = 2131623979;
        public static int ic_jiepai_a10 = 2131623980;
        public static int ic_jiepai_a101 = 2131623981;
        public static int ic_jiepai_a102 = 2131623982;
        public static int ic_jiepai_a11 = 2131623983;
        public static int ic_jiepai_a2 = 2131623984;
        public static int ic_jiepai_a3 = 2131623985;
        public static int ic_jiepai_a4 = 2131623986;
        public static int ic_jiepai_a5 = 2131623987;
        public static int ic_jiepai_a6 = 2131623988;
        public static int ic_jiepai_a7 = 2131623989;
        public static int ic_jiepai_a8 = 2131623990;
        public static int ic_jiepai_a9 = 2131623991;
        public static int ic_kj = 2131623992;
        public static int ic_kj_light = 2131623993;
        public static int ic_kj_light_2 = 2131623994;
        public static int ic_kt = 2131623995;
        public static int ic_kt_light = 2131623996;
        public static int ic_kt_light_2 = 2131623997;
        public static int ic_launcher = 2131623998;
        public static int ic_launcher_foreground = 2131624000;
        public static int ic_launcher_round = 2131624001;
        public static int ic_left = 2131624002;
        public static int ic_left_2 = 2131624003;
        public static int ic_left_3 = 2131624004;
        public static int ic_left_4 = 2131624005;
        public static int ic_left_5 = 2131624006;
        public static int ic_left_c = 2131624007;
        public static int ic_left_c_2 = 2131624008;
        public static int ic_left_o = 2131624009;
        public static int ic_left_o3 = 2131624010;
        public static int ic_left_o4 = 2131624011;
        public static int ic_login = 2131624012;
        public static int ic_logo_10 = 2131624013;
        public static int ic_logo_11 = 2131624014;
        public static int ic_logo_12 = 2131624015;
        public static int ic_logo_13 = 2131624016;
        public static int ic_logo_14 = 2131624017;
        public static int ic_logo_15 = 2131624018;
        public static int ic_logo_5 = 2131624019;
        public static int ic_logo_6 = 2131624020;
        public static int ic_logo_7 = 2131624021;
        public static int ic_logo_8 = 2131624022;
        public static int ic_logo_9 = 2131624023;
        public static int ic_magic = 2131624024;
        public static int ic_menu12 = 2131624025;
        public static int ic_menu2 = 2131624026;
        public static int ic_menu21 = 2131624027;
        public static int ic_menu3 = 2131624028;
        public static int ic_menu_2 = 2131624029;
        public static int ic_menu_3 = 2131624030;
        public static int ic_menu_5 = 2131624031;
        public static int ic_menu_5_pressed = 2131624032;
        public static int ic_menu_6 = 2131624033;
        public static int ic_menu_unable = 2131624034;
        public static int ic_mid_c = 2131624035;
        public static int ic_mid_o = 2131624036;
        public static int ic_more = 2131624037;
        public static int ic_more_rev = 2131624038;
        public static int ic_off = 2131624039;
        public static int ic_on = 2131624040;
        public static int ic_pause = 2131624041;
        public static int ic_pause_2 = 2131624042;
        public static int ic_play = 2131624043;
        public static int ic_play_2 = 2131624044;
        public static int ic_playbackspeed_half = 2131624045;
        public static int ic_playbackspeed_half_selected = 2131624046;
        public static int ic_qh_light = 2131624047;
        public static int ic_qh_light_2 = 2131624048;
        public static int ic_qh_light_3 = 2131624049;
        public static int ic_qh_light_4 = 2131624050;
        public static int ic_qh_light_5 = 2131624051;
        public static int ic_qh_light_6 = 2131624052;
        public static int ic_qiehuan = 2131624053;
        public static int ic_qiehuan_2 = 2131624054;
        public static int ic_replay = 2131624055;
        public static int ic_replay_2 = 2131624056;
        public static int ic_replay_light = 2131624057;
        public static int ic_replay_light_2 = 2131624058;
        public static int ic_replay_light_3 = 2131624059;
        public static int ic_reset = 2131624060;
        public static int ic_reset_2 = 2131624061;
        public static int ic_result_empty = 2131624062;
        public static int ic_result_empty2 = 2131624063;
        public static int ic_return = 2131624064;
        public static int ic_return_2 = 2131624065;
        public static int ic_right1 = 2131624066;
        public static int ic_right_05 = 2131624067;
        public static int ic_right_2 = 2131624068;
        public static int ic_right_3 = 2131624069;
        public static int ic_right_4 = 2131624070;
        public static int ic_right_5 = 2131624071;
        public static int ic_right_c = 2131624072;
        public static int ic_right_c2 = 2131624073;
        public static int ic_right_o = 2131624074;
        public static int ic_right_o1 = 2131624075;
        public static int ic_screen_direct = 2131624076;
        public static int ic_screen_rolate = 2131624077;
        public static int ic_screen_rolate_1 = 2131624078;
        public static int ic_scroll = 2131624079;
        public static int ic_settings = 2131624080;
        public static int ic_settings_3 = 2131624081;
        public static int ic_settings_4 = 2131624082;
        public static int ic_settings_5 = 2131624083;
        public static int ic_share1 = 2131624084;
        public static int ic_shouqi = 2131624085;
        public static int ic_shouqi_3 = 2131624086;
        public static int ic_speed_1 = 2131624087;
        public static int ic_speed_2 = 2131624088;
        public static int ic_speed_half_off = 2131624089;
        public static int ic_speed_half_on = 2131624090;
        public static int ic_speed_jia = 2131624091;
        public static int ic_speed_jia1 = 2131624092;
        public static int ic_speed_jia2 = 2131624093;
        public static int ic_speed_jian = 2131624094;
        public static int ic_toggle_open = 2131624095;
        public static int ic_toglle_open = 2131624096;
        public static int ic_update = 2131624097;
        public static int ic_vol_active = 2131624098;
        public static int ic_vol_active2 = 2131624099;
        public static int ic_vol_active_1 = 2131624100;
        public static int ic_vol_mute = 2131624101;
        public static int ic_vol_mute1 = 2131624102;
        public static int ic_vol_mute_2 = 2131624103;
        public static int ic_vol_mute_3 = 2131624104;
        public static int ic_yhxy = 2131624105;
        public static int ic_ystk = 2131624106;
        public static int ic_yuepu = 2131624107;
        public static int ic_yuepu_2 = 2131624108;
        public static int ic_yuepu_3 = 2131624109;
        public static int ic_yuepu_pressed = 2131624110;
        public static int ic_zhankai = 2131624111;
        public static int ic_zhankai_3 = 2131624112;
        public static int ic_zip = 2131624113;
        public static int ic_zoom_in = 2131624114;
        public static int ic_zoom_out = 2131624115;
        public static int ic_zs_0 = 2131624116;
        public static int ic_zs_1 = 2131624117;
        public static int icon_arrow_white = 2131624121;
        public static int left61 = 2131624127;
        public static int logo_text = 2131624130;
        public static int logo_text_1 = 2131624131;
        public static int logo_text_2 = 2131624132;
        public static int logo_text_3 = 2131624133;
        public static int logo_text_4 = 2131624134;
        public static int p1 = 2131624135;
        public static int refresh = 2131624138;
        public static int thumb_default = 2131624139;
        public static int thumb_driver = 2131624140;
        public static int tuijian1 = 2131624141;
        public static int tuning_fork = 2131624142;
        public static int tuning_fork1 = 2131624143;
        public static int tuning_fork_rev = 2131624144;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int strong_classic = 2131755008;
        public static int tune_success = 2131755009;
        public static int weak_classic = 2131755010;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131820573;
        public static int tip_privacypolicies = 2131820716;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_SfjtpPro = 2131886197;
        public static int CustomDialog = 2131886370;
        public static int StringButton = 2131886496;
        public static int TextMedium_Black = 2131886617;
        public static int TextMedium_White = 2131886618;
        public static int Theme_SfjtpPro = 2131886721;
        public static int TransparentTheme = 2131886833;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] TitleBarView = {R.attr.hideLeftButton, R.attr.leftButtonImage, R.attr.leftText, R.attr.midText, R.attr.onRightButtonClick, R.attr.rightButtonImage, R.attr.rightButtonText};
        public static int TitleBarView_hideLeftButton = 0;
        public static int TitleBarView_leftButtonImage = 1;
        public static int TitleBarView_leftText = 2;
        public static int TitleBarView_midText = 3;
        public static int TitleBarView_onRightButtonClick = 4;
        public static int TitleBarView_rightButtonImage = 5;
        public static int TitleBarView_rightButtonText = 6;

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int csj_file_path = 2132017153;
        public static int data_extraction_rules = 2132017154;
        public static int file_paths_public = 2132017155;
        public static int filepaths = 2132017156;
        public static int gdt_file_path = 2132017157;

        private xml() {
        }
    }

    private R() {
    }
}
