package com.viewpagerindicator;

/** The app's resource values for the fields that the indicator library's CirclePageIndicator reads. */
public final class R {

    public static final class attr {
        public static final int vpiCirclePageIndicatorStyle = com.norromex.show.R.attr.vpiCirclePageIndicatorStyle;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = com.norromex.show.R.bool.default_circle_indicator_centered;
        public static final int default_circle_indicator_snap = com.norromex.show.R.bool.default_circle_indicator_snap;
    }

    public static final class color {
        public static final int default_circle_indicator_fill_color = com.norromex.show.R.color.default_circle_indicator_fill_color;
        public static final int default_circle_indicator_page_color = com.norromex.show.R.color.default_circle_indicator_page_color;
        public static final int default_circle_indicator_stroke_color = com.norromex.show.R.color.default_circle_indicator_stroke_color;
    }

    public static final class dimen {
        public static final int default_circle_indicator_radius = com.norromex.show.R.dimen.default_circle_indicator_radius;
        public static final int default_circle_indicator_stroke_width = com.norromex.show.R.dimen.default_circle_indicator_stroke_width;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = com.norromex.show.R.integer.default_circle_indicator_orientation;
    }

    public static final class styleable {
        public static final int[] CirclePageIndicator = {
                0x010100C4, 0x010100D4, com.norromex.show.R.attr.centered, com.norromex.show.R.attr.strokeWidth,
                com.norromex.show.R.attr.fillColor, com.norromex.show.R.attr.pageColor, com.norromex.show.R.attr.radius,
                com.norromex.show.R.attr.snap, com.norromex.show.R.attr.strokeColor };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
    }
}
