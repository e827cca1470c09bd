/*
 * Event holding a purpose id, stored privately in payload when constructed.
 */
package io.didomi.sdk.event;

public class PurposeChangedEvent extends Event {
    private String payload;
    public PurposeChangedEvent(String purposeId) {
        this.payload = purposeId;
    }
}
