/*
 * Data-free event routed by EventBus to each listener's subscribe(SyncEvent).
 */
package io.didomi.sdk.event;

public class SyncEvent extends Event {
}
