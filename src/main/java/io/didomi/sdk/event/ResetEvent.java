/*
 * Data-free event routed by EventBus to each listener's subscribe(ResetEvent).
 */
package io.didomi.sdk.event;

public class ResetEvent extends Event {
}
