/*
 * Decides when an ad view has been viewable long enough to count an impression, and measures how
 * long it was viewable. start registers draw and attach listeners, and on each draw a snapshot is
 * taken and checked against the ad response's viewability settings. A background timer starts when
 * the view becomes viewable and is interrupted when it stops. Once the accumulated time reaches
 * the configured period, the impression listener is told once. stop removes the listeners and
 * reports viewable and total seconds, computed from the recorded snapshots, to the ad response.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

import android.view.View;
import android.view.ViewTreeObserver;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

import java.util.ArrayList;

public class ViewabilityTracker {
    private final View view;
    private final MNGRequestAdResponse adResponse;
    private ViewTreeObserver.OnDrawListener drawListener;
    private Thread timerThread;
    /**
     * Milliseconds banked by earlier interrupted timer runs; each new run counts them toward the
     * period, so separate viewable stretches add up to one impression.
     */
    private long elapsedTime;
    private ArrayList<ViewSnapshot> impressionStates = new ArrayList<>();
    private boolean impressionLogged;
    /** Whether the last snapshot is of the view shown (not hidden and not of zero size). */
    private boolean lastShown;
    private boolean reported;
    private final ImpressionListener impressionListener;
    private View.OnAttachStateChangeListener attachListener;

    public interface ImpressionListener {
        void onImpressionRequested(View view);
    }

    public ViewabilityTracker(View view, MNGRequestAdResponse adResponse, ImpressionListener listener) {
        this.view = view;
        this.view.setWillNotDraw(false);
        this.adResponse = adResponse;
        this.impressionListener = listener;
    }

    private Runnable createTimerTask(final long startTime, final int period) {
        return new Runnable() {
            private void throwIfInterrupted() throws InterruptedException {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            }

            @Override
            public void run() {
                try {
                    // Spins until the period is reached, checking the interrupt flag on each pass.
                    // With a 1000 ms period and 400 ms already banked, the impression fires 600 ms
                    // after this run starts; a zero period fires at once.
                    while (System.currentTimeMillis() - startTime + elapsedTime < period) {
                        throwIfInterrupted();
                    }
                    markImpression();
                } catch (InterruptedException e) {
                    // Banks this run's time so the next run resumes where this one stopped.
                    elapsedTime += System.currentTimeMillis() - startTime;
                }
            }
        };
    }

    private void registerListeners() {
        registerDrawListener();
        registerAttachListener();
    }

    private void registerAttachListener() {
        if (attachListener == null) {
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    registerListeners();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Detaching pauses the timer and banks its time, but leaves the listeners in
                    // place so that reattaching resumes tracking.
                    stopTimer();
                }
            };
        }

        view.removeOnAttachStateChangeListener(attachListener);
        view.addOnAttachStateChangeListener(attachListener);
    }

    private void registerDrawListener() {
        if (drawListener == null) {
            drawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    checkVisibility();
                }
            };
        }
        // Removing before adding keeps a single registration when this runs again on reattach,
        // where the view may have a new ViewTreeObserver.
        view.getViewTreeObserver().removeOnDrawListener(drawListener);
        view.getViewTreeObserver().addOnDrawListener(drawListener);
    }

    private void checkVisibility() {
        final boolean isVisible = isViewVisible();
        if (impressionLogged) return;
        // Starts a timer only on a change to viewable and stops it on the reverse change. With no
        // settings the period is zero, so the impression is marked as soon as the view is
        // viewable.
        if (isVisible && timerThread == null) {
            MAdvertiseViewabilitySettings settings = adResponse != null ? adResponse.getViewabilitySettings() : null;
            timerThread = new Thread(createTimerTask(System.currentTimeMillis(), settings != null ? settings.getPeriod() : 0));
            timerThread.start();
        } else if (!isVisible && timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
    }

    private boolean isViewVisible() {
        // A zero-size or hidden view is not visible. Once there are snapshots, it is recorded as
        // one that is not visible, so in the stats that stretch ends the previous interval.
        final boolean shown = view.getWidth() != 0 && view.getHeight() != 0 && view.isShown();
        // Until the view is first shown nothing is recorded, so the total duration starts when the
        // view first appears.
        if (!shown && impressionStates.isEmpty()) return false;
        ViewSnapshot state = new ViewSnapshot(view);
        // merge same groups
        if (impressionStates.size() > 0) {
            ViewSnapshot lastState = impressionStates.get(impressionStates.size() - 1);
            // Identical consecutive snapshots of the view both shown or both hidden merge. The
            // earlier one keeps its timestamp and verdict, so each entry marks a change.
            if (lastState.isSameAs(state) && lastShown == shown) {
                return lastState.isVisible();
            }
        }
        impressionStates.add(state);
        lastShown = shown;
        if (!shown) return false;
        if (adResponse != null && adResponse.getViewabilitySettings() != null) {
            return state.meetsSettings(adResponse.getViewabilitySettings());
        }
        return state.updateVisibility(0, 0);
    }

    private void markImpression() {
        if (!impressionLogged) {
            impressionLogged = true;
            // This runs on the timer thread, so the listener is called off the main thread; the
            // flag is never cleared, so the listener is called at most once.
            notifyImpression();
            stopTimer();
        }
    }

    private void notifyImpression() {
        if (impressionListener != null) {
            impressionListener.onImpressionRequested(view);
        }
    }

    private void stopTimer() {
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
    }

    private void reportStats() {
        // Reports at most once; the snapshots are dropped afterwards.
        if (reported) return;
        reported = true;
        if (adResponse != null) {
            final long now = System.currentTimeMillis();
            int duration = 0;
            for (int i = 0; i < impressionStates.size(); i++) {
                final ViewSnapshot state = impressionStates.get(i);
                if (state.isVisible()) {
                    final int nextIndex = i + 1;
                    // A viewable snapshot counts until the next entry's timestamp, or until now
                    // for the last one. For example, entries at 0 ms (viewable) and 3000 ms (not
                    // viewable), with now at 5000 ms, give 3 s viewable out of 5 s total.
                    long nextTimestamp = nextIndex < impressionStates.size() ? impressionStates.get(nextIndex).getTimestamp() : now;
                    duration += nextTimestamp - state.getTimestamp();
                }
            }
            float viewabilityDuration = (float) duration / 1000.f;
            float totalDuration = impressionStates.size() != 0 ? ((float) (now - impressionStates.get(0).getTimestamp())) / 1000.f : 0.f;
            adResponse.reportViewability(viewabilityDuration, totalDuration);
        }
        impressionStates.clear();
    }

    public void start() {
        registerListeners();
        checkVisibility();
    }

    public void stop() {
        stopTimer();
        reportStats();
        if (drawListener != null) {
            view.getViewTreeObserver().removeOnDrawListener(drawListener);
            drawListener = null;
        }
        if (attachListener != null) {
            view.removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
        }
    }
}
