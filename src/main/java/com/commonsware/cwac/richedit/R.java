package com.commonsware.cwac.richedit;

/*
 * 此类作用：用来记录你工程所有可用的资源, 它在工程编译后由系统自动产生, 一般不需要修改它。
 * 在你工程res目录中添加/删除任何资源之后, 该文件将被自动修改。
 * 当你需要获取资源的时候, 可以通过该类来访问，其命名规则为：文件夹名.内容名。此类不能手动修改
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_action_format_dark = 2131231020;

        private drawable() {}
    }
    public static final class id {
        public static final int cwac_richedittext_background = 2131296515;
        public static final int cwac_richedittext_bold = 2131296516;
        public static final int cwac_richedittext_center = 2131296517;
        public static final int cwac_richedittext_color = 2131296518;
        public static final int cwac_richedittext_effects = 2131296519;
        public static final int cwac_richedittext_fonts = 2131296520;
        public static final int cwac_richedittext_foreground = 2131296521;
        public static final int cwac_richedittext_format = 2131296522;
        public static final int cwac_richedittext_grow = 2131296523;
        public static final int cwac_richedittext_italic = 2131296524;
        public static final int cwac_richedittext_mono = 2131296525;
        public static final int cwac_richedittext_normal = 2131296526;
        public static final int cwac_richedittext_opposite = 2131296527;
        public static final int cwac_richedittext_sans = 2131296528;
        public static final int cwac_richedittext_serif = 2131296529;
        public static final int cwac_richedittext_shrink = 2131296530;
        public static final int cwac_richedittext_size = 2131296531;
        public static final int cwac_richedittext_strike = 2131296532;
        public static final int cwac_richedittext_subscript = 2131296533;
        public static final int cwac_richedittext_superscript = 2131296534;
        public static final int cwac_richedittext_underline = 2131296535;

        private id() {}
    }
    public static final class string {
        public static final int cwac_richedittext_background = 2131820871;
        public static final int cwac_richedittext_bold = 2131820872;
        public static final int cwac_richedittext_center = 2131820873;
        public static final int cwac_richedittext_color = 2131820874;
        public static final int cwac_richedittext_effects = 2131820875;
        public static final int cwac_richedittext_fonts = 2131820876;
        public static final int cwac_richedittext_foreground = 2131820877;
        public static final int cwac_richedittext_format = 2131820878;
        public static final int cwac_richedittext_grow = 2131820879;
        public static final int cwac_richedittext_italic = 2131820880;
        public static final int cwac_richedittext_lines = 2131820881;
        public static final int cwac_richedittext_mono = 2131820882;
        public static final int cwac_richedittext_normal = 2131820883;
        public static final int cwac_richedittext_opposite = 2131820884;
        public static final int cwac_richedittext_sans = 2131820885;
        public static final int cwac_richedittext_serif = 2131820886;
        public static final int cwac_richedittext_shrink = 2131820887;
        public static final int cwac_richedittext_size = 2131820888;
        public static final int cwac_richedittext_strikethrough = 2131820889;
        public static final int cwac_richedittext_subscript = 2131820890;
        public static final int cwac_richedittext_superscript = 2131820891;
        public static final int cwac_richedittext_underline = 2131820892;

        private string() {}
    }
    public static final class menu {
        public static final int cwac_richedittext_colors = 2131558400;
        public static final int cwac_richedittext_effects = 2131558401;
        public static final int cwac_richedittext_entry = 2131558402;
        public static final int cwac_richedittext_fonts = 2131558403;
        public static final int cwac_richedittext_lines = 2131558404;
        public static final int cwac_richedittext_main = 2131558405;
        public static final int cwac_richedittext_size = 2131558406;

        private menu() {}
    }
}
