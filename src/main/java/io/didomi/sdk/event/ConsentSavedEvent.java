/*
 * Marker event without data, delivered by EventBus to subscribe(ConsentSavedEvent).
 */
package io.didomi.sdk.event;

public class ConsentSavedEvent extends Event {
}
