package com.elvaria.android.media;

public final class R {
    public static final class attr {
        public static final int active = 2130772282;
        public static final int isScoringTextViewStyle = 2130772167;
        public static final int proportionalDimension = 2130772231;
        public static final int ratio = 2130772230;
        public static final int slMediaVideoControlSeekBarStyle = 2130771994;
        public static final int slProportionalImageViewStyle = 2130772229;
        public static final int state_scoring = 2130772168;
        public static final int tabTextViewStyle = 2130772281;
        public static final int teamNameTextColor = 2130772286;
        public static final int teamNameTextSize = 2130772285;
        public static final int teamNameTextStyleBold = 2130772287;
        public static final int teamStatTextColor = 2130772289;
        public static final int teamStatTextSize = 2130772290;
        public static final int teamStatTextStyleBold = 2130772288;
        public static final int teamStatViewStyle = 2130772284;
    }

    public static final class color {
        /**
         * Background color for media controls
         */
        public static final int media_controls_background = 2131296348;
        public static final int team_stat_view_default_even_row_background_color = 2131296424;
        public static final int team_stat_view_default_odd_row_background_color = 2131296425;
        public static final int team_stat_view_default_stat_text_color = 2131296426;
        public static final int team_stat_view_default_team_name_text_color = 2131296427;
    }

    public static final class dimen {
        /**
         * Default internal padding for the media controls.
         */
        public static final int media_controls_padding = 2131361915;
        /**
         * Defines maximum height of the seekbar
         */
        public static final int media_controls_seekbar_max_height = 2131361916;
        /**
         * Defines minimum height of the seekbar
         */
        public static final int media_controls_seekbar_min_height = 2131361917;
        /**
         * Defines seekbar padding left
         */
        public static final int media_controls_seekbar_padding_left = 2131361918;
        /**
         * Defines seekbar padding right
         */
        public static final int media_controls_seekbar_padding_right = 2131361919;
        public static final int media_controls_seekbar_thumb_offset = 2131361920;
        /**
         * Default media notification controls size
         */
        public static final int media_notification_controls = 2131361921;
        /**
         * Default height of expanded notification for media.
         */
        public static final int media_notification_expanded_height = 2131361922;
        /**
         * Default size of team stat text size
         */
        public static final int team_stat_view_default_stat_text_size = 2131361997;
        /**
         * Default size of team name text size
         */
        public static final int team_stat_view_default_team_name_text_size = 2131361998;
    }

    public static final class drawable {
        public static final int ic_media_controls_cancel = 2130837672;
        public static final int ic_media_controls_pause = 2130837673;
        public static final int ic_media_controls_play = 2130837674;
        public static final int ic_media_controls_stop = 2130837675;
        public static final int ic_media_dialog_alert = 2130837676;
        public static final int ic_media_notification_headphones_light = 2130837679;
        public static final int ic_media_player_controls_pause = 2130837682;
        public static final int ic_media_player_controls_play = 2130837683;
        public static final int scrubber_control_disabled_holo = 2130837795;
        public static final int scrubber_control_focused_holo = 2130837796;
        public static final int scrubber_control_normal_holo = 2130837797;
        public static final int scrubber_control_pressed_holo = 2130837798;
        public static final int scrubber_control_selector_holo_dark = 2130837799;
        public static final int scrubber_primary_holo = 2130837800;
        public static final int scrubber_progress_horizontal_holo_dark = 2130837801;
        public static final int scrubber_secondary_holo = 2130837802;
        public static final int scrubber_track_holo_dark = 2130837803;
    }

    public static final class id {
        public static final int ad_wrapper = 2131427622;
        public static final int away_team_stat = 2131427526;
        /**
         * Id for the media controls base layout.
         */
        public static final int base_controls_layout = 2131427614;
        public static final int button_play_pause = 2131427615;
        public static final int cancel_button = 2131427586;
        public static final int companionFrame = 2131427449;
        public static final int companionPlaceholder = 2131427450;
        public static final int controllerAnchor = 2131427456;
        public static final int controls = 2131427587;
        public static final int description = 2131427584;
        public static final int height = 2131427380;
        public static final int home_team_stat = 2131427528;
        public static final int image = 2131427415;
        public static final int live_wrapper = 2131427620;
        public static final int media_text = 2131427588;
        public static final int player = 2131427451;
        public static final int playpause_button = 2131427585;
        public static final int progress_bar = 2131427489;
        public static final int progress_indicator = 2131427623;
        public static final int seek_wrapper = 2131427616;
        public static final int seekbar_progress = 2131427618;
        public static final int team_stat_container = 2131427525;
        public static final int team_stat_name = 2131427527;
        public static final int textview_current = 2131427617;
        public static final int textview_duration = 2131427619;
        public static final int textview_live = 2131427621;
        public static final int title = 2131427419;
        public static final int unknown = 2131427338;
        public static final int width = 2131427381;
    }

    public static final class layout {
        public static final int activity_ooyala_video_player = 2130903067;
        public static final int activity_standard_video_player = 2130903072;
        public static final int team_stat_view = 2130903095;
        public static final int view_media_notification = 2130903125;
        public static final int view_media_notification_expanded = 2130903126;
        public static final int view_video_controls = 2130903153;
    }

    public static final class string {
        public static final int headphones_disconnected = 2131558540;
        public static final int no_playable_item = 2131558557;
        public static final int text_media_controls_advertisement = 2131558640;
        public static final int text_media_controls_default_duration = 2131558641;
        public static final int text_media_controls_default_time = 2131558642;
        public static final int text_media_controls_live = 2131558643;
        public static final int text_media_error_message = 2131558644;
        public static final int text_media_error_title = 2131558645;
        public static final int vid_ak = 2131558684;
        public static final int vid_as = 2131558685;
        public static final int vid_d = 2131558686;
        public static final int vid_p = 2131558687;
    }

    public static final class style {
        public static final int SLMedia_VideoControls = 2131624101;
        public static final int SLMedia_VideoControls_AdvertisementTextViewStyle = 2131624102;
        public static final int SLMedia_VideoControls_CurrentTimeTextViewStyle = 2131624103;
        public static final int SLMedia_VideoControls_DurationTextViewStyle = 2131624104;
        public static final int SLMedia_VideoControls_LiveTextViewStyle = 2131624105;
        public static final int SLMedia_VideoControls_SeekBarStyle = 2131624106;
    }

    public static final class styleable {
        public static final int IsScoringTextViewStyle_state_scoring = 0;
        public static final int IsScoringTextView_isScoringTextViewStyle = 0;
        public static final int ProportionalImageViewStyle_proportionalDimension = 1;
        public static final int ProportionalImageViewStyle_ratio = 0;
        public static final int ProportionalImageView_slProportionalImageViewStyle = 0;
        public static final int TabTextViewStyle_active = 0;
        public static final int TabTextView_tabTextViewStyle = 0;
        public static final int TeamStatViewStyle_android_padding = 0;
        public static final int TeamStatViewStyle_teamNameTextColor = 2;
        public static final int TeamStatViewStyle_teamNameTextSize = 1;
        public static final int TeamStatViewStyle_teamNameTextStyleBold = 3;
        public static final int TeamStatViewStyle_teamStatTextColor = 5;
        public static final int TeamStatViewStyle_teamStatTextSize = 6;
        public static final int TeamStatViewStyle_teamStatTextStyleBold = 4;
        public static final int TeamStatView_teamStatViewStyle = 0;
        public static final int[] IsScoringTextView = {2130772167};
        public static final int[] IsScoringTextViewStyle = {2130772168};
        public static final int[] ProportionalImageView = {2130772229};
        public static final int[] ProportionalImageViewStyle = {2130772230, 2130772231};
        public static final int[] TabTextView = {2130772281};
        public static final int[] TabTextViewStyle = {2130772282};
        public static final int[] TeamStatView = {2130772284};
        public static final int[] TeamStatViewStyle = {16842965, 2130772285, 2130772286, 2130772287, 2130772288,
                2130772289, 2130772290};
    }
}
