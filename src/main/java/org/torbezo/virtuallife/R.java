package org.torbezo.virtuallife;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_stat_default = 2131231213;
        public static int splash_screen = 2131231484;
        public static int supercharge_logo = 2131231485;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131755008;
        public static int ic_launcher_background = 2131755009;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_full = 2131755011;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131951654;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951694;
        public static int com_google_firebase_crashlytics_version_control_info = 2131951695;
        public static int default_web_client_id = 2131951975;
        public static int facebook_app_id = 2131952060;
        public static int facebook_client_token = 2131952061;
        public static int fb_login_protocol_scheme = 2131952065;
        public static int game_services_project_id = 2131952067;
        public static int gcm_defaultSenderId = 2131952068;
        public static int google_api_key = 2131952069;
        public static int google_app_id = 2131952070;
        public static int google_crash_reporting_api_key = 2131952071;
        public static int google_storage_bucket = 2131952072;
        public static int notifications_channel_id = 2131952271;
        public static int notifications_channel_name = 2131952272;
        public static int project_id = 2131952296;
        public static int server_client_id = 2131952347;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_App = 2132017833;
        public static int Theme_App_Starting = 2132017834;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 2132148230;
        public static int remote_config_defaults = 2132148231;
    }
}
