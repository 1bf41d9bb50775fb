package com.prinovan.shootkinglite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int background=0x7f020001;
        public static final int background2=0x7f020002;
        public static final int bt_about_0=0x7f020003;
        public static final int bt_about_1=0x7f020004;
        public static final int bt_back_0=0x7f020005;
        public static final int bt_back_1=0x7f020006;
        public static final int bt_close_0=0x7f020007;
        public static final int bt_close_1=0x7f020008;
        public static final int bt_down_0=0x7f020009;
        public static final int bt_down_1=0x7f02000a;
        public static final int bt_help_0=0x7f02000b;
        public static final int bt_help_1=0x7f02000c;
        public static final int bt_left_0=0x7f02000d;
        public static final int bt_left_1=0x7f02000e;
        public static final int bt_ok_0=0x7f02000f;
        public static final int bt_ok_1=0x7f020010;
        public static final int bt_pause_0=0x7f020011;
        public static final int bt_pause_1=0x7f020012;
        public static final int bt_quit_0=0x7f020013;
        public static final int bt_quit_1=0x7f020014;
        public static final int bt_right_0=0x7f020015;
        public static final int bt_right_1=0x7f020016;
        public static final int bt_startgame_0=0x7f020017;
        public static final int bt_startgame_1=0x7f020018;
        public static final int bt_up_0=0x7f020019;
        public static final int bt_up_1=0x7f02001a;
        public static final int btn_back=0x7f02001b;
        public static final int btn_back_over=0x7f02001c;
        public static final int button_about=0x7f02001d;
        public static final int button_back=0x7f02001e;
        public static final int button_c0=0x7f02001f;
        public static final int button_c1=0x7f020020;
        public static final int button_c2=0x7f020021;
        public static final int button_c3=0x7f020022;
        public static final int button_c4=0x7f020023;
        public static final int button_close=0x7f020024;
        public static final int button_control=0x7f020025;
        public static final int button_down=0x7f020026;
        public static final int button_help=0x7f020027;
        public static final int button_left=0x7f020028;
        public static final int button_ok=0x7f020029;
        public static final int button_pause=0x7f02002a;
        public static final int button_quit=0x7f02002b;
        public static final int button_right=0x7f02002c;
        public static final int button_start=0x7f02002d;
        public static final int button_up=0x7f02002e;
        public static final int c0_0=0x7f02002f;
        public static final int c0_1=0x7f020030;
        public static final int c1_0=0x7f020031;
        public static final int c1_1=0x7f020032;
        public static final int c2_0=0x7f020033;
        public static final int c2_1=0x7f020034;
        public static final int c3_0=0x7f020035;
        public static final int c3_1=0x7f020036;
        public static final int control_bg_0=0x7f020037;
        public static final int control_bg_1=0x7f020038;
        public static final int gamestate_0=0x7f020039;
        public static final int gamestate_1=0x7f02003a;
        public static final int gamestate_2=0x7f02003b;
        public static final int help=0x7f02003c;
        public static final int ic_launcher=0x7f02003d;
        public static final int logo=0x7f02003e;
        public static final int logo_company=0x7f02003f;
        public static final int logo_index=0x7f020040;
        public static final int logo_pop=0x7f020041;
    }
    public static final class id {
        public static final int btback=0x7f080012;
        public static final int btdown=0x7f08000f;
        public static final int btleft=0x7f08000c;
        public static final int btn_Back=0x7f080001;
        public static final int btok=0x7f080010;
        public static final int btpause=0x7f080011;
        public static final int btright=0x7f08000d;
        public static final int btup=0x7f08000e;
        public static final int copyarea=0x7f080002;
        public static final int gamestate_0=0x7f080007;
        public static final int gamestate_1=0x7f080008;
        public static final int gamestate_2=0x7f080009;
        public static final int imgAbout=0x7f080004;
        public static final int imgHelp=0x7f080005;
        public static final int imgQuit=0x7f080006;
        public static final int imgStart=0x7f080003;
        public static final int menu_settings=0x7f080013;
        public static final int shootArea_off=0x7f08000a;
        public static final int shootArea_on=0x7f08000b;
        public static final int titlearea=0x7f080000;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_ani_hood=0x7f030001;
        public static final int help=0x7f030002;
        public static final int mainactivity=0x7f030003;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class raw {
        public static final int downs=0x7f040000;
        public static final int hudls=0x7f040001;
        public static final int ins=0x7f040002;
        public static final int items=0x7f040003;
        public static final int jumps=0x7f040004;
        public static final int oks=0x7f040005;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f060000;

        public static final int AppTheme=0x7f060001;
    }
}
