/*
 * Stand-in for the OMID partner library (com.iab.omid.library.madvertise, not served): it keeps the
 * session state the SDK drives and measures nothing.
 */
package com.iab.omid.library.madvertise.adsession;

public final class AdEvents {
    private final AdSession session;
    private boolean impression;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        if (session == null) {
            throw new IllegalArgumentException("Ad session is required");
        }
        return new AdEvents(session);
    }

    /** An impression counts once, in a started session that is not finished. */
    public void impressionOccurred() {
        if (!session.started || session.finished) {
            throw new IllegalStateException("Ad session is not started");
        }
        impression = true;
    }
}
