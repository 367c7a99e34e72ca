/*
 * Base type for buttons, axes and direction pads. It has no state of its own, but it holds two
 * code tables. KeyCode names every gamepad part, and FDGamepadDirectionPad checks its thumbstick
 * and cross-key values to decide whether to build axes or buttons. KeyboardKey maps keyboard keys,
 * mouse actions and a few special switches to integer codes.
 */
package com.tormeren.sdk.android;

public class FDGamepadElement {


    /**
     * Ordinals come from declaration order, so inserting or moving a constant shifts every later
     * ordinal and makes the trailing number comments wrong. Any value kept as ordinal() would then
     * name a different part.
     */
    public enum KeyCode {
		BTN_A, //0
		BTN_B, //1
		BTN_X, //2
		BTN_Y, //3
		BTN_LT, //4
		BTN_RT, //5
		BTN_LB, //6
		BTN_RB, //7
		BTN_SELECT, //8
		BTN_START, //9
		BTN_THUMBL,//10
		BTN_THUMBR,//11
		
		/**
		 * The four buttons that a DPAD_CROSS_KEY pad creates, stored as its up, down, left and
		 * right fields.
		 */
		DPAD_UP,//12
		DPAD_DOWN,//13
		DPAD_LEFT,//14
		DPAD_RIGHT,//15
		
		BTN_BACK,//16
		BTN_HOME,//17
		BTN_MENU,//18
		BTN_C, //19
		BTN_Z, //20
		
		BTN_M1,//21
		BTN_M2,//22
		BTN_M3,//23
		BTN_M4,//24
		BTN_M5,//25
		BTN_M6,//26
		
		/**
		 * Axes come in x, y pairs, one pair for each thumbstick layout code below, in the order
		 * LEFT, RIGHT, then S.
		 */
		AXIS_LEFT_X,//27
		AXIS_LEFT_Y,//28
		AXIS_RIGHT_X,//29
		AXIS_RIGHT_Y,//30
		AXIS_S_X,//31
		AXIS_S_Y,//32
		
		/**
		 * Layout codes passed to the FDGamepadDirectionPad constructor. The three thumbstick codes
		 * give a pad with axes, and the cross key gives a pad with buttons.
		 */
		DPAD_THUMBSTICK_L,//33
		DPAD_THUMBSTICK_R,//34
		DPAD_THUMBSTICK_S,//35
		DPAD_CROSS_KEY   //36
	
    };

    /**
     * Every field here is a static final int, so a code is read as FDGamepadElement.KeyboardKey.A
     * without creating an instance of either class.
     */
    public class KeyboardKey {
        /**
         * Letters run without gaps from 0x04 to 0x1d, so a letter's code is 0x04 plus its place in
         * the alphabet: H is 0x04 + 7 = 0x0b.
         */
        public final static int A = 0x04;
        public final static int B = 0x05;
        public final static int C = 0x06;
        public final static int D = 0x07;
        public final static int E = 0x08;
        public final static int F = 0x09;
        public final static int G = 0x0a;
        public final static int H = 0x0b;
        public final static int I = 0x0c;
        public final static int J = 0x0d;
        public final static int K = 0x0e;
        public final static int L = 0x0f;
        public final static int M = 0x10;
        public final static int N = 0x11;
        public final static int O = 0x12;
        public final static int P = 0x13;
        public final static int Q = 0x14;
        public final static int R = 0x15;
        public final static int S = 0x16;
        public final static int T = 0x17;
        public final static int U = 0x18;
        public final static int V = 0x19;
        public final static int W = 0x1a;
        public final static int X = 0x1b;
        public final static int Y = 0x1c;
        public final static int Z = 0x1d;

        /**
         * Digits run from 1 to 9 and then 0, so N0 is 0x27, one past N9 rather than one below N1.
         */
        public final static int N1 = 0x1e;
        public final static int N2 = 0x1f;
        public final static int N3 = 0x20;
        public final static int N4 = 0x21;
        public final static int N5 = 0x22;
        public final static int N6 = 0x23;
        public final static int N7 = 0x24;
        public final static int N8 = 0x25;
        public final static int N9 = 0x26;
        public final static int N0 = 0x27;

        /**
         * From ENTER through NUM_DEL, each name takes the next value with no gaps, from 0x28 up to
         * 0x63.
         */
        public final static int ENTER = 0x28;
        public final static int ESCAPE = 0x29;
        public final static int BACKSPACE = 0x2a;
        public final static int TAB = 0x2b;
        public final static int SPACE = 0x2c;
        public final static int MINUS = 0x2d; // -
        public final static int PLUS = 0x2e; // =
        public final static int LEFTBRACKETS = 0x2f;// [
        public final static int RIGHTBRACKETS = 0x30;// ]
        public final static int BACKSLASH = 0x31;
        public final static int NONUS=0x32;
        public final static int SEMICOLON = 0x33;//;
        public final static int QUOTATIONMARK = 0x34;// "
        public final static int GRAVEACCENT = 0x35;  //´
        public final static int COMMA = 0x36;//, 54
        public final static int FULLSTOP = 0x37;//. 55
        public final static int QUESTIONMARK = 0x38; // /?
        public final static int CAPSLOCK = 0x39;

        public final static int F1 = 0x3a; // F1
        public final static int F2 = 0x3b; // F2
        public final static int F3 = 0x3c;
        public final static int F4 = 0x3d;
        public final static int F5 = 0x3e;
        public final static int F6 = 0x3f;
        public final static int F7 = 0x40;
        public final static int F8 = 0x41;
        public final static int F9 = 0x42;
        public final static int F10 = 0x43;
        public final static int F11 = 0x44;
        public final static int F12 = 0x45;


        public final static int PRTSCRSYSRQ = 0x46;
        public final static int SCROLLLOCK = 0x47;
        public final static int PAUSEBREAK = 0x48; // PAUSEBREAK
        public final static int INSERT = 0x49;
        public final static int HOME = 0x4a; // HOME
        public final static int PAGEUP = 0x4b; //PAGEUP
        public final static int DELETE = 0x4c;   //DEL
        public final static int END = 0x4d; //END
        public final static int PAGEDOWN = 0x4e; //PAGEDOWN
        public final static int RIGHTARROW = 0x4f; // 79
        public final static int LEFTARROW = 0x50;  //80
        public final static int DOWNARROW = 0x51; //81
        public final static int UPARROW = 0x52;   //82

        public final static int NUM_LOCK = 0x53;//Num Lock
        public final static int NUM_FORWARDSLASH = 0x54;//数字键盘/
        public final static int NUM_STARKEY = 0x55;//数字键盘*
        public final static int NUM_MINUS = 0x56;//数字键盘-
        public final static int NUM_PLUS = 0x57;//数字键盘+
        public final static int NUM_ENTER = 0x58;//数字键盘enter
        public final static int NUM_1 = 0x59; //数字键盘1
        public final static int NUM_2 = 0x5a; //数字键盘2
        public final static int NUM_3 = 0x5b; //数字键盘3
        public final static int NUM_4 = 0x5c;
        public final static int NUM_5 = 0x5d;
        public final static int NUM_6 = 0x5e;
        public final static int NUM_7 = 0x5f;
        public final static int NUM_8 = 0x60;
        public final static int NUM_9 = 0x61;
        public final static int NUM_0 = 0x62;

        public final static int NUM_DEL = 0x63;
        /**
         * Mouse actions continue the run from 0x64 to 0x6a, and 0x6b is then left unassigned.
         */
        public final static int MOUSE_LEFT = 0x64; // mouse left
        public final static int MOUSE_RIGHT = 0x65; // mouse right
        public final static int MOUSE_MIDDLE = 0x66; // mouse middle
        public final static int MOUSE_FORWARD = 0x67; // mouse Forward
        public final static int MOUSE_BACKWARD = 0x68; // mouse Backward
        public final static int MOUSE_WHEELP = 0x69; // mouse Wheel:+
        public final static int MOUSE_WHEELM = 0x6a; // mouse Wheel:-

        /**
         * The left modifiers are declared out of value order. Sorted by value they are SHIFT 0x6c,
         * CTRL 0x6d, WIN 0x6e and ALT 0x6f.
         */
        public final static int CTRL = 0x6d; // ctrl
        public final static int SHIFT = 0x6c; // shift
        public final static int ALT = 0x6f; // alt
        public final static int WIN = 0x6e; // win

        /**
         * Each right modifier is its left one plus 4. For example, CTRL at 0x6d gives CTRL_RIGHT
         * at 0x71, and SHIFT at 0x6c gives SHIFT_RIGHT at 0x70.
         */
        public final static int CTRL_RIGHT = 0x71; // right ctrl
        public final static int SHIFT_RIGHT = 0x70; // right shift
        public final static int ALT_RIGHT = 0x73; // right alt
        public final static int WIN_RIGHT = 0x72; // right win

        /**
         * WASD at 0xf0 lies far above LastKey at 0x76, outside the run of codes that starts at
         * 0x04.
         */
        public final static int WASD = 0xf0; // WASD
        public final static int MOUSE = 0x74; // mouse on/off
        public final static int VIRTUAL_CLICK = 0x75 ;
        /**
         * The highest value in the table apart from WASD, one past VIRTUAL_CLICK.
         */
        public final static int LastKey = 0x76;
    }
}
