/*
 * Event holding a language code, stored privately in payload when constructed.
 */
package io.didomi.sdk.event;

public class LanguageChangedEvent extends Event {
    private String payload;

    public LanguageChangedEvent(String languageCode) {
        this.payload = languageCode;
    }
}
