/*
 * Event holding a vendor id, stored privately in payload when constructed.
 */
package io.didomi.sdk.event;

public class VendorChangedEvent extends Event {
    private String payload;

    public VendorChangedEvent(String vendorId) {
        this.payload = vendorId;
    }
}
