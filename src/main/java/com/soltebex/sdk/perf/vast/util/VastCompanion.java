package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

import java.util.List;

/**
 * A companion banner of a creative.
 */
public class VastCompanion {

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    private final Element companion;

    VastCompanion(Element companion) {
        this.companion = companion;
    }

    /** What the companion shows: an image, HTML or an iframe URL. */
    public static class Resource {
        final String type;
        final String content;

        Resource(String type, String content) {
            this.type = type;
            this.content = content;
        }

        public boolean hasContent() {
            return content != null && !content.isEmpty();
        }
    }

    public Resource getResource() {
        for (String type : new String[]{"StaticResource", "HTMLResource", "IFrameResource"}) {
            String content = VastXml.text(VastXml.child(companion, type));
            if (content != null && !content.isEmpty()) {
                return new Resource(type, content);
            }
        }
        return new Resource(null, null);
    }

    public int getWidth() {
        return VastXml.intAttribute(companion, "width");
    }

    public int getHeight() {
        return VastXml.intAttribute(companion, "height");
    }

    public Orientation getOrientation() {
        return getWidth() >= getHeight() ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    public String getClickThrough() {
        return VastXml.text(VastXml.child(companion, "CompanionClickThrough"));
    }

    public List<MNGTracker> getClickTrackers() {
        return VastXml.trackers(VastXml.children(companion, "CompanionClickTracking"), false);
    }

    /** The creativeView trackers. */
    public List<MNGTracker> getViewTrackers() {
        List<Element> views = new java.util.ArrayList<>();
        for (Element tracking : VastXml.children(VastXml.child(companion, "TrackingEvents"), "Tracking")) {
            if ("creativeView".equals(tracking.getAttribute("event"))) {
                views.add(tracking);
            }
        }
        return VastXml.trackers(views, false);
    }
}
