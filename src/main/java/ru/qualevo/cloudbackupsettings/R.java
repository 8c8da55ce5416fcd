package ru.qualevo.cloudbackupsettings;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_stat_ic_notif = 2131231226;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131951706;
    }

    public static final class xml {
        private xml() {}

        public static final int data_extraction_rules = 2132148226;
    }
}
