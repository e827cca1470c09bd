package io.didomi.sdk.event;

/**
 * Marks a listener that belongs to one feature and is dropped after the single-use events (ready,
 * notice) reach it.
 */
public interface FeatureItem {
}
