package io.didomi.sdk.event;

/**
 * Base type of all events accepted by the event bus
 * @see EventBus#dispatchEvent(Event)
 */
public class Event {
}
