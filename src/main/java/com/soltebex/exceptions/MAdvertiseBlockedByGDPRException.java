package com.soltebex.exceptions;

/**
 * A vendor or network refused because the user's consent doesn't allow it.
 */
public class MAdvertiseBlockedByGDPRException extends Exception {
    public MAdvertiseBlockedByGDPRException(String message) {
        super(message);
    }
}
