/*
 * Holds fixed int values for other code to reference by name, sorted into nested static classes;
 * no method computes anything and no value changes at run time. Most fields are set from literals,
 * so they are compile-time constants that javac copies into each class that reads them, and a
 * changed value reaches those classes only after they are recompiled. A few fields are blank
 * finals assigned in a static initializer instead. They are not constant expressions, so every
 * read goes through the field and initializes the holder class, and they cannot be used as switch
 * case labels.
 */
package com.ldf.lamosel;

/**
 * Final, and it holds only static nested classes, so no subclass can extend it; the public
 * constructor yields instances that carry no state.
 */
public final class Resources2 {
    public Resources2() {
    }

    /**
     * Every value in this group differs from the others, so no two names alias each other; the
     * fields declared without an initializer get their values in the static block at the end of
     * the class.
     */
    public static final class Strings {
        public static final int A_PROPOS = 2131820544;
        /**
         * Blank final, assigned once in the static block below; the compiler rejects the class if
         * that assignment is removed or repeated.
         */
        public static final int URL_VERSION;
        public static final int PUSH_BUNDLE_ID = 2131820546;
        public static final int app_name = 2131820611;
        public static final int message_exit = 2131820969;
        public static final int XITI_ID = 2131820571;
        public static final int XITI_SERVER = 2131820573;
        public static final int XITI_PUSH_ID = 2131820572;

        public static final int PUSH_header_title = 2131820559;
        public static final int PUSH_C2DM_GOOGLE_ACCOUNT = 2131820547;
        public static final int PUSH_connecting_text = 2131820553;
        public static final int PUSH_auth_error_text = 2131820549;
        public static final int PUSH_no_accounts = 2131820561;
        public static final int PUSH_select_text = 2131820564;
        public static final int PUSH_setup_complete_text = 2131820565;
        public static final int PUSH_unregistered_complete_text = 2131820566;
        public static final int PUSH_connected_with_account_text = 2131820552;
        public static final int PUSH_disconnecting_text = 2131820556;
        public static final int PUSH_disconnect_text = 2131820555;

        public static final int PUSH_connect_error_text = 2131820551;
        public static final int PUSH_disconnect_error_text = 2131820554;
        public static final int PUSH_exit = 2131820557;
        public static final int PUSH_back = 2131820550;
        public static final int PUSH_next = 2131820560;
        public static final int PUSH_finish = 2131820558;

        /**
         * These alert_dialog fields have no initializer either, so callers read the value the
         * static block stores rather than an inlined copy.
         */
        public static final int alert_dialog_ok;
        public static final int alert_dialog_jamais;

        public static final int PUSH_push_ok = 2131820563;
        public static final int PUSH_push_ko = 2131820562;

        public static final int YOUTUBE_API_KEY = 2131820574;
        public static final int resolution = 2131821044;
        public static final int alert_dialog_cancel;
        public static final int alert_dialog_update_title;
        public static final int alert_vote;
        public static final int alert_version = 2131820609;
        public static final int PUSH_URL = 2131820548;
        public static final int lamosel_progress_body = 2131820942;
        public static final int loading_message_version = 2131820965;

        static {
            // Each blank final of this group is assigned exactly once here; since none of them
            // reads another, the order of these assignments does not matter.
            URL_VERSION = 2131820570;
            alert_dialog_cancel = 2131820605;
            alert_dialog_jamais = 2131820606;
            alert_dialog_ok = 2131820607;
            alert_dialog_update_title = 2131820608;
            alert_vote = 2131820610;
        }
    }

    /**
     * Same pattern as Strings: inlined literal constants, plus push_custom_screen and
     * push_video_loading_progress, which are filled by the static block.
     */
    public static final class Layouts {
        public static final int lamosel_special = 2131493002;
        public static final int lamosel_gallery = 2131492999;
        public static final int lamosel_item_gallery = 2131493000;
        public static final int lamosel_layout_tab = 2131493001;

        public static final int push_connected = 2131493078;
        public static final int push_select_account = 2131493080;
        public static final int push_custom_screen;
        public static final int push_setup_complete = 2131493081;
        public static final int push_unregistered_complete = 2131493082;
        public static final int push_video_loading_progress;
        public static final int video_player = 2131493106;

        static {
            push_custom_screen = 2131493079;
            push_video_loading_progress = 2131493083;
        }
    }

    /**
     * Groups its values the same way, with main_content and fullscreen_custom_content as the blank
     * finals set in the static block.
     */
    public static final class Ids {


        /**
         * Differs from linearLayoutHeader further down only by its capital first letter, and the
         * two hold different values, so a lookup must use the exact spelling.
         */
        public static final int LinearLayoutHeader = 2131296269;
        public static final int ImageViewBackground = 2131296264;
        public static final int ImageViewSrc = 2131296265;
        public static final int ImageViewVideo = 2131296266;
        public static final int LinearLayoutCenter = 2131296267;
        public static final int LinearLayoutFooter = 2131296268;
        public static final int LinearLayoutLoading = 2131296270;
        public static final int ScrollViewDesc = 2131296275;
        public static final int SpecialWebView = 2131296276;
        public static final int TextViewMessage = 2131296279;
        public static final int ImageButtonDroite = 2131296262;
        public static final int ImageButtonGauche = 2131296263;
        public static final int GalleryContent = 2131296261;

        public static final int progress = 2131296867;
        public static final int header = 2131296596;
        public static final int footer = 2131296581;

        public static final int connecting_text = 2131296467;
        public static final int linearLayoutConnecting = 2131296691;
        public static final int finish = 2131296572;
        public static final int next = 2131296813;
        public static final int progress_bar = 2131296875;
        public static final int button_back = 2131296397;
        public static final int exit = 2131296539;
        public static final int surface_view = 2131297025;
        public static final int progress_indicator = 2131296878;
        public static final int ok = 2131296836;

        public static final int progressBar1 = 2131296869;
        public static final int copyright = 2131296484;
        public static final int coucou = 2131296485;


        /**
         * Counterpart of LinearLayoutHeader above: same name apart from the first letter's case,
         * but a different value.
         */
        public static final int linearLayoutHeader = 2131296692;

        public static final int textview_page = 2131297085;
        public static final int textview_titre = 2131297086;
        public static final int textview_description = 2131297084;

        public static final int error_console = 2131296536;

        public static final int loading_message = 2131296703;
        public static final int textView1 = 2131297063;
        public static final int loadingPlayer = 2131296700;


        public static final int main_content;
        public static final int fullscreen_custom_content;

        public static final int lamosel_webview = 2131296660;
        public static final int lamosel_refresh = 2131296659;
        public static final int lamosel_linear = 2131296657;
        public static final int lamosel_quit = 2131296658;

        public static final int lamosel_button_spe = 2131296656;

        static {
            main_content = 2131296711;
            fullscreen_custom_content = 2131296587;
        }


    }

    /**
     * These are int values, not booleans; allow_landscape is an inlined constant while isLarge is
     * set in the static initializer.
     */
    public static final class Bools {
        public static final int allow_landscape = 2131034115;
        public static final int isLarge;

        static {
            isLarge = 2131034118;
        }
    }

    /**
     * default_video_poster and icon are the blank finals here, set in the static block; the
     * remaining fields are inlined constants.
     */
    public static final class Drawables2 {
        public static final int default_video_poster;
        public static final int icon;

        public static final int ic_menu_help = 2131231044;
        public static final int ic_menu_refresh = 2131231045;
        public static final int ic_menu_close_clear_cancel = 2131231043;

        public static final int lamosel_fle_diapo_d = 2131231288;
        public static final int lamosel_fle_diapo_g = 2131231289;
        public static final int lamosel_bkggallery = 2131231287;

        public static final int lamosel_retour_button = 2131231290;


        public static final int video_launcher = 2131231424;

        static {
            default_video_poster = 2131230897;
            icon = 2131231279;
        }
    }
}
