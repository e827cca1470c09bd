package com.soltebex.util;

/**
 * The standard ad slot sizes (dp); the dynamic ones take the screen's width.
 */
public final class MNGAdSize {
    public static final MNGFrame MNG_BANNER = new MNGFrame(320, 50);
    public static final MNGFrame MNG_LARGE_BANNER = new MNGFrame(320, 100);
    public static final MNGFrame MNG_MEDIUM_RECTANGLE = new MNGFrame(300, 250);
    public static final MNGFrame MNG_FULL_BANNER = new MNGFrame(468, 60);
    public static final MNGFrame MNG_LEADERBOARD = new MNGFrame(728, 90);
    public static final MNGFrame MNG_DYNAMIC_BANNER = new MNGFrame(-1, 50);
    public static final MNGFrame MNG_DYNAMIC_LEADERBOARD = new MNGFrame(-1, 90);

    private MNGAdSize() {
    }
}
