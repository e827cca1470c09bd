package com.soltebex.sdk.perf.util;

/**
 * Size of a requested ad, in dp; -1 fills the parent.
 */
public class MNGAdSize {

    private final int width;
    private final int height;

    public MNGAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static MNGAdSize getSolteBexHeight50Banner(int width) {
        return new MNGAdSize(width, 50);
    }

    public static MNGAdSize getSolteBexHeight90Banner(int width) {
        return new MNGAdSize(width, 90);
    }

    public static MNGAdSize getSolteBexSizeCustomRectangle(int width, int height) {
        return new MNGAdSize(width, height);
    }

    public static MNGAdSize getSolteBexSizeHeight250Rectangle() {
        return new MNGAdSize(300, 250);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
