/*
 * Declares the contract for receiving SDK events, with one overloaded subscribe method per event
 * type and sixteen in all. An implementation must supply every overload, since none has a default
 * body. Each method carries @UiThread, so callers must invoke it on the main thread, and handlers
 * may touch views directly.
 */
package io.didomi.sdk.callback;

import androidx.annotation.UiThread;

import io.didomi.sdk.event.ConsentDismissedEvent;
import io.didomi.sdk.event.ConsentEvent;
import io.didomi.sdk.event.ConsentSavedEvent;
import io.didomi.sdk.event.DismissEvent;
import io.didomi.sdk.event.ErrorEvent;
import io.didomi.sdk.event.HideNoticeEvent;
import io.didomi.sdk.event.HidePreferencesEvent;
import io.didomi.sdk.event.LanguageChangedEvent;
import io.didomi.sdk.event.NoticeEvent;
import io.didomi.sdk.event.PurposeChangedEvent;
import io.didomi.sdk.event.ReadyEvent;
import io.didomi.sdk.event.ResetEvent;
import io.didomi.sdk.event.ShowNoticeEvent;
import io.didomi.sdk.event.ShowPreferencesEvent;
import io.didomi.sdk.event.SyncEvent;
import io.didomi.sdk.event.VendorChangedEvent;

public interface EventListener {

    /**
     * The overload that runs is chosen at compile time from the argument's declared type, not from
     * its runtime class.
     */
    @UiThread
    void subscribe(ConsentEvent consentEvent);

    @UiThread
    void subscribe(NoticeEvent noticeEvent);

    @UiThread
    void subscribe(ShowNoticeEvent showNoticeEvent);

    @UiThread
    void subscribe(HideNoticeEvent hideNoticeEvent);

    @UiThread
    void subscribe(ShowPreferencesEvent showPreferencesEvent);

    @UiThread
    void subscribe(HidePreferencesEvent hidePreferencesEvent);

    @UiThread
    void subscribe(ConsentSavedEvent consentSavedEvent);

    @UiThread
    void subscribe(LanguageChangedEvent languageChangedVent);

    @UiThread
    void subscribe(VendorChangedEvent vendorChangedEvent);

    @UiThread
    void subscribe(ResetEvent resetEvent);

    @UiThread
    void subscribe(PurposeChangedEvent purposeChangedEvent);

    @UiThread
    void subscribe(ErrorEvent errorEvent);

    @UiThread
    void subscribe(SyncEvent syncEvent);

    @UiThread
    void subscribe(DismissEvent dismissEvent);

    @UiThread
    void subscribe(ReadyEvent readyEvent);

    @UiThread
    void subscribe(ConsentDismissedEvent consentDismissedEvent);
}
