/*
 * Holds named int ids for views, menu items and view tags in one final class with no methods, so
 * other code can refer to an id by field name instead of by number. Most fields get their value
 * where they are declared and are compile-time constants. Thirty are blank finals that get their
 * value in the static block at the end, and Java treats those two kinds differently when other
 * classes are compiled. Together the 379 fields cover every value from 0x7f090000 to 0x7f09017a
 * exactly once, so no two fields share an id. Nothing changes after class initialization.
 */
package app.res;

/**
 * View, menu item and tag resource ids.
 */
public final class ViewIds {

    /**
     * The first four declarations are out of value order. BOTTOM_END holds 0x7f090002 and
     * BOTTOM_START holds 0x7f090003, yet AlphaSlideBar (0x7f090001) and ALT (0x7f090000) are
     * declared after them. Code that pairs fields by position must not assume declaration order
     * matches value order here.
     */
    public static final int BOTTOM_END = 0x7f090002;
    /**
     * A field with an initializer like this one is a compile-time constant. The compiler copies
     * the number into every class that reads it, so a changed value reaches those classes only
     * once they are recompiled as well. Such a field can be used as a case label in a switch.
     */
    public static final int BOTTOM_START = 0x7f090003;
    public static final int AlphaSlideBar = 0x7f090001;
    public static final int ALT = 0x7f090000;
    /**
     * From this field on, each value is exactly one more than the field declared above it,
     * counting the blank finals at their declared places. BrightnessSlideBar is 0x7f090004 and
     * CTRL is 0x7f090005, and the run continues without a gap to wrap_content at 0x7f09017a. A
     * field added anywhere in the list needs a value that no field here already holds.
     */
    public static final int BrightnessSlideBar = 0x7f090004;
    public static final int CTRL = 0x7f090005;
    public static final int ColorPickerView = 0x7f090006;
    public static final int CropOverlayView = 0x7f090007;
    public static final int CropProgressBar = 0x7f090008;
    public static final int FUNCTION = 0x7f090009;
    public static final int ImageView_image = 0x7f09000a;
    public static final int META = 0x7f09000b;
    public static final int SHIFT = 0x7f09000c;
    public static final int SYM = 0x7f09000d;
    public static final int TOP_END = 0x7f09000e;
    public static final int TOP_START = 0x7f09000f;
    public static final int accessibility_action_clickable_span = 0x7f090010;
    /**
     * These thirty-two ids, suffixes 0 through 31, are declared in text order of their names, not
     * numeric order, and take values in that order. Computing one from an index is therefore wrong
     * past 1. For example, accessibility_custom_action_0 + 2 gives 0x7f090013, which is
     * accessibility_custom_action_10, not _2. Map an index to an id with an explicit table
     * instead.
     */
    public static final int accessibility_custom_action_0 = 0x7f090011;
    public static final int accessibility_custom_action_1 = 0x7f090012;
    public static final int accessibility_custom_action_10 = 0x7f090013;
    public static final int accessibility_custom_action_11 = 0x7f090014;
    public static final int accessibility_custom_action_12 = 0x7f090015;
    public static final int accessibility_custom_action_13 = 0x7f090016;
    public static final int accessibility_custom_action_14 = 0x7f090017;
    public static final int accessibility_custom_action_15 = 0x7f090018;
    public static final int accessibility_custom_action_16 = 0x7f090019;
    public static final int accessibility_custom_action_17 = 0x7f09001a;
    public static final int accessibility_custom_action_18 = 0x7f09001b;
    public static final int accessibility_custom_action_19 = 0x7f09001c;
    /**
     * Because of the text ordering, _2 comes after _19 and holds 0x7f09001d. That is eleven above
     * _1 (0x7f090012), not one.
     */
    public static final int accessibility_custom_action_2 = 0x7f09001d;
    public static final int accessibility_custom_action_20 = 0x7f09001e;
    public static final int accessibility_custom_action_21 = 0x7f09001f;
    public static final int accessibility_custom_action_22 = 0x7f090020;
    public static final int accessibility_custom_action_23 = 0x7f090021;
    public static final int accessibility_custom_action_24 = 0x7f090022;
    public static final int accessibility_custom_action_25 = 0x7f090023;
    public static final int accessibility_custom_action_26 = 0x7f090024;
    public static final int accessibility_custom_action_27 = 0x7f090025;
    public static final int accessibility_custom_action_28 = 0x7f090026;
    public static final int accessibility_custom_action_29 = 0x7f090027;
    public static final int accessibility_custom_action_3 = 0x7f090028;
    public static final int accessibility_custom_action_30 = 0x7f090029;
    public static final int accessibility_custom_action_31 = 0x7f09002a;
    public static final int accessibility_custom_action_4 = 0x7f09002b;
    public static final int accessibility_custom_action_5 = 0x7f09002c;
    public static final int accessibility_custom_action_6 = 0x7f09002d;
    public static final int accessibility_custom_action_7 = 0x7f09002e;
    public static final int accessibility_custom_action_8 = 0x7f09002f;
    /**
     * Highest value in the custom action group, 0x7f090030, although its suffix is 9. The group's
     * numerically last suffix, _31, holds 0x7f09002a.
     */
    public static final int accessibility_custom_action_9 = 0x7f090030;
    public static final int action0 = 0x7f090031;
    public static final int action_bar = 0x7f090032;
    public static final int action_bar_activity_content = 0x7f090033;
    public static final int action_bar_container = 0x7f090034;
    public static final int action_bar_root = 0x7f090035;
    public static final int action_bar_spinner = 0x7f090036;
    public static final int action_bar_subtitle = 0x7f090037;
    public static final int action_bar_title = 0x7f090038;
    public static final int action_container = 0x7f090039;
    public static final int action_context_bar = 0x7f09003a;
    public static final int action_divider = 0x7f09003b;
    public static final int action_font_list = 0x7f09003c;
    public static final int action_image = 0x7f09003d;
    public static final int action_license = 0x7f09003e;
    public static final int action_menu_divider = 0x7f09003f;
    public static final int action_menu_presenter = 0x7f090040;
    public static final int action_mode_bar = 0x7f090041;
    public static final int action_mode_bar_stub = 0x7f090042;
    public static final int action_mode_close_button = 0x7f090043;
    public static final int action_policy = 0x7f090044;
    public static final int action_save = 0x7f090045;
    public static final int action_text = 0x7f090046;
    public static final int action_transfer = 0x7f090047;
    public static final int action_transfer_setting = 0x7f090048;
    public static final int actions = 0x7f090049;
    public static final int activity_chooser_view_content = 0x7f09004a;
    public static final int add = 0x7f09004b;
    public static final int adjust_height = 0x7f09004c;
    public static final int adjust_width = 0x7f09004d;
    public static final int alertTitle = 0x7f09004e;
    public static final int all = 0x7f09004f;
    public static final int alphaSlideBarFrame = 0x7f090050;
    public static final int always = 0x7f090051;
    public static final int async = 0x7f090052;
    public static final int auto = 0x7f090053;
    public static final int barrier = 0x7f090054;
    public static final int beginning = 0x7f090055;
    public static final int blocking = 0x7f090056;
    public static final int bottom = 0x7f090057;
    /**
     * A blank final with no initializer here. The static block gives it 0x7f090058, the value
     * between bottom (0x7f090057) and brightnessSlideBarFrame (0x7f090059). It is not a constant
     * expression, so it cannot serve as a switch case label. Compare against it with if or else
     * instead.
     */
    public static final int bottom_sheet_layout;
    public static final int brightnessSlideBarFrame = 0x7f090059;
    public static final int buttonPanel = 0x7f09005a;
    /**
     * First of five blank finals, buttonSetting through button_outline_size_up. The static block
     * gives them 0x7f09005b to 0x7f09005f, filling the range between buttonPanel (0x7f09005a) and
     * cancel_action (0x7f090060).
     */
    public static final int buttonSetting;
    public static final int button_font_size_down;
    public static final int button_font_size_up;
    public static final int button_outline_size_down;
    public static final int button_outline_size_up;
    public static final int cancel_action = 0x7f090060;
    public static final int cancel_button = 0x7f090061;
    public static final int center = 0x7f090062;
    public static final int centerCrop = 0x7f090063;
    public static final int centerInside = 0x7f090064;
    public static final int center_horizontal = 0x7f090065;
    public static final int center_vertical = 0x7f090066;
    public static final int chains = 0x7f090067;
    public static final int checkbox = 0x7f090068;
    public static final int checked = 0x7f090069;
    public static final int chip = 0x7f09006a;
    public static final int chip_group = 0x7f09006b;
    public static final int chronometer = 0x7f09006c;
    public static final int clear_text = 0x7f09006d;
    public static final int clip_horizontal = 0x7f09006e;
    public static final int clip_vertical = 0x7f09006f;
    public static final int collapseActionView = 0x7f090070;
    public static final int colorPickerViewFrame = 0x7f090071;
    public static final int confirm_button = 0x7f090072;
    public static final int container = 0x7f090073;
    public static final int content = 0x7f090074;
    public static final int contentPanel = 0x7f090075;
    /**
     * Blank final set to 0x7f090076 in the static block, between contentPanel (0x7f090075) and
     * coordinator (0x7f090077).
     */
    public static final int content_txt;
    public static final int coordinator = 0x7f090077;
    public static final int cropImageView = 0x7f090078;
    /**
     * The six crop_image_menu ids are ordinary constants with neighbouring values, 0x7f090079
     * through 0x7f09007e, in the order declared.
     */
    public static final int crop_image_menu_crop = 0x7f090079;
    public static final int crop_image_menu_flip = 0x7f09007a;
    public static final int crop_image_menu_flip_horizontally = 0x7f09007b;
    public static final int crop_image_menu_flip_vertically = 0x7f09007c;
    public static final int crop_image_menu_rotate_left = 0x7f09007d;
    public static final int crop_image_menu_rotate_right = 0x7f09007e;
    public static final int custom = 0x7f09007f;
    public static final int customPanel = 0x7f090080;
    public static final int cut = 0x7f090081;
    public static final int dark = 0x7f090082;
    public static final int date_picker_actions = 0x7f090083;
    public static final int decor_content_parent = 0x7f090084;
    public static final int default_activity_button = 0x7f090085;
    public static final int design_bottom_sheet = 0x7f090086;
    public static final int design_menu_item_action_area = 0x7f090087;
    public static final int design_menu_item_action_area_stub = 0x7f090088;
    public static final int design_menu_item_text = 0x7f090089;
    public static final int design_navigation_view = 0x7f09008a;
    public static final int dialog_button = 0x7f09008b;
    public static final int dimensions = 0x7f09008c;
    public static final int direct = 0x7f09008d;
    public static final int disableHome = 0x7f09008e;
    public static final int dismissButton = 0x7f09008f;
    public static final int dropdown_menu = 0x7f090090;
    public static final int edit_query = 0x7f090091;
    public static final int edit_text_ip_address = 0x7f090092;
    public static final int end = 0x7f090093;
    public static final int end_padder = 0x7f090094;
    public static final int enterAlways = 0x7f090095;
    public static final int enterAlwaysCollapsed = 0x7f090096;
    public static final int exitUntilCollapsed = 0x7f090097;
    public static final int expand_activities_button = 0x7f090098;
    public static final int expanded_menu = 0x7f090099;
    public static final int fade = 0x7f09009a;
    public static final int fill = 0x7f09009b;
    public static final int fill_horizontal = 0x7f09009c;
    public static final int fill_vertical = 0x7f09009d;
    public static final int filled = 0x7f09009e;
    public static final int filter_chip = 0x7f09009f;
    public static final int fitCenter = 0x7f0900a0;
    public static final int fitToContents = 0x7f0900a1;
    public static final int fixed = 0x7f0900a2;
    public static final int forever = 0x7f0900a3;
    public static final int ghost_view = 0x7f0900a4;
    public static final int ghost_view_holder = 0x7f0900a5;
    public static final int gone = 0x7f0900a6;
    public static final int group_divider = 0x7f0900a7;
    public static final int groups = 0x7f0900a8;
    public static final int guidelineBottom = 0x7f0900a9;
    public static final int guidelineLeft = 0x7f0900aa;
    public static final int guidelineLeft2 = 0x7f0900ab;
    public static final int guidelineRight = 0x7f0900ac;
    public static final int guidelineTop = 0x7f0900ad;
    public static final int hideable = 0x7f0900ae;
    public static final int home = 0x7f0900af;
    public static final int homeAsUp = 0x7f0900b0;
    public static final int icon = 0x7f0900b1;
    public static final int icon_group = 0x7f0900b2;
    public static final int icon_only = 0x7f0900b3;
    public static final int ifRoom = 0x7f0900b4;
    public static final int image = 0x7f0900b5;
    public static final int imageView = 0x7f0900b6;
    /**
     * These two blank finals get 0x7f0900b7 and 0x7f0900b8 in the static block, between imageView
     * (0x7f0900b6) and info (0x7f0900b9).
     */
    public static final int image_view_header;
    public static final int image_view_main;
    public static final int info = 0x7f0900b9;
    public static final int invisible = 0x7f0900ba;
    public static final int italic = 0x7f0900bb;
    public static final int item_touch_helper_previous_elevation = 0x7f0900bc;
    public static final int labeled = 0x7f0900bd;
    public static final int largeLabel = 0x7f0900be;
    public static final int last = 0x7f0900bf;
    public static final int left = 0x7f0900c0;
    public static final int light = 0x7f0900c1;
    /**
     * No field is named line2. Still, line1 and line3 hold adjacent values, 0x7f0900c2 and
     * 0x7f0900c3, so the gap in the names has no gap in the ids.
     */
    public static final int line1 = 0x7f0900c2;
    public static final int line3 = 0x7f0900c3;
    public static final int listMode = 0x7f0900c4;
    public static final int list_item = 0x7f0900c5;
    public static final int masked = 0x7f0900c6;
    public static final int media_actions = 0x7f0900c7;
    public static final int message = 0x7f0900c8;
    public static final int middle = 0x7f0900c9;
    public static final int mini = 0x7f0900ca;
    public static final int month_grid = 0x7f0900cb;
    public static final int month_navigation_bar = 0x7f0900cc;
    public static final int month_navigation_fragment_toggle = 0x7f0900cd;
    public static final int month_navigation_next = 0x7f0900ce;
    public static final int month_navigation_previous = 0x7f0900cf;
    public static final int month_title = 0x7f0900d0;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0900d1;
    public static final int mtrl_calendar_days_of_week = 0x7f0900d2;
    public static final int mtrl_calendar_frame = 0x7f0900d3;
    public static final int mtrl_calendar_main_pane = 0x7f0900d4;
    public static final int mtrl_calendar_months = 0x7f0900d5;
    public static final int mtrl_calendar_selection_frame = 0x7f0900d6;
    public static final int mtrl_calendar_text_input_frame = 0x7f0900d7;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0900d8;
    public static final int mtrl_card_checked_layer_id = 0x7f0900d9;
    public static final int mtrl_child_content_container = 0x7f0900da;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0900db;
    public static final int mtrl_picker_fullscreen = 0x7f0900dc;
    public static final int mtrl_picker_header = 0x7f0900dd;
    public static final int mtrl_picker_header_selection_text = 0x7f0900de;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0900df;
    public static final int mtrl_picker_header_toggle = 0x7f0900e0;
    public static final int mtrl_picker_text_input_date = 0x7f0900e1;
    public static final int mtrl_picker_text_input_range_end = 0x7f0900e2;
    public static final int mtrl_picker_text_input_range_start = 0x7f0900e3;
    public static final int mtrl_picker_title_text = 0x7f0900e4;
    public static final int multiply = 0x7f0900e5;
    public static final int navigation_header_container = 0x7f0900e6;
    public static final int never = 0x7f0900e7;
    public static final int noScroll = 0x7f0900e8;
    public static final int none = 0x7f0900e9;
    public static final int normal = 0x7f0900ea;
    public static final int notification_background = 0x7f0900eb;
    public static final int notification_main_column = 0x7f0900ec;
    public static final int notification_main_column_container = 0x7f0900ed;
    public static final int off = 0x7f0900ee;
    public static final int on = 0x7f0900ef;
    public static final int onTouch = 0x7f0900f0;
    public static final int outline = 0x7f0900f1;
    public static final int oval = 0x7f0900f2;
    public static final int packed = 0x7f0900f3;
    public static final int parallax = 0x7f0900f4;
    public static final int parent = 0x7f0900f5;
    public static final int parentPanel = 0x7f0900f6;
    public static final int parent_matrix = 0x7f0900f7;
    public static final int password_toggle = 0x7f0900f8;
    public static final int peekHeight = 0x7f0900f9;
    public static final int percent = 0x7f0900fa;
    public static final int pin = 0x7f0900fb;
    public static final int progress = 0x7f0900fc;
    public static final int progress_circular = 0x7f0900fd;
    public static final int progress_horizontal = 0x7f0900fe;
    public static final int radio = 0x7f0900ff;
    /**
     * Blank final set to 0x7f090100 in the static block. Its neighbours are radio at 0x7f0900ff
     * and radio_button_bluetooth at 0x7f090101, so the run carries from ff to 100 in the low
     * digits with no value skipped.
     */
    public static final int radio_button;
    public static final int radio_button_bluetooth = 0x7f090101;
    public static final int radio_button_network = 0x7f090102;
    public static final int rectangle = 0x7f090103;
    public static final int right = 0x7f090104;
    public static final int right_icon = 0x7f090105;
    public static final int right_side = 0x7f090106;
    public static final int rounded = 0x7f090107;
    public static final int save_non_transition_alpha = 0x7f090108;
    public static final int save_overlay_view = 0x7f090109;
    public static final int scale = 0x7f09010a;
    public static final int screen = 0x7f09010b;
    public static final int scroll = 0x7f09010c;
    public static final int scrollIndicatorDown = 0x7f09010d;
    public static final int scrollIndicatorUp = 0x7f09010e;
    public static final int scrollView = 0x7f09010f;
    public static final int scrollable = 0x7f090110;
    public static final int search_badge = 0x7f090111;
    public static final int search_bar = 0x7f090112;
    public static final int search_button = 0x7f090113;
    public static final int search_close_btn = 0x7f090114;
    public static final int search_edit_frame = 0x7f090115;
    public static final int search_go_btn = 0x7f090116;
    public static final int search_mag_icon = 0x7f090117;
    public static final int search_plate = 0x7f090118;
    public static final int search_src_text = 0x7f090119;
    public static final int search_voice_btn = 0x7f09011a;
    public static final int select_dialog_listview = 0x7f09011b;
    public static final int selected = 0x7f09011c;
    /**
     * First of eight blank finals, set_align through set_outline_color. The static block gives
     * them 0x7f09011d to 0x7f090124 in declaration order, between selected (0x7f09011c) and
     * shortcut (0x7f090125).
     */
    public static final int set_align;
    public static final int set_font;
    public static final int set_font_bold;
    public static final int set_font_color;
    public static final int set_font_italic;
    public static final int set_font_size;
    public static final int set_outline;
    public static final int set_outline_color;
    public static final int shortcut = 0x7f090125;
    public static final int showCustom = 0x7f090126;
    public static final int showHome = 0x7f090127;
    public static final int showTitle = 0x7f090128;
    public static final int skipCollapsed = 0x7f090129;
    public static final int slide = 0x7f09012a;
    public static final int smallLabel = 0x7f09012b;
    public static final int snackbar_action = 0x7f09012c;
    public static final int snackbar_text = 0x7f09012d;
    public static final int snap = 0x7f09012e;
    public static final int snapMargins = 0x7f09012f;
    public static final int spacer = 0x7f090130;
    public static final int split_action_bar = 0x7f090131;
    public static final int spread = 0x7f090132;
    public static final int spread_inside = 0x7f090133;
    public static final int src_atop = 0x7f090134;
    public static final int src_in = 0x7f090135;
    public static final int src_over = 0x7f090136;
    public static final int standard = 0x7f090137;
    public static final int start = 0x7f090138;
    public static final int status_bar_latest_event_content = 0x7f090139;
    public static final int stretch = 0x7f09013a;
    public static final int submenuarrow = 0x7f09013b;
    public static final int submit_area = 0x7f09013c;
    public static final int tabMode = 0x7f09013d;
    public static final int tag_accessibility_actions = 0x7f09013e;
    public static final int tag_accessibility_clickable_spans = 0x7f09013f;
    public static final int tag_accessibility_heading = 0x7f090140;
    public static final int tag_accessibility_pane_title = 0x7f090141;
    public static final int tag_screen_reader_focusable = 0x7f090142;
    public static final int tag_transition_group = 0x7f090143;
    public static final int tag_unhandled_key_event_manager = 0x7f090144;
    public static final int tag_unhandled_key_listeners = 0x7f090145;
    public static final int test_checkbox_android_button_tint = 0x7f090146;
    public static final int test_checkbox_app_button_tint = 0x7f090147;
    public static final int text = 0x7f090148;
    public static final int text2 = 0x7f090149;
    public static final int textEnd = 0x7f09014a;
    public static final int textSpacerNoButtons = 0x7f09014b;
    public static final int textSpacerNoTitle = 0x7f09014c;
    public static final int textStart = 0x7f09014d;
    /**
     * Blank final set to 0x7f09014e in the static block, between textStart (0x7f09014d) and
     * text_input_end_icon (0x7f09014f).
     */
    public static final int text_input_edit;
    public static final int text_input_end_icon = 0x7f09014f;
    public static final int text_input_start_icon = 0x7f090150;
    public static final int text_ip_address = 0x7f090151;
    /**
     * Blank final set to 0x7f090152 in the static block. It sits between text_ip_address and
     * text_select_device, both ordinary constants.
     */
    public static final int text_layout;
    public static final int text_select_device = 0x7f090153;
    public static final int text_transfer_device = 0x7f090154;
    /**
     * First of six blank finals, text_view_align through text_view_outline_color. They get
     * 0x7f090155 to 0x7f09015a, ending just below textinput_counter at 0x7f09015b.
     */
    public static final int text_view_align;
    public static final int text_view_font;
    public static final int text_view_font_color;
    public static final int text_view_font_size;
    public static final int text_view_outline;
    public static final int text_view_outline_color;
    public static final int textinput_counter = 0x7f09015b;
    public static final int textinput_error = 0x7f09015c;
    public static final int textinput_helper_text = 0x7f09015d;
    public static final int time = 0x7f09015e;
    public static final int title = 0x7f09015f;
    public static final int titleDividerNoCustom = 0x7f090160;
    public static final int title_template = 0x7f090161;
    /**
     * Four blank finals in a row, title_txt, the two toggle_switch ids and toolbar. They hold
     * 0x7f090162 to 0x7f090165, between title_template (0x7f090161) and top (0x7f090166).
     */
    public static final int title_txt;
    public static final int toggle_switch_font_bold;
    public static final int toggle_switch_font_italic;
    public static final int toolbar;
    public static final int top = 0x7f090166;
    public static final int topPanel = 0x7f090167;
    public static final int touch_outside = 0x7f090168;
    public static final int transition_current_scene = 0x7f090169;
    public static final int transition_layout_save = 0x7f09016a;
    public static final int transition_position = 0x7f09016b;
    public static final int transition_scene_layoutid_cache = 0x7f09016c;
    public static final int transition_transform = 0x7f09016d;
    public static final int unchecked = 0x7f09016e;
    public static final int uniform = 0x7f09016f;
    public static final int unlabeled = 0x7f090170;
    public static final int up = 0x7f090171;
    public static final int useLogo = 0x7f090172;
    public static final int view_bluetooth = 0x7f090173;
    public static final int view_network = 0x7f090174;
    public static final int view_offset_helper = 0x7f090175;
    public static final int visible = 0x7f090176;
    public static final int wide = 0x7f090177;
    public static final int withText = 0x7f090178;
    public static final int wrap = 0x7f090179;
    /**
     * Highest id in the class. With 0x7f090000 as the lowest, the 379 fields fill 0x7f090000
     * through 0x7f09017a one value each. Any new field outside this run must avoid every value
     * inside it.
     */
    public static final int wrap_content = 0x7f09017a;

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // Runs once, when the class is first initialized, such as on the first read of any of
        // these thirty fields. A read of one of the inline constants alone does not trigger it,
        // since that number is already copied into the reader. Java requires each blank final
        // declared above to be assigned exactly once here, so leaving one out or assigning it
        // twice fails to compile. Readers fetch these values at run time, so a number changed here
        // reaches them without recompiling them.
        bottom_sheet_layout = 0x7f090058;
        buttonSetting = 0x7f09005b;
        button_font_size_down = 0x7f09005c;
        button_font_size_up = 0x7f09005d;
        button_outline_size_down = 0x7f09005e;
        button_outline_size_up = 0x7f09005f;
        content_txt = 0x7f090076;
        image_view_header = 0x7f0900b7;
        image_view_main = 0x7f0900b8;
        radio_button = 0x7f090100;
        // The eight set_ ids are assigned in declaration order, one value apart, 0x7f09011d
        // through 0x7f090124. Keep them distinct from the inline constants on either side.
        set_align = 0x7f09011d;
        set_font = 0x7f09011e;
        set_font_bold = 0x7f09011f;
        set_font_color = 0x7f090120;
        set_font_italic = 0x7f090121;
        set_font_size = 0x7f090122;
        set_outline = 0x7f090123;
        set_outline_color = 0x7f090124;
        // Fills the single value 0x7f09014e between two inline constants. If it duplicated either
        // neighbour, two names would give the same id.
        text_input_edit = 0x7f09014e;
        text_layout = 0x7f090152;
        // The six text_view_ assignments run from 0x7f090155 to 0x7f09015a with no gap, matching
        // their declaration order.
        text_view_align = 0x7f090155;
        text_view_font = 0x7f090156;
        text_view_font_color = 0x7f090157;
        text_view_font_size = 0x7f090158;
        text_view_outline = 0x7f090159;
        text_view_outline_color = 0x7f09015a;
        title_txt = 0x7f090162;
        toggle_switch_font_bold = 0x7f090163;
        toggle_switch_font_italic = 0x7f090164;
        // Last assignment in the block. Its value, 0x7f090165, sits one below top (0x7f090166),
        // which closes the run of blank finals that began with title_txt.
        toolbar = 0x7f090165;
    }
}
