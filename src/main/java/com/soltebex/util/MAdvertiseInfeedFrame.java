package com.soltebex.util;

/**
 * Size of an infeed ad slot, in dp.
 */
public class MAdvertiseInfeedFrame extends MNGFrame {
    public MAdvertiseInfeedFrame(int width, int height) {
        super(width, height);
    }
}
