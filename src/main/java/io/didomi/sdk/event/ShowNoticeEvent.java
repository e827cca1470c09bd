/*
 * Data-free event routed by EventBus to each listener's subscribe(ShowNoticeEvent).
 */
package io.didomi.sdk.event;

public class ShowNoticeEvent extends Event {
}
