package org.calbeto.svprogresshud;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020095;
        public static final int svprogresshud_bg=0x7f020180;
    }
    public static final class id {
        public static final int progressBar1=0x7f0d0038;
        public static final int waitloadingtextview=0x7f0d0039;
    }
    public static final class layout {
        public static final int svprogresshud=0x7f030056;
    }
    public static final class string {
        public static final int app_name=0x7f07003d;
    }
    public static final class style {
        public static final int AppTheme=0x7f0c0001;
    }
}
