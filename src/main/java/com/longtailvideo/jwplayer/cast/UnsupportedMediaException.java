package com.longtailvideo.jwplayer.cast;

/**
 * A media the cast receiver can't play.
 */
public class UnsupportedMediaException extends Exception {
    public UnsupportedMediaException(String message) {
        super(message);
    }
}
