package com.soltebex.sdk.appsfire.config;

/**
 * Dimensions of the Sashimi ad layouts (dp, text sizes in sp) and their font and default texts.
 */
public final class AdDimens {
    public static final int BUTTON_MARGIN_RIGHT = 8;
    public static final int BUTTON_TEXT_SIZE = 12;
    public static final int BUTTON_HEIGHT = 30;
    public static final int BUTTON_WIDTH = 80;
    public static final int SQUARE_BUTTON_HEIGHT = 36;
    public static final int SQUARE_BUTTON_WIDTH = 120;
    public static final int TEXT_MARGIN_LEFT = 8;
    public static final int TEXT_MARGIN_RIGHT = 8;
    public static final int TITLE_TEXT_SIZE = 14;
    public static final int DESCRIPTION_TEXT_SIZE = 11;
    public static final int ICON_SIZE = 40;
    public static final int ICON_MARGIN_LEFT = 6;
    public static final int BADGE_MARGIN = 2;
    public static final int BADGE_SIZE = 14;
    public static final int SQUARE_BADGE_MARGIN = 4;
    public static final int SQUARE_BADGE_SIZE = 18;
    public static final int SQUARE_BOTTOM_BAR_HEIGHT = 70;
    public static final int SQUARE_TITLE_TEXT_SIZE = 16;
    public static final int SQUARE_ICON_SIZE = 50;
    public static final int SQUARE_DESCRIPTION_TEXT_SIZE = 12;
    public static final int SQUARE_DESCRIPTION_MARGIN_LEFT = 8;
    public static final int SQUARE_DESCRIPTION_MARGIN_RIGHT = 8;
    /** Font of the ad texts, in the app's assets under fonts/. */
    public static final String FONT_NAME = "RalewayMedium.ttf";
    /** Call to action when the ad server gives none and the language has no text of its own. */
    public static String defaultCtaText = "Install";

    private AdDimens() {
    }
}
