package com.calneren.android.utils;

public final class R {
  public static final class anim {
    public static final int alpha=0x7f01000a;
    public static final int alpha_in=0x7f01000b;
    public static final int alpha_out=0x7f01000c;
    public static final int appear=0x7f01000d;
    public static final int disappear=0x7f01000e;
    public static final int fade_in=0x7f01000f;
    public static final int fade_in_scale=0x7f010010;
    public static final int fade_out=0x7f010011;
    public static final int keep=0x7f010013;
    public static final int mainuiin=0x7f010016;
    public static final int mainuiout=0x7f010017;
    public static final int out=0x7f01001b;
    public static final int popup_enter=0x7f01001c;
    public static final int popup_exit=0x7f01001d;
    public static final int push_left_in=0x7f01001e;
    public static final int push_left_out=0x7f01001f;
    public static final int push_right_in=0x7f010020;
    public static final int push_right_out=0x7f010021;
    public static final int push_top_in=0x7f010022;
    public static final int push_top_out=0x7f010023;
    public static final int scale_down=0x7f010024;
    public static final int scale_in=0x7f010025;
    public static final int scale_out=0x7f010026;
    public static final int scale_up=0x7f010027;
    public static final int slide_down_out=0x7f01002f;
    public static final int slide_left=0x7f010030;
    public static final int slide_left_in=0x7f010031;
    public static final int slide_left_out=0x7f010032;
    public static final int slide_right=0x7f010033;
    public static final int slide_right_in=0x7f010034;
    public static final int slide_right_out=0x7f010035;
    public static final int slide_up_in=0x7f010036;
    public static final int spinner=0x7f010037;
    public static final int v5_0_1_guide_welcome_fade_in_scale=0x7f01003a;
    public static final int zoom_enter=0x7f01003b;
    public static final int zoom_exit=0x7f01003c;
  }
  public static final class attr {
    public static final int radius=0x7f0200f5;
  }
  public static final class color {
    public static final int backColor=0x7f04001d;
    public static final int black=0x7f040022;
    public static final int blue=0x7f040026;
    public static final int border_gray=0x7f040027;
    public static final int color_cihei=0x7f040030;
    public static final int color_hei=0x7f040031;
    public static final int color_hei_8=0x7f040032;
    public static final int color_shenhui=0x7f040033;
    public static final int color_zhonghui=0x7f040034;
    public static final int dark=0x7f040036;
    public static final int dark_white=0x7f040037;
    public static final int defaultTextColor=0x7f040039;
    public static final int detail_bgColor=0x7f04003e;
    public static final int details_panel_separator=0x7f04003f;
    public static final int gray=0x7f04004d;
    public static final int gray_bg=0x7f040053;
    public static final int gray_dark=0x7f040054;
    public static final int green=0x7f040055;
    public static final int main_blue_light=0x7f04005f;
    public static final int red=0x7f040085;
    public static final int translucent=0x7f04009b;
    public static final int transparent=0x7f04009c;
    public static final int white=0x7f0400a1;
  }
  public static final class dimen {
    public static final int ad_height=0x7f05005a;
    public static final int behind_list_height=0x7f05005b;
    public static final int behind_list_text_size=0x7f05005c;
    public static final int bottom_button_height=0x7f05005e;
    public static final int details_bottom_height=0x7f050068;
    public static final int dialog_bottom_margin=0x7f050069;
    public static final int dialog_btn_close_right_margin=0x7f05006a;
    public static final int dialog_btn_close_top_margin=0x7f05006b;
    public static final int dialog_left_margin=0x7f05006c;
    public static final int dialog_right_margin=0x7f05006d;
    public static final int dialog_title_height=0x7f05006e;
    public static final int dialog_title_logo_left_margin=0x7f05006f;
    public static final int dialog_top_margin=0x7f050070;
    public static final int dp2=0x7f050073;
    public static final int font_size_extra_large=0x7f05007f;
    public static final int font_size_extra_small=0x7f050080;
    public static final int font_size_large=0x7f050081;
    public static final int font_size_middle=0x7f050082;
    public static final int font_size_small=0x7f050083;
    public static final int list_item_sub_title=0x7f0500b0;
    public static final int list_item_title=0x7f0500b1;
    public static final int list_margin_height=0x7f0500b2;
    public static final int list_padding=0x7f0500b3;
    public static final int popupWindow_margin=0x7f0500c3;
    public static final int popupWindow_width=0x7f0500c4;
    public static final int shadow_width=0x7f0500ca;
    public static final int slidingmenu_offset=0x7f0500cc;
    public static final int sp14=0x7f0500cd;
    public static final int text_size_large_button=0x7f0500d1;
    public static final int title_button_height=0x7f0500d2;
    public static final int title_height=0x7f0500d3;
    public static final int title_rightButton_padding=0x7f0500d4;
    public static final int title_text_size=0x7f0500d5;
    public static final int user_alert_size=0x7f0500df;
    public static final int user_bind_height=0x7f0500e0;
    public static final int user_icon_height=0x7f0500e1;
    public static final int user_linear_height=0x7f0500e2;
    public static final int user_title_size=0x7f0500e3;
  }
  public static final class drawable {
    public static final int loading_1=0x7f06012a;
    public static final int loading_2=0x7f06012e;
    public static final int loading_3=0x7f06012f;
    public static final int loading_4=0x7f060130;
    public static final int loading_5=0x7f060131;
    public static final int loading_6=0x7f060132;
    public static final int loading_7=0x7f060133;
    public static final int loading_8=0x7f060134;
  }
  public static final class id {
    public static final int image_spinner=0x7f0700dd;
    public static final int text_message=0x7f0701be;
  }
  public static final class integer {
    public static final int num_cols=0x7f080007;
  }
  public static final class layout {
    public static final int progress_hud=0x7f09007f;
  }
  public static final class string {
    public static final int app_icon_tip=0x7f0c002e;
    public static final int app_name=0x7f0c002f;
    public static final int app_upgrade_download_fail=0x7f0c0033;
    public static final int app_upgrade_download_sucess=0x7f0c0034;
    public static final int httpError=0x7f0c007a;
    public static final int press_again_exit=0x7f0c009a;
  }
  public static final class style {
    public static final int ProgressHUD=0x7f0d00b8;
  }
  public static final class styleable {
    public static final int RoundImage_radius=0x00000000;
    public static final int[] RoundImage={
      0x7f0200f5    };
  }
}
