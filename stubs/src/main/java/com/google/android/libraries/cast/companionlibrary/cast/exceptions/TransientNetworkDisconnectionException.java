/*
 * Stand-in for the Cast Companion Library (not served), members the cast code calls only: its
 * VideoCastManager runs a simulated receiver (selected, connected, launched; media loaded, played,
 * paused, stopped) and tells its consumers as the library would.
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
    public TransientNetworkDisconnectionException(String message) {
        super(message);
    }
}
