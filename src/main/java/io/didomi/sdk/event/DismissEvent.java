/*
 * Marker event carrying no data; EventBus routes it to subscribe(DismissEvent).
 */
package io.didomi.sdk.event;

public class DismissEvent extends Event {
}
