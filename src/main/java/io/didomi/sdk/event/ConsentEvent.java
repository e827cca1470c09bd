/*
 * Marker event without data, delivered by EventBus to subscribe(ConsentEvent).
 */
package io.didomi.sdk.event;

public class ConsentEvent extends Event {
}
