package net.minovik.mseasygps;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int anymore=0x7f020000;
        public static final int gpsbackgroud=0x7f020001;
        public static final int ic_launcher=0x7f020002;
    }
    public static final class id {
        public static final int RelativeLayout=0x7f080005;
        public static final int RelativeLayout1=0x7f08000e;
        public static final int action_settings=0x7f080012;
        public static final int btnClose=0x7f080002;
        public static final int button1=0x7f08000d;
        public static final int header_text=0x7f080001;
        public static final int iamgeView1=0x7f08000f;
        public static final int imageButton2=0x7f080011;
        public static final int imageView2=0x7f080000;
        public static final int linearLayout1=0x7f08000a;
        public static final int listView1=0x7f080004;
        public static final int menu1=0x7f080013;
        public static final int menu2=0x7f080014;
        public static final int menu3=0x7f080015;
        public static final int textView1=0x7f08000b;
        public static final int textView2=0x7f080010;
        public static final int textView3=0x7f08000c;
        public static final int webView1=0x7f080003;
        public static final int x_altitude=0x7f080009;
        public static final int x_latitude=0x7f080008;
        public static final int x_longitude=0x7f080007;
        public static final int x_time=0x7f080006;
    }
    public static final class layout {
        public static final int abouttitle=0x7f030000;
        public static final int activity_aboutgps=0x7f030001;
        public static final int activity_gpslistdb=0x7f030002;
        public static final int item=0x7f030003;
        public static final int listdbtitle=0x7f030004;
        public static final int main=0x7f030005;
        public static final int maintitle=0x7f030006;
    }
    public static final class menu {
        public static final int aboutgps=0x7f070000;
        public static final int gpslistdb=0x7f070001;
        public static final int list_view__sqlite=0x7f070002;
        public static final int popup_menu=0x7f070003;
    }
    public static final class string {
        public static final int TextView1=0x7f050003;
        public static final int TextView3=0x7f050004;
        public static final int action_settings=0x7f05000c;
        public static final int anymore=0x7f050008;
        public static final int app_name=0x7f050000;
        public static final int btnClose=0x7f05000f;
        public static final int button1=0x7f050001;
        public static final int desc=0x7f05000d;
        public static final int hello_world=0x7f050002;
        public static final int menu1=0x7f050009;
        public static final int menu2=0x7f05000a;
        public static final int menu3=0x7f05000b;
        public static final int saveaccesscontent=0x7f050006;
        public static final int saveaccesstitle=0x7f050005;
        public static final int savecontentfalse=0x7f050007;
        public static final int title_activity_aboutgps=0x7f050011;
        public static final int title_activity_gpslistdb=0x7f05000e;
        public static final int title_activity_list_view__sqlite=0x7f050010;
        public static final int version=0x7f050012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060002;
        public static final int AppTheme=0x7f060003;
        public static final int CustomWindowTitleBackground=0x7f060000;
        public static final int titlestyle=0x7f060001;
    }
}
