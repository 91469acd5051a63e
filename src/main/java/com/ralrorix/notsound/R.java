package com.ralrorix.notsound;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ab_background_textured_notsound=0x7f020000;
        public static final int ab_bottom_solid_notsound=0x7f020001;
        public static final int ab_solid_notsound=0x7f020002;
        public static final int ab_stacked_solid_notsound=0x7f020003;
        public static final int ab_texture_tile_notsound=0x7f020004;
        public static final int ab_transparent_notsound=0x7f020005;
        public static final int btn_cab_done_default_notsound=0x7f020006;
        public static final int btn_cab_done_focused_notsound=0x7f020007;
        public static final int btn_cab_done_notsound=0x7f020008;
        public static final int btn_cab_done_pressed_notsound=0x7f020009;
        public static final int cab_background_bottom_notsound=0x7f02000a;
        public static final int cab_background_top_notsound=0x7f02000b;
        public static final int fondo=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int list_focused_notsound=0x7f02000e;
        public static final int list_pressed_notsound=0x7f02000f;
        public static final int menu_dropdown_panel_notsound=0x7f020010;
        public static final int progress_bg_notsound=0x7f020011;
        public static final int progress_horizontal_notsound=0x7f020012;
        public static final int progress_primary_notsound=0x7f020013;
        public static final int progress_secondary_notsound=0x7f020014;
        public static final int selectable_background_notsound=0x7f020015;
        public static final int spinner_ab_default_notsound=0x7f020016;
        public static final int spinner_ab_disabled_notsound=0x7f020017;
        public static final int spinner_ab_focused_notsound=0x7f020018;
        public static final int spinner_ab_pressed_notsound=0x7f020019;
        public static final int spinner_background_ab_notsound=0x7f02001a;
        public static final int tab_indicator_ab_notsound=0x7f02001b;
        public static final int tab_selected_focused_notsound=0x7f02001c;
        public static final int tab_selected_notsound=0x7f02001d;
        public static final int tab_selected_pressed_notsound=0x7f02001e;
        public static final int tab_unselected_focused_notsound=0x7f02001f;
        public static final int tab_unselected_notsound=0x7f020020;
        public static final int tab_unselected_pressed_notsound=0x7f020021;
    }
    public static final class id {
        public static final int actDesact=0x7f070000;
        public static final int settings=0x7f070001;
        public static final int informacion=0x7f070002;
        public static final int cerrar=0x7f070003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int splash=0x7f030001;
    }
    public static final class string {
        public static final int hello=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int cerrar=0x7f050002;
        public static final int boton_info=0x7f050003;
        public static final int settings=0x7f050004;
        public static final int activity_settings=0x7f050005;
    }
    public static final class style {
        public static final int HackBackgroundToggleButton=0x7f060000;
        public static final int Theme_Notsound=0x7f060001;
        public static final int ActionBar_Solid_Notsound=0x7f060002;
        public static final int ActionBar_Transparent_Notsound=0x7f060003;
        public static final int PopupMenu_Notsound=0x7f060004;
        public static final int DropDownListView_Notsound=0x7f060005;
        public static final int ActionBarTabStyle_Notsound=0x7f060006;
        public static final int DropDownNav_Notsound=0x7f060007;
        public static final int ProgressBar_Notsound=0x7f060008;
        public static final int ActionButton_CloseMode_Notsound=0x7f060009;
        public static final int Theme_Notsound_Widget=0x7f06000a;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
