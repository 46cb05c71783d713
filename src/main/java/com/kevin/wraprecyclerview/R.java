package com.kevin.wraprecyclerview;

public final class R {
    public static final class styleable {
        public static final int[] RecyclerView = { 0x010100c4,
                        R.attr.layoutManager, R.attr.spanCount,
                        R.attr.reverseLayout, R.attr.stackFromEnd };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0d0006;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070074;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f070075;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f070076;
    }

    public static final class attr {
        public static final int layoutManager = 0x7f010105;
        public static final int reverseLayout = 0x7f010107;
        public static final int spanCount = 0x7f010106;
        public static final int stackFromEnd = 0x7f010108;
    }
}
