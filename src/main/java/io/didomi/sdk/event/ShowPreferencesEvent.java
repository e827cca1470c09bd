/*
 * Data-free event routed by EventBus to each listener's subscribe(ShowPreferencesEvent).
 */
package io.didomi.sdk.event;

public class ShowPreferencesEvent extends Event {
}
