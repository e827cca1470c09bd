package com.soltebex.util;

/**
 * Size of an ad slot, in dp.
 */
public class MNGFrame {

    private final int width;
    private final int height;

    public MNGFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
