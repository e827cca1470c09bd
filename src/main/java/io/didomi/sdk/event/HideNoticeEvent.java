/*
 * Data-free event that EventBus hands to each listener's subscribe(HideNoticeEvent).
 */
package io.didomi.sdk.event;

public class HideNoticeEvent extends Event {
}
