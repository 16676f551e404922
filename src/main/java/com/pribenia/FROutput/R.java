package com.pribenia.FROutput;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int btn_circle = 2131165332;
        public static final int ic_arrow_down = 2131165358;
        public static final int ic_arrow_down_full = 2131165359;
        public static final int rounded_top_bg = 2131165528;
    }

    public static final class id {
        private id() {
        }

        public static final int close_area = 2131230832;
        public static final int fr_close_btn = 2131230852;
        public static final int fr_inters_click_btn = 2131230853;
        public static final int fr_inters_icon_img = 2131230854;
        public static final int fr_inters_text = 2131230855;
        public static final int fr_inters_title = 2131230856;
        public static final int fr_media_content = 2131230857;
        public static final int fr_mod_close_btn = 2131230858;
    }

    public static final class layout {
        private layout() {
        }

        public static final int collapsible_native_half_style = 2131427361;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int native_inters_bg = 2131558401;
    }
}
