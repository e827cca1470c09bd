/*
 * Implements every EventListener callback as a no-op, so a subclass overrides only the events it
 * needs and can be registered with EventBus.addListener. EventBus calls these methods from a task
 * posted to the main looper, which is what the @UiThread annotations record.
 */
package io.didomi.sdk.event;

import androidx.annotation.UiThread;

import io.didomi.sdk.callback.EventListener;

public class EventListenerAdapter implements EventListener {

    @Override
    @UiThread
    public void subscribe(ConsentEvent event) {
        // empty
    }

    @Override
    public void subscribe(NoticeEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(ShowNoticeEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(HideNoticeEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(ShowPreferencesEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(HidePreferencesEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(ConsentSavedEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(LanguageChangedEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(VendorChangedEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(ResetEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(PurposeChangedEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(ErrorEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(SyncEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(DismissEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(ReadyEvent event) {
        // empty
    }

    @Override
    @UiThread
    public void subscribe(ConsentDismissedEvent event) {
        // empty
    }
}
