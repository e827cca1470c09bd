/*
 * Single-use event: EventBus removes FeatureItem listeners after delivering it.
 */
package io.didomi.sdk.event;

public class ReadyEvent extends Event {
}
