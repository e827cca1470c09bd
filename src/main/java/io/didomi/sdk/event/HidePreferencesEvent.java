/*
 * Data-free event that EventBus hands to each listener's subscribe(HidePreferencesEvent).
 */
package io.didomi.sdk.event;

public class HidePreferencesEvent extends Event {
}
