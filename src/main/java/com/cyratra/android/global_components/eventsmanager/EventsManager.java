package com.cyratra.android.global_components.eventsmanager;

/**
 * The widget's event queue settings, as the remote configuration gives them.
 */
public class EventsManager {

    private boolean enabled = true;
    private int maxQueueSize = 20;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    public int getMaxQueueSize() {
        return maxQueueSize;
    }
}
