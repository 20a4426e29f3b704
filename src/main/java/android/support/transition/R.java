package android.support.transition;

public final class R {
  public static final class attr {
    public static final int font = 2130968755;
    
    public static final int fontProviderAuthority = 2130968757;
    
    public static final int fontProviderCerts = 2130968758;
    
    public static final int fontProviderFetchStrategy = 2130968759;
    
    public static final int fontProviderFetchTimeout = 2130968760;
    
    public static final int fontProviderPackage = 2130968761;
    
    public static final int fontProviderQuery = 2130968762;
    
    public static final int fontStyle = 2130968763;
    
    public static final int fontWeight = 2130968764;
    
    private attr() {}
  }
  
  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    
    private bool() {}
  }
  
  public static final class color {
    public static final int notification_action_color_filter = 2131099778;
    
    public static final int notification_icon_bg_color = 2131099779;
    
    public static final int ripple_material_light = 2131099792;
    
    public static final int secondary_text_default_material_light = 2131099794;
    
    private color() {}
  }
  
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165262;
    
    public static final int compat_button_inset_vertical_material = 2131165263;
    
    public static final int compat_button_padding_horizontal_material = 2131165264;
    
    public static final int compat_button_padding_vertical_material = 2131165265;
    
    public static final int compat_control_corner_material = 2131165266;
    
    public static final int notification_action_icon_size = 2131165325;
    
    public static final int notification_action_text_size = 2131165326;
    
    public static final int notification_big_circle_margin = 2131165327;
    
    public static final int notification_content_margin_start = 2131165328;
    
    public static final int notification_large_icon_height = 2131165329;
    
    public static final int notification_large_icon_width = 2131165330;
    
    public static final int notification_main_column_padding_top = 2131165331;
    
    public static final int notification_media_narrow_margin = 2131165332;
    
    public static final int notification_right_icon_size = 2131165333;
    
    public static final int notification_right_side_padding_top = 2131165334;
    
    public static final int notification_small_icon_background_padding = 2131165335;
    
    public static final int notification_small_icon_size_as_large = 2131165336;
    
    public static final int notification_subtext_size = 2131165337;
    
    public static final int notification_top_pad = 2131165338;
    
    public static final int notification_top_pad_large_text = 2131165339;
    
    private dimen() {}
  }
  
  public static final class drawable {
    public static final int notification_action_background = 2131231265;
    
    public static final int notification_bg = 2131231266;
    
    public static final int notification_bg_low = 2131231267;
    
    public static final int notification_bg_low_normal = 2131231268;
    
    public static final int notification_bg_low_pressed = 2131231269;
    
    public static final int notification_bg_normal = 2131231270;
    
    public static final int notification_bg_normal_pressed = 2131231271;
    
    public static final int notification_icon_background = 2131231272;
    
    public static final int notification_template_icon_bg = 2131231273;
    
    public static final int notification_template_icon_low_bg = 2131231274;
    
    public static final int notification_tile_bg = 2131231275;
    
    public static final int notify_panel_notification_icon_bg = 2131231276;
    
    private drawable() {}
  }
  
  public static final class id {
    public static final int action_container = 2131296277;
    
    public static final int action_divider = 2131296279;
    
    public static final int action_image = 2131296280;
    
    public static final int action_text = 2131296286;
    
    public static final int actions = 2131296287;
    
    public static final int async = 2131296351;
    
    public static final int blocking = 2131296377;
    
    public static final int chronometer = 2131296486;
    
    public static final int forever = 2131296848;
    
    public static final int ghost_view = 2131296855;
    
    public static final int icon = 2131296929;
    
    public static final int icon_group = 2131296930;
    
    public static final int info = 2131297043;
    
    public static final int italic = 2131297055;
    
    public static final int line1 = 2131297275;
    
    public static final int line3 = 2131297276;
    
    public static final int normal = 2131297521;
    
    public static final int notification_background = 2131297523;
    
    public static final int notification_main_column = 2131297527;
    
    public static final int notification_main_column_container = 2131297528;
    
    public static final int parent_matrix = 2131297547;
    
    public static final int right_icon = 2131297747;
    
    public static final int right_side = 2131297748;
    
    public static final int save_image_matrix = 2131297783;
    
    public static final int save_non_transition_alpha = 2131297784;
    
    public static final int save_scale_type = 2131297785;
    
    public static final int tag_transition_group = 2131297980;
    
    public static final int text = 2131297983;
    
    public static final int text2 = 2131297984;
    
    public static final int time = 2131298124;
    
    public static final int title = 2131298130;
    
    public static final int transition_current_scene = 2131298148;
    
    public static final int transition_layout_save = 2131298149;
    
    public static final int transition_position = 2131298150;
    
    public static final int transition_scene_layoutid_cache = 2131298151;
    
    public static final int transition_transform = 2131298152;
    
    private id() {}
  }
  
  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131361802;
    
    private integer() {}
  }
  
  public static final class layout {
    public static final int notification_action = 2131427593;
    
    public static final int notification_action_tombstone = 2131427594;
    
    public static final int notification_template_custom_big = 2131427601;
    
    public static final int notification_template_icon_group = 2131427602;
    
    public static final int notification_template_part_chronometer = 2131427606;
    
    public static final int notification_template_part_time = 2131427607;
    
    private layout() {}
  }
  
  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131624223;

    private string() {}
  }
  
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131689731;
    
    public static final int TextAppearance_Compat_Notification_Info = 2131689732;
    
    public static final int TextAppearance_Compat_Notification_Line2 = 2131689734;
    
    public static final int TextAppearance_Compat_Notification_Time = 2131689737;
    
    public static final int TextAppearance_Compat_Notification_Title = 2131689739;
    
    public static final int Widget_Compat_NotificationActionContainer = 2131689865;
    
    public static final int Widget_Compat_NotificationActionText = 2131689866;
    
    private style() {}
  }
  
  public static final class styleable {
    public static final int[] FontFamily = new int[] { 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762 };
    
    public static final int FontFamilyFont_android_font = 0;
    
    public static final int[] FontFamilyFont;
    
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
    
    static {
      FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130968755, 2130968763, 2130968764 };
    }
    
    private styleable() {}
  }
}
