package hu.nortatec.fruitsys;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int sotetszurke = 0x7f050051;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_hatter = 0x7f07005d;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_fruitkicsi = 0x7f0c0000;
        public static int ic_launcher = 0x7f0c0001;
        public static int ic_launcher_elotet = 0x7f0c0002;
        public static int ic_launcher_round = 0x7f0c0003;
    }

    public static final class raw {
        private raw() {}
        public static int wait = 0x7f0d0000;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0e001c;
    }

    public static final class style {
        private style() {}
        public static int Theme_FruitSupport = 0x7f0f010d;
    }

    public static final class xml {
        private xml() {}
        public static int halozat = 0x7f110000;
    }
}
