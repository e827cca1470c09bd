/*
 * Event holding an error message, kept privately in payload at construction.
 */
package io.didomi.sdk.event;

public class ErrorEvent extends Event {
    private String payload;
    public ErrorEvent(String errorMessage) {
        this.payload = errorMessage;
    }
}
