/*
 * Callback through which a VPAID ad view asks its host to close.
 */
package com.soltebex.sdk.perf.vpaid;

public interface CloseListener {

    void onClose();
}
