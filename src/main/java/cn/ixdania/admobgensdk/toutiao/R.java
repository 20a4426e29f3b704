package cn.ixdania.admobgensdk.toutiao;

public final class R  {
    /**
     * Non-instantiable class for holding constants
     */
    private R() {
    }


    public static final class xml {

        private xml() {
        }

        public static final int toutiao_file_paths = 0x7f110006;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_Dialog_TTDownload = 0x7f0f0134;
    }

    public static final class layout {

        private layout() {
        }

        public static final int download_notification_layout = 0x7f0b0074;
    }

    public static final class id {

        private id() {
        }

        public static final int action = 0x7f09000c;
        public static final int desc = 0x7f0901bd;
        public static final int download_size = 0x7f0901f6;
        public static final int download_status = 0x7f0901f7;
        public static final int download_success = 0x7f0901f8;
        public static final int download_success_size = 0x7f0901f9;
        public static final int download_success_status = 0x7f0901fa;
        public static final int download_text = 0x7f0901fb;
        public static final int icon = 0x7f0902a1;
        public static final int root = 0x7f0905f4;
    }
}
