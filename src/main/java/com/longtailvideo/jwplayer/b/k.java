package com.longtailvideo.jwplayer.b;

/**
 * Hears the page's state: the screen orientation (0 portrait, 1 landscape) and whether it is cast.
 */
public abstract class k {
    public abstract void a(int orientation);

    public abstract void a(boolean casting);
}
