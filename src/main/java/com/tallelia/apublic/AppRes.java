package com.tallelia.apublic;

/**
 * The app's resources that its custom views read.
 */
public final class AppRes {
    private AppRes() {
    }

    /** The attribute arrays of the custom views (res/values/attrs.xml). */
    public static final class StyleableAttrs {
        public static final int[] FontTextView = R.styleable.FontTextView;
        public static final int[] FontEditText = R.styleable.FontEditText;
        public static final int[] ScrimInsetsView = R.styleable.ScrimInsetsView;
        public static final int[] SquareRelativeLayout = R.styleable.SquareRelativeLayout;

        private StyleableAttrs() {
        }
    }
}
