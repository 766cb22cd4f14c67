package pelrator.appopsinstaller;

public final class R {
    public static final class array {
        public static final int app_ops_categories=0x7f060000;
        public static final int app_ops_summaries=0x7f060001;
        public static final int app_ops_labels=0x7f060002;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int with_ad=0x7f040000;
    }
    public static final class color {
        public static final int theme_primary_dark=0x7f080001;
        public static final int theme_primary=0x7f080000;
        public static final int theme_accent=0x7f080002;
        public static final int text_primary=0x7f080003;
        public static final int text_secondary=0x7f080004;
        public static final int divider=0x7f080005;
        public static final int text_hint=0x7f080006;
        public static final int text_hint_invert=0x7f080009;
        public static final int text_secondary_invert=0x7f080008;
        public static final int text_primary_invert=0x7f080007;
        public static final int divider_invert=0x7f08000a;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int button1=0x7f090001;
        public static final int textView1=0x7f090000;
        public static final int update=0x7f090002;
        public static final int uninstall=0x7f090003;
        public static final int launch_stock_appops=0x7f090004;
        public static final int buy_pro=0x7f090005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int common_market_dev_pattern=0x7f050001;
        public static final int common_market_app_pattern=0x7f050000;
        public static final int app_name=0x7f050002;
        public static final int app_ops_settings=0x7f050003;
        public static final int version_text=0x7f050004;
        public static final int app_ops_running=0x7f050005;
        public static final int app_ops_never_used=0x7f050006;
        public static final int ad_id=0x7f050007;
    }
    public static final class style {
        public static final int PagerTabStripText=0x7f070002;
        public static final int AppBaseTheme=0x7f070000;
        public static final int myactionBarStyle=0x7f070003;
        public static final int AppTheme=0x7f070001;
    }
}
