/*
 * Marker event with no data; EventBus passes it to subscribe(ConsentDismissedEvent).
 */
package io.didomi.sdk.event;

public class ConsentDismissedEvent extends Event {
}
