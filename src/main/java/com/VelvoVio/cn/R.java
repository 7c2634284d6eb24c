package com.VelvoVio.cn;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int init_back=0x7f020002;
        public static final int init_button=0x7f020003;
        public static final int logov=0x7f020001;
    }
    public static final class raw {
        public static final int gather=0x7f030000;
        public static final int hit=0x7f030001;
        public static final int impulse=0x7f030002;
        public static final int press=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
