/*
 * Captures, when it is built, how much of a view is on screen: the size of its visible rectangle,
 * that area as a whole-number percent of the view's full area, and its alpha combined with its
 * parent's. A visible verdict is stored only when updateVisibility or meetsSettings is called.
 * isSameAs compares two snapshots while ignoring the verdict and the timestamp.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class ViewSnapshot {
    private Pair<Integer, Integer> size;
    private int percent;
    private float alpha;
    private boolean visible;
    /**
     * Set when the snapshot is built; the tracker's stats treat it as the start of the stretch
     * this snapshot describes.
     */
    private long timestamp = System.currentTimeMillis();

    ViewSnapshot(View view) {
        size = measureSize(view);
        percent = computePercent(view, size);
        alpha = getEffectiveAlpha(view);
    }

    private float getEffectiveAlpha(View view) {
        if (view.getParent() == null || !(view.getParent() instanceof ViewGroup)) return view.getAlpha();
        // Only the direct parent's alpha is multiplied in, so a view at 0.5 inside a parent at 0.5
        // gives 0.25; grandparents are not considered.
        return view.getAlpha() * ((ViewGroup) view.getParent()).getAlpha();
    }

    private int computePercent(View view, Pair<Integer, Integer> size) {
        final int total = view.getWidth() * view.getHeight();
        final int visible = size.first * size.second;
        // For a 200x100 view whose visible rect is 200x50, this gives 10000 / 20000 * 100 = 50;
        // the result is truncated, not rounded.
        return visible == 0 ? 0 : (int) ((((float) visible) / total) * 100);
    }

    private Pair<Integer, Integer> measureSize(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return new Pair<>(rect.width(), rect.height());
    }

    int getWidth() {
        return size.first;
    }

    int getHeight() {
        return size.second;
    }

    int getPercent() {
        return percent;
    }

    boolean updateVisibility(int percent, float alpha) {
        this.visible = getPercent() >= percent && getAlpha() >= alpha;
        return visible;
    }

    boolean meetsSettings(@NonNull MAdvertiseViewabilitySettings settings) {
        // Every threshold must be met at once, and the result is kept as this snapshot's verdict
        // for the duration stats.
        boolean isSizeSatisfied = getWidth() >= settings.getWidth() && getHeight() >= settings.getHeight();
        boolean isPercentageSatisfied = getPercent() >= settings.getPercent();
        boolean isAlphaSatisfied = getAlpha() >= settings.getAlpha();
        visible = isSizeSatisfied && isPercentageSatisfied && isAlphaSatisfied;
        return visible;
    }

    float getAlpha() {
        return alpha;
    }

    boolean isVisible() {
        return visible;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    @Override
    public String toString() {
        String s = "{" +
                "size=" + size +
                ", percent=" + percent +
                ", alpha=" + alpha +
                '}';
        return s;
    }

    public boolean isSameAs(ViewSnapshot newState) {
        if (newState == null) return false;
        return getWidth() == newState.getWidth() &&
                getHeight() == newState.getHeight() &&
                percent == newState.percent &&
                alpha == newState.getAlpha();
    }
}
