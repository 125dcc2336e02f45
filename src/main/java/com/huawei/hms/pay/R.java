package com.huawei.hms.pay;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131492929;
        public static final int hms_abort = 2131492955;
        public static final int hms_abort_message = 2131492956;
        public static final int hms_bindfaildlg_message = 2131492957;
        public static final int hms_bindfaildlg_title = 2131492958;
        public static final int hms_cancel = 2131492959;
        public static final int hms_check_failure = 2131492960;
        public static final int hms_checking = 2131492961;
        public static final int hms_confirm = 2131492962;
        public static final int hms_download_failure = 2131492963;
        public static final int hms_download_no_space = 2131492964;
        public static final int hms_download_retry = 2131492965;
        public static final int hms_downloading_loading = 2131492966;
        public static final int hms_install = 2131492971;
        public static final int hms_install_message = 2131492972;
        public static final int hms_retry = 2131492973;
        public static final int hms_update = 2131492974;
        public static final int hms_update_continue = 2131492975;
        public static final int hms_update_message = 2131492976;
        public static final int hms_update_message_new = 2131492977;
        public static final int hms_update_nettype = 2131492978;
        public static final int hms_update_title = 2131492979;
        public static final int upsdk_app_download_info_new = 2131492993;
        public static final int upsdk_app_download_installing = 2131492994;
        public static final int upsdk_app_size = 2131492995;
        public static final int upsdk_app_version = 2131492996;
        public static final int upsdk_appstore_install = 2131492997;
        public static final int upsdk_cancel = 2131492998;
        public static final int upsdk_checking_update_prompt = 2131492999;
        public static final int upsdk_choice_update = 2131493000;
        public static final int upsdk_detail = 2131493001;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131493002;
        public static final int upsdk_no_available_network_prompt_toast = 2131493004;
        public static final int upsdk_ota_app_name = 2131493005;
        public static final int upsdk_ota_cancel = 2131493006;
        public static final int upsdk_ota_force_cancel_new = 2131493007;
        public static final int upsdk_ota_notify_updatebtn = 2131493008;
        public static final int upsdk_ota_title = 2131493009;
        public static final int upsdk_storage_utils = 2131493010;
        public static final int upsdk_store_url = 2131493011;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131493012;
        public static final int upsdk_third_app_dl_install_failed = 2131493013;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131493014;
        public static final int upsdk_update_check_no_new_version = 2131493015;

        private string() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131296284;
        public static final int hms_download_progress = 2131296288;
        public static final int upsdk_app_dl_progress_dialog = 2131296308;
        public static final int upsdk_ota_update_view = 2131296309;

        private layout() {
        }
    }

    public static final class id {
        public static final int action = 2131165192;
        public static final int allsize_textview = 2131165214;
        public static final int appsize_textview = 2131165216;
        public static final int cancel_bg = 2131165226;
        public static final int cancel_imageview = 2131165227;
        public static final int content_layout = 2131165234;
        public static final int content_textview = 2131165235;
        public static final int divider = 2131165243;
        public static final int download_info_progress = 2131165244;
        public static final int enable_service_text = 2131165246;
        public static final int hms_message_text = 2131165261;
        public static final int hms_progress_bar = 2131165262;
        public static final int hms_progress_text = 2131165263;
        public static final int name_layout = 2131165303;
        public static final int name_textview = 2131165304;
        public static final int scroll_layout = 2131165328;
        public static final int size_layout = 2131165345;
        public static final int third_app_dl_progress_text = 2131165372;
        public static final int third_app_dl_progressbar = 2131165373;
        public static final int third_app_warn_text = 2131165374;
        public static final int version_layout = 2131165391;
        public static final int version_textview = 2131165392;

        private id() {
        }
    }

    public static final class drawable {
        public static final int upsdk_cancel_bg = 2131099775;
        public static final int upsdk_cancel_normal = 2131099776;
        public static final int upsdk_cancel_pressed_bg = 2131099777;
        public static final int upsdk_third_download_bg = 2131099778;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 2131034244;
        public static final int upsdk_margin_m = 2131034245;
        public static final int upsdk_margin_xs = 2131034246;
        public static final int upsdk_master_body_2 = 2131034247;
        public static final int upsdk_master_subtitle = 2131034248;

        private dimen() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2130968618;
        public static final int emui_color_gray_10 = 2130968619;
        public static final int emui_color_gray_7 = 2130968620;
        public static final int upsdk_color_gray_1 = 2130968685;
        public static final int upsdk_color_gray_10 = 2130968686;
        public static final int upsdk_color_gray_7 = 2130968687;

        private color() {
        }
    }
}
