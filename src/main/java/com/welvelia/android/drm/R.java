package com.welvelia.android.drm;

public final class R {
    private R() {
    }

    public static final class raw {
        public static int bgroupcert = 2131951616;
        public static int devcerttemplate = 2131951617;
        public static int priv = 2131951623;
        public static int zgpriv = 2131951626;

        private raw() {
        }
    }
}
