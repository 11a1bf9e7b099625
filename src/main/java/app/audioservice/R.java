package app.audioservice;

public final class R {
  private R() {}

  public static final class array {
    public static int languages_array = 2130903043;

    public static int languages_code_array = 2130903044;

    public static int pages_array = 2130903045;

    public static int pages_index_array = 2130903046;

    public static int surahs_ar_array = 2130903047;

    public static int surahs_en_array = 2130903048;

    private array() {}
  }

  public static final class attr {
    public static int metaButtonBarButtonStyle = 2130969536;

    public static int metaButtonBarStyle = 2130969537;

    private attr() {}
  }

  public static final class color {
    public static int black_overlay = 2131099681;

    public static int colorAccent = 2131099721;

    public static int colorPrimary = 2131099722;

    public static int colorPrimaryDark = 2131099723;

    public static int ic_launcher_background = 2131099790;

    private color() {}
  }

  public static final class drawable {
    public static int a11 = 2131230761;

    public static int a12 = 2131230762;

    public static int a3 = 2131230763;

    public static int ad_bg = 2131230843;

    public static int arrow_lef = 2131230844;

    public static int besmalah = 2131230847;

    public static int corner_bottom_left = 2131230931;

    public static int corner_bottom_right = 2131230932;

    public static int corner_top_left = 2131230933;

    public static int corner_top_right = 2131230934;

    public static int delete = 2131230935;

    public static int download = 2131230941;

    public static int drawer_arc = 2131230942;

    public static int exit = 2131230943;

    public static int exit_pressed = 2131230944;

    public static int exit_selector = 2131230945;

    public static int exo_controls_repeat_off = 2131230946;

    public static int exo_controls_shuffle_off = 2131230947;

    public static int exo_icon_repeat_off = 2131230975;

    public static int exo_styled_controls_next = 2131231010;

    public static int exo_styled_controls_pause = 2131231013;

    public static int exo_styled_controls_play = 2131231014;

    public static int exo_styled_controls_previous = 2131231015;

    public static int exo_styled_controls_repeat_all = 2131231016;

    public static int exo_styled_controls_repeat_off = 2131231017;

    public static int exo_styled_controls_repeat_one = 2131231018;

    public static int exo_styled_controls_shuffle_off = 2131231021;

    public static int exo_styled_controls_shuffle_on = 2131231022;

    public static int favorites = 2131231029;

    public static int favorites_pressed = 2131231030;

    public static int golden_botton = 2131231031;

    public static int golden_botton_pressed = 2131231032;

    public static int golden_button = 2131231033;

    public static int golden_button_pressed = 2131231034;

    public static int golden_button_selector = 2131231035;

    public static int handel = 2131231038;

    public static int highlight = 2131231039;

    public static int ic_allmusic_black_24dp = 2131231040;

    public static int ic_by_genre = 2131231044;

    public static int ic_close_black_24dp = 2131231054;

    public static int ic_default_art = 2131231055;

    public static int ic_equalizer1_white_36dp = 2131231058;

    public static int ic_equalizer2_white_36dp = 2131231059;

    public static int ic_equalizer3_white_36dp = 2131231060;

    public static int ic_info_outline_grey600_48dp = 2131231095;

    public static int ic_launcher = 2131231097;

    public static int ic_launcher_background = 2131231098;

    public static int ic_launcher_foreground = 2131231099;

    public static int ic_launcher_notification = 2131231100;

    public static int ic_launcher_white = 2131231101;

    public static int ic_menu = 2131231111;

    public static int ic_notification = 2131231248;

    public static int ic_pause_black_36dp = 2131231250;

    public static int ic_play_arrow_black_36dp = 2131231251;

    public static int ic_playlist_music_black_24dp = 2131231252;

    public static int ic_skip_next_white_24dp = 2131231254;

    public static int ic_skip_next_white_48dp = 2131231255;

    public static int ic_skip_previous_white_24dp = 2131231256;

    public static int ic_skip_previous_white_48dp = 2131231257;

    public static int ic_star_off = 2131231258;

    public static int ic_star_on = 2131231259;

    public static int icon_help = 2131231269;

    public static int language = 2131231270;

    public static int language_pressed = 2131231271;

    public static int language_selector = 2131231272;

    public static int left_arrow = 2131231273;

    public static int line_divider = 2131231274;

    public static int next = 2131231441;

    public static int next_pressed = 2131231442;

    public static int next_selector = 2131231443;

    public static int pages = 2131231457;

    public static int pages_pressed = 2131231458;

    public static int pages_selector = 2131231459;

    public static int pause = 2131231460;

    public static int pause_pressed = 2131231461;

    public static int pause_selector = 2131231462;

    public static int play = 2131231463;

    public static int play_next_off = 2131231464;

    public static int play_next_on = 2131231465;

    public static int play_pressed = 2131231466;

    public static int play_selector = 2131231467;

    public static int playlist = 2131231468;

    public static int playlist_pressed = 2131231469;

    public static int previous = 2131231470;

    public static int previous_pressed = 2131231471;

    public static int previous_selector = 2131231472;

    public static int progress_horizontal = 2131231473;

    public static int rate = 2131231515;

    public static int rate_pressed = 2131231516;

    public static int rate_selector = 2131231517;

    public static int repeat_off = 2131231518;

    public static int repeat_on = 2131231519;

    public static int repeat_one = 2131231520;

    public static int seek_thumbl = 2131231521;

    public static int seekbar1 = 2131231522;

    public static int shape_background_grey = 2131231523;

    public static int share = 2131231524;

    public static int share_pressed = 2131231525;

    public static int share_selector = 2131231526;

    public static int shuffle_off = 2131231527;

    public static int shuffle_on = 2131231528;

    public static int sleep = 2131231529;

    public static int sleep_on = 2131231530;

    public static int sleep_pressed = 2131231531;

    public static int sleep_selector = 2131231532;

    public static int star_empty = 2131231533;

    public static int star_full = 2131231534;

    public static int star_off = 2131231535;

    public static int star_on = 2131231536;

    public static int uamp_ic_pause_white_24dp = 2131231540;

    public static int uamp_ic_pause_white_48dp = 2131231541;

    public static int uamp_ic_play_arrow_white_24dp = 2131231542;

    public static int uamp_ic_play_arrow_white_48dp = 2131231543;

    private drawable() {}
  }

  public static final class id {
    public static int add_to_playlist = 2131361872;

    public static int back_icon = 2131361897;

    public static int besmallah = 2131361905;

    public static int clear_play_list = 2131361957;

    public static int content = 2131361970;

    public static int createPlayList = 2131361979;

    public static int current_surah_info = 2131361981;

    public static int delete = 2131361991;

    public static int download = 2131362007;

    public static int download_all = 2131362008;

    public static int exit = 2131362036;

    public static int exo_duration = 2131362050;

    public static int exo_position = 2131362070;

    public static int favorite = 2131362092;

    public static int footer = 2131362108;

    public static int handle = 2131362122;

    public static int helpButton = 2131362124;

    public static int imageView = 2131362141;

    public static int item_layout = 2131362150;

    public static int language = 2131362155;

    public static int languageListView = 2131362156;

    public static int media_route_button = 2131362199;

    public static int name = 2131362294;

    public static int note = 2131362313;

    public static int playNextImg = 2131362358;

    public static int playNextText = 2131362359;

    public static int play_all = 2131362360;

    public static int player_control = 2131362361;

    public static int player_view = 2131362362;

    public static int playlist = 2131362363;

    public static int privacy_policy = 2131362368;

    public static int progressBar = 2131362369;

    public static int quran_pages = 2131362372;

    public static int rate = 2131362374;

    public static int reciter_name = 2131362376;

    public static int recycler_view = 2131362378;

    public static int search_view = 2131362407;

    public static int select_reciter = 2131362412;

    public static int select_surah = 2131362413;

    public static int share = 2131362416;

    public static int sleep = 2131362426;

    public static int sleep_title = 2131362427;

    public static int slidingDrawer = 2131362429;

    public static int sliding_drawer_layout = 2131362430;

    public static int sub_buttons = 2131362462;

    public static int switch_language = 2131362468;

    public static int tab_layout = 2131362471;

    public static int textView1 = 2131362495;

    public static int textView2 = 2131362496;

    public static int title = 2131362509;

    public static int viewPager = 2131362540;

    public static int view_pager = 2131362542;

    private id() {}
  }

  public static final class layout {
    public static int activity_language = 2131558428;

    public static int activity_main = 2131558429;

    public static int activity_main_ads_section = 2131558430;

    public static int activity_main_current_surah_info = 2131558431;

    public static int activity_main_footer = 2131558432;

    public static int activity_main_header_style = 2131558433;

    public static int activity_main_player_control = 2131558434;

    public static int activity_main_sliding_drawer = 2131558435;

    public static int activity_main_sub_buttons = 2131558436;

    public static int activity_play_list = 2131558437;

    public static int activity_quran_pages = 2131558438;

    public static int activity_reciter_list = 2131558439;

    public static int activity_surah_list = 2131558440;

    public static int exo_player_control_view = 2131558469;

    public static int fragment_current_play_list = 2131558475;

    public static int fragment_my_playlists = 2131558476;

    public static int languages_item = 2131558479;

    public static int play_list_row = 2131558573;

    public static int quran_page_item = 2131558574;

    public static int reciter_list_row = 2131558575;

    public static int surah_list_row = 2131558580;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;

    private mipmap() {}
  }

  public static final class raw {
    public static int provider_paths = 2131820547;

    private raw() {}
  }

  public static final class string {
    public static int Add2Playlist = 2131886080;

    public static int AddSurahAnotherReciter = 2131886081;

    public static int AddSurahSameReciter = 2131886082;

    public static int AppUpdateAvailable = 2131886083;

    public static int Cancel = 2131886084;

    public static int CancelDownloads = 2131886085;

    public static int ChoseReciter = 2131886086;

    public static int ChoseSurah = 2131886087;

    public static int ClearAll = 2131886088;

    public static int Delete = 2131886089;

    public static int Download = 2131886090;

    public static int DownloadAll = 2131886091;

    public static int Downloading = 2131886092;

    public static int Error = 2131886093;

    public static int Exit = 2131886094;

    public static int FeedBack = 2131886095;

    public static int FilesDownloader = 2131886096;

    public static int IntteruptDownload = 2131886097;

    public static int Language = 2131886098;

    public static int NewAppUpdateMessage = 2131886099;

    public static int No = 2131886100;

    public static int NoDownloads = 2131886101;

    public static int NoInternet = 2131886102;

    public static int OK = 2131886103;

    public static int Pages = 2131886104;

    public static int PlayAll = 2131886105;

    public static int PlayList = 2131886106;

    public static int PlayNext = 2131886107;

    public static int PlayNextOff = 2131886108;

    public static int PlayNextOn = 2131886109;

    public static int RandomOff = 2131886110;

    public static int RandomOn = 2131886111;

    public static int Rate = 2131886112;

    public static int RecitersList = 2131886113;

    public static int Repeat = 2131886114;

    public static int RepeatOff = 2131886115;

    public static int RepeatOn = 2131886116;

    public static int SetTime = 2131886117;

    public static int Share = 2131886118;

    public static int ShareApp = 2131886119;

    public static int ShareSurah = 2131886120;

    public static int Sleep = 2131886121;

    public static int SleepStop = 2131886122;

    public static int SlowConnection = 2131886123;

    public static int SurahsList = 2131886124;

    public static int ThankYou = 2131886125;

    public static int UpdateNow = 2131886126;

    public static int Yes = 2131886127;

    public static int app_link = 2131886156;

    public static int app_name = 2131886157;

    public static int casting_to_device = 2131886216;

    public static int close = 2131886221;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886222;

    public static int com_google_firebase_crashlytics_version_control_info = 2131886223;

    public static int create = 2131886243;

    public static int create_new_playlist = 2131886244;

    public static int current_playlist = 2131886245;

    public static int current_queue = 2131886246;

    public static int default_web_client_id = 2131886248;

    public static int dummy_button = 2131886249;

    public static int dummy_content = 2131886250;

    public static int firebase_database_url = 2131886329;

    public static int gcm_defaultSenderId = 2131886330;

    public static int google_api_key = 2131886331;

    public static int google_app_id = 2131886332;

    public static int google_crash_reporting_api_key = 2131886333;

    public static int google_storage_bucket = 2131886334;

    public static int hello_blank_fragment = 2131886335;

    public static int help = 2131886336;

    public static int label_next = 2131886341;

    public static int label_pause = 2131886342;

    public static int label_play = 2131886343;

    public static int label_previous = 2131886344;

    public static int my_playlists = 2131886495;

    public static int on3GWarning = 2131886500;

    public static int privacy_policy = 2131886509;

    public static int project_id = 2131886510;

    public static int reciters = 2131886511;

    public static int ruSure = 2131886512;

    public static int ruSureDelete = 2131886513;

    public static int ruSureDownload = 2131886514;

    public static int ruSureDownloadAll = 2131886515;

    public static int stop_casting = 2131886523;

    public static int title_activity_quran_pages = 2131886524;

    public static int your_device_does_not_have_browser = 2131886525;

    private string() {}
  }

  public static final class style {
    public static int AlertDialogTheme = 2131951618;

    public static int AppTheme = 2131951628;

    public static int DialogButtonStyle = 2131951915;

    public static int FullscreenActionBarStyle = 2131951948;

    public static int FullscreenTheme = 2131951949;

    private style() {}
  }

  public static final class styleable {
    public static int[] ButtonBarContainerTheme;

    public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;

    public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;

    static {
      ButtonBarContainerTheme = new int[] {
        2130969536,
        2130969537};
    }

    private styleable() {}
  }

  public static final class xml {
    public static int automotive_app_desc = 2132082688;

    public static int provider_paths = 2132082694;

    private xml() {}
  }
}
