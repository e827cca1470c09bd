package com.soltebex.sdk.perf.vast.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The companion banner chosen for an orientation, with its click and view trackers.
 */
public class MNGCompanionAdConfiguration implements Serializable {

    private final String resourceType;
    private final String content;
    private final int width;
    private final int height;
    private final String clickThrough;
    private final List<MNGTracker> clickTrackers = new ArrayList<>();
    private final List<MNGTracker> viewTrackers = new ArrayList<>();

    MNGCompanionAdConfiguration(VastCompanion companion) {
        VastCompanion.Resource resource = companion.getResource();
        resourceType = resource.type;
        content = resource.content;
        width = companion.getWidth();
        height = companion.getHeight();
        clickThrough = companion.getClickThrough();
        addClickTrackers(companion.getClickTrackers());
        addViewTrackers(companion.getViewTrackers());
    }

    public void addClickTrackers(List<MNGTracker> trackers) {
        clickTrackers.addAll(trackers);
    }

    public void addViewTrackers(List<MNGTracker> trackers) {
        viewTrackers.addAll(trackers);
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }

    public List<MNGTracker> getViewTrackers() {
        return viewTrackers;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return a page showing the companion: its image, its HTML, or its iframe
     */
    public String toHtml() {
        String body;
        if ("StaticResource".equals(resourceType)) {
            body = "<img src=\"" + content + "\" style=\"max-width:100%;max-height:100%\"/>";
        } else if ("IFrameResource".equals(resourceType)) {
            body = "<iframe src=\"" + content + "\" style=\"border:0;width:100%;height:100%\"></iframe>";
        } else {
            body = content;
        }
        return "<html><body style=\"margin:0;display:flex;align-items:center;justify-content:center\">" + body + "</body></html>";
    }
}
