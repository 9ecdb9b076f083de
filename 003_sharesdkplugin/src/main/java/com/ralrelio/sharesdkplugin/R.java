package com.ralrelio.sharesdkplugin;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ssdk_auth_title_back=0x7f020001;
        public static final int ssdk_back_arr=0x7f020002;
        public static final int ssdk_logo=0x7f020003;
        public static final int ssdk_oks_auth_follow_cb_chd=0x7f020004;
        public static final int ssdk_oks_auth_follow_cb_unc=0x7f020005;
        public static final int ssdk_oks_auth_title_back=0x7f020006;
        public static final int ssdk_oks_blue_point=0x7f020007;
        public static final int ssdk_oks_btn_back_nor=0x7f020008;
        public static final int ssdk_oks_classic_platform_corners_bg=0x7f020009;
        public static final int ssdk_oks_edittext_back=0x7f02000a;
        public static final int ssdk_oks_img_cancel=0x7f02000b;
        public static final int ssdk_oks_light_blue_point=0x7f02000c;
        public static final int ssdk_oks_logo_alipay=0x7f02000d;
        public static final int ssdk_oks_logo_bluetooth=0x7f02000e;
        public static final int ssdk_oks_logo_douban=0x7f02000f;
        public static final int ssdk_oks_logo_dropbox=0x7f020010;
        public static final int ssdk_oks_logo_email=0x7f020011;
        public static final int ssdk_oks_logo_evernote=0x7f020012;
        public static final int ssdk_oks_logo_facebook=0x7f020013;
        public static final int ssdk_oks_logo_facebookmessenger=0x7f020014;
        public static final int ssdk_oks_logo_googleplus=0x7f020015;
        public static final int ssdk_oks_logo_instagram=0x7f020016;
        public static final int ssdk_oks_logo_line=0x7f020017;
        public static final int ssdk_oks_logo_linkedin=0x7f020018;
        public static final int ssdk_oks_logo_qq=0x7f020019;
        public static final int ssdk_oks_logo_qzone=0x7f02001a;
        public static final int ssdk_oks_logo_shortmessage=0x7f02001b;
        public static final int ssdk_oks_logo_sinaweibo=0x7f02001c;
        public static final int ssdk_oks_logo_tencentweibo=0x7f02001d;
        public static final int ssdk_oks_logo_twitter=0x7f02001e;
        public static final int ssdk_oks_logo_wechat=0x7f02001f;
        public static final int ssdk_oks_logo_wechatfavorite=0x7f020020;
        public static final int ssdk_oks_logo_wechatmoments=0x7f020021;
        public static final int ssdk_oks_logo_whatsapp=0x7f020022;
        public static final int ssdk_oks_pin=0x7f020023;
        public static final int ssdk_oks_ptr_ptr=0x7f020024;
        public static final int ssdk_oks_shake_to_share_back=0x7f020025;
        public static final int ssdk_oks_skyblue_platform_list_item=0x7f020026;
        public static final int ssdk_oks_skyblue_platform_list_item_selected=0x7f020027;
        public static final int ssdk_oks_skyblue_platform_list_selector=0x7f020028;
        public static final int ssdk_oks_title_back=0x7f020029;
        public static final int ssdk_oks_title_shadow=0x7f02002a;
        public static final int ssdk_oks_yaoyiyao=0x7f02002b;
        public static final int ssdk_title_div=0x7f02002c;
    }
    public static final class id {
        public static final int action_settings=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f04005a;
        public static final int app_name_earnmoney=0x7f040058;
        public static final int app_name_guessword=0x7f040059;
        public static final int hello_world=0x7f04005b;
        public static final int ssdk_alipay=0x7f040040;
        public static final int ssdk_alipay_client_inavailable=0x7f040010;
        public static final int ssdk_baidutieba=0x7f04003d;
        public static final int ssdk_baidutieba_client_inavailable=0x7f04000e;
        public static final int ssdk_bluetooth=0x7f040033;
        public static final int ssdk_douban=0x7f040020;
        public static final int ssdk_dropbox=0x7f04002a;
        public static final int ssdk_email=0x7f04001b;
        public static final int ssdk_evernote=0x7f040022;
        public static final int ssdk_facebook=0x7f040017;
        public static final int ssdk_facebookmessenger=0x7f04003c;
        public static final int ssdk_flickr=0x7f040028;
        public static final int ssdk_foursquare=0x7f040025;
        public static final int ssdk_google_plus_client_inavailable=0x7f040005;
        public static final int ssdk_googleplus=0x7f040024;
        public static final int ssdk_instagram=0x7f04002c;
        public static final int ssdk_instagram_client_inavailable=0x7f040008;
        public static final int ssdk_instapager_email_or_password_incorrect=0x7f04003b;
        public static final int ssdk_instapager_login_html=0x7f040000;
        public static final int ssdk_instapaper=0x7f040036;
        public static final int ssdk_instapaper_email=0x7f040037;
        public static final int ssdk_instapaper_login=0x7f040039;
        public static final int ssdk_instapaper_logining=0x7f04003a;
        public static final int ssdk_instapaper_pwd=0x7f040038;
        public static final int ssdk_kaixin=0x7f04001a;
        public static final int ssdk_kakaostory=0x7f040031;
        public static final int ssdk_kakaostory_client_inavailable=0x7f04000c;
        public static final int ssdk_kakaotalk=0x7f040030;
        public static final int ssdk_kakaotalk_client_inavailable=0x7f04000b;
        public static final int ssdk_laiwang=0x7f04003e;
        public static final int ssdk_laiwang_client_inavailable=0x7f04000f;
        public static final int ssdk_laiwangmoments=0x7f04003f;
        public static final int ssdk_line=0x7f040032;
        public static final int ssdk_line_client_inavailable=0x7f04000a;
        public static final int ssdk_linkedin=0x7f040023;
        public static final int ssdk_mingdao=0x7f04002f;
        public static final int ssdk_mingdao_share_content=0x7f040044;
        public static final int ssdk_neteasemicroblog=0x7f04001f;
        public static final int ssdk_oks_cancel=0x7f040048;
        public static final int ssdk_oks_finish=0x7f040049;
        public static final int ssdk_oks_list_friends=0x7f040051;
        public static final int ssdk_oks_multi_share=0x7f04004d;
        public static final int ssdk_oks_pull_to_refresh=0x7f040053;
        public static final int ssdk_oks_refreshing=0x7f040055;
        public static final int ssdk_oks_release_to_refresh=0x7f040054;
        public static final int ssdk_oks_select_a_friend=0x7f040057;
        public static final int ssdk_oks_select_one_plat_at_least=0x7f040050;
        public static final int ssdk_oks_shake2share=0x7f040056;
        public static final int ssdk_oks_share=0x7f04004c;
        public static final int ssdk_oks_share_canceled=0x7f04004f;
        public static final int ssdk_oks_share_completed=0x7f04004e;
        public static final int ssdk_oks_share_failed=0x7f040052;
        public static final int ssdk_oks_share_to=0x7f04004b;
        public static final int ssdk_oks_sharing=0x7f04004a;
        public static final int ssdk_pinterest=0x7f040027;
        public static final int ssdk_pinterest_client_inavailable=0x7f040007;
        public static final int ssdk_pocket=0x7f040035;
        public static final int ssdk_qq=0x7f040026;
        public static final int ssdk_qq_client_inavailable=0x7f040006;
        public static final int ssdk_qzone=0x7f040013;
        public static final int ssdk_renren=0x7f040019;
        public static final int ssdk_share_to_baidutieba=0x7f040041;
        public static final int ssdk_share_to_mingdao=0x7f040045;
        public static final int ssdk_share_to_qq=0x7f040043;
        public static final int ssdk_share_to_qzone=0x7f040042;
        public static final int ssdk_share_to_qzone_default=0x7f040046;
        public static final int ssdk_shortmessage=0x7f04001c;
        public static final int ssdk_sinaweibo=0x7f040011;
        public static final int ssdk_sohumicroblog=0x7f04001d;
        public static final int ssdk_sohusuishenkan=0x7f04001e;
        public static final int ssdk_tencentweibo=0x7f040012;
        public static final int ssdk_tumblr=0x7f040029;
        public static final int ssdk_twitter=0x7f040018;
        public static final int ssdk_use_login_button=0x7f040047;
        public static final int ssdk_vkontakte=0x7f04002b;
        public static final int ssdk_website=0x7f040002;
        public static final int ssdk_wechat=0x7f040014;
        public static final int ssdk_wechat_client_inavailable=0x7f040004;
        public static final int ssdk_wechatfavorite=0x7f040016;
        public static final int ssdk_wechatmoments=0x7f040015;
        public static final int ssdk_weibo_oauth_regiseter=0x7f040001;
        public static final int ssdk_weibo_upload_content=0x7f040003;
        public static final int ssdk_whatsapp=0x7f040034;
        public static final int ssdk_whatsapp_client_inavailable=0x7f04000d;
        public static final int ssdk_yixin=0x7f04002d;
        public static final int ssdk_yixin_client_inavailable=0x7f040009;
        public static final int ssdk_yixinmoments=0x7f04002e;
        public static final int ssdk_youdao=0x7f040021;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
