package io.didomi.sdk.event;

/**
 * The consent notice's own events, such as its display, which a single-use listener hears once.
 */
public class NoticeEvent extends Event {
}
