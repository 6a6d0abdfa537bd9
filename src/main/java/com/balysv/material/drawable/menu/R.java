package com.balysv.material.drawable.menu;

public final class R {
    public static final class attr {
        public static final int materialcolor = 0x7f010032;
        public static final int pressedDuration = 0x7f010035;
        public static final int scale = 0x7f010033;
        public static final int transformDuration = 0x7f010034;
    }

    public static final class styleable {
        public static final int[] MaterialMenuView = { 0x7f010032,
                0x7f010033, 0x7f010034, 0x7f010035 };
        public static final int MaterialMenuView_materialcolor = 0;
        public static final int MaterialMenuView_pressedDuration = 3;
        public static final int MaterialMenuView_scale = 1;
        public static final int MaterialMenuView_transformDuration = 2;
    }
}
