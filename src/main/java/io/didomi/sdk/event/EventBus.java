/*
 * Delivers SDK events to registered listeners on the Android main thread. dispatchEvent posts a
 * task to the main looper and returns at once, so listeners run later, in the order they were
 * added. The task checks the event against a fixed list of known types and calls the matching
 * subscribe overload on each listener. ReadyEvent and NoticeEvent are single-use: FeatureItem
 * listeners are dropped after receiving one, while other listeners stay registered.
 */
package io.didomi.sdk.event;

import android.os.Handler;
import android.os.Looper;

import io.didomi.sdk.Log2;
import io.didomi.sdk.callback.EventListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EventBus {

    /**
     * Copy-on-write set: iteration works on a snapshot, so listeners can be added or removed
     * during delivery, including by the loop itself. Adding the same listener twice keeps a single
     * entry.
     */
    private Set<EventListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * An event type missing here is logged and reaches no listener, so a new event class must be
     * added both here and to the dispatch chain below.
     */
    private Boolean isKnownEvent(Event event) {
        return event instanceof ConsentEvent
                || event instanceof ShowNoticeEvent
                || event instanceof ReadyEvent
                || event instanceof DismissEvent
                || event instanceof HideNoticeEvent
                || event instanceof ShowPreferencesEvent
                || event instanceof HidePreferencesEvent
                || event instanceof ConsentSavedEvent
                || event instanceof LanguageChangedEvent
                || event instanceof VendorChangedEvent
                || event instanceof SyncEvent
                || event instanceof ResetEvent
                || event instanceof PurposeChangedEvent
                || event instanceof ErrorEvent
                || event instanceof ConsentDismissedEvent
                || event instanceof NoticeEvent;
    }

    public void dispatchEvent(Event event) {
        // Computed on the calling thread before posting. The listener set, by contrast, is read
        // only when the task runs, so a listener added in between still receives this event.
        final boolean forceRemoveListeners = isSingleUseEvent(event);

        // A new Handler per call, bound to the main looper, makes every subscribe call run on the
        // UI thread whatever thread dispatched the event.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isKnownEvent(event)) {
                    for (EventListener listener : listeners) {
                        // The first matching branch wins, so a subclass of another event type
                        // would be delivered through whichever of its types is tested first.
                        if (event instanceof ConsentEvent) {
                            listener.subscribe((ConsentEvent) event);
                        } else if (event instanceof ShowNoticeEvent) {
                            listener.subscribe((ShowNoticeEvent) event);
                        } else if (event instanceof ReadyEvent) {
                            listener.subscribe((ReadyEvent) event);
                        } else if (event instanceof ConsentDismissedEvent) {
                            listener.subscribe((ConsentDismissedEvent) event);
                        } else if (event instanceof HideNoticeEvent) {
                            listener.subscribe((HideNoticeEvent) event);
                        } else if (event instanceof ShowPreferencesEvent) {
                            listener.subscribe((ShowPreferencesEvent) event);
                        } else if (event instanceof HidePreferencesEvent) {
                            listener.subscribe((HidePreferencesEvent) event);
                        } else if (event instanceof ConsentSavedEvent) {
                            listener.subscribe((ConsentSavedEvent) event);
                        } else if (event instanceof LanguageChangedEvent) {
                            listener.subscribe((LanguageChangedEvent) event);
                        } else if (event instanceof VendorChangedEvent) {
                            listener.subscribe((VendorChangedEvent) event);
                        } else if (event instanceof DismissEvent) {
                            listener.subscribe((DismissEvent) event);
                        } else if (event instanceof ResetEvent) {
                            listener.subscribe((ResetEvent) event);
                        } else if (event instanceof PurposeChangedEvent) {
                            listener.subscribe((PurposeChangedEvent) event);
                        } else if (event instanceof ErrorEvent) {
                            listener.subscribe((ErrorEvent) event);
                        } else if (event instanceof SyncEvent) {
                            listener.subscribe((SyncEvent) event);
                        } else if (event instanceof NoticeEvent) {
                            listener.subscribe((NoticeEvent) event);
                        }

                        // If an event can be received only once, the listener must be removed
                        if (forceRemoveListeners && listener instanceof FeatureItem) {
                            removeListener(listener);
                        }
                    }
                } else {
                    Log2.error("Unable to trigger event of unknown type " + event.getClass().getName());
                }
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public boolean removeListener(EventListener listener) {
        return listeners.remove(listener);
    }

    private boolean isSingleUseEvent(Event event) {
        return event instanceof ReadyEvent || event instanceof NoticeEvent;
    }
}
