/*
 * An AssertionError, and therefore unchecked, that b_2 throws with a message.
 */
package com.longtailvideo.jwplayer.license.a;

public final class c_2 extends AssertionError {
    public c_2(Object detailMessage) {
        super(detailMessage);
    }
}
