package com.sohu.news.videosdk;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int alignment_marker_color=0x7f060000;
    }
    public static final class dimen {
        public static final int alignment_marker_margin=0x7f070000;
        public static final int alignment_marker_thickness=0x7f070001;
        public static final int transition_bottom_bar_height=0x7f070002;
    }
    public static final class drawable {
        public static final int ic_settings_48dp=0x7f020000;
        public static final int quantum_ic_arrow_back_white_24=0x7f020001;
        public static final int quantum_ic_arrow_downward_white_24=0x7f020002;
        public static final int quantum_ic_arrow_upward_white_24=0x7f020003;
        public static final int quantum_ic_settings_white_24=0x7f020004;
        public static final int transition=0x7f020005;
    }
    public static final class id {
        public static final int back_button=0x7f090001;
        public static final int transition_frame=0x7f090000;
        public static final int ui_alignment_marker=0x7f09000a;
        public static final int ui_back_button=0x7f090009;
        public static final int ui_settings_icon=0x7f09000b;
        public static final int divider=0x7f090007;
        public static final int transition_bottom_frame=0x7f090005;
        public static final int transition_icon=0x7f090003;
        public static final int transition_question_text=0x7f090006;
        public static final int transition_switch_action=0x7f090008;
        public static final int transition_text=0x7f090004;
        public static final int transition_top_frame=0x7f090002;
    }
    public static final class layout {
        public static final int back_button=0x7f030000;
        public static final int transition_view=0x7f030001;
        public static final int ui_layer=0x7f030002;
        public static final int ui_layer_with_portrait_support=0x7f030003;
    }
    public static final class raw {
        public static final int blend_add_fragment_shader=0x7f040000;
        public static final int blend_screen_fragment_shader=0x7f040001;
        public static final int blur_fragment_shader=0x7f040002;
        public static final int color_threshold_shader=0x7f040003;
        public static final int copy_fragment_shader=0x7f040004;
        public static final int fog_fragment_shader=0x7f040005;
        public static final int grey_scale_fragment_shader=0x7f040006;
        public static final int minimal_vertex_shader=0x7f040007;
        public static final int sepia_fragment_shader=0x7f040008;
    }
    public static final class string {
        public static final int app_name=0x7f050007;
        public static final int got_it=0x7f050000;
        public static final int place_your_phone_into_cardboard=0x7f050001;
        public static final int place_your_viewer_into_viewer_format=0x7f050002;
        public static final int switch_viewer_action=0x7f050003;
        public static final int switch_viewer_prompt=0x7f050004;
        public static final int viewer_configured_dialog_title=0x7f050005;
        public static final int viewer_configured_message_format=0x7f050006;
    }
    public static final class style {
        public static final int CardboardDialogTheme=0x7f080000;
        public static final int UiButton=0x7f080001;
    }
}
