package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

import java.util.List;

/**
 * An inline ad: its creatives and its impression and error trackers.
 */
public class VastDocument {

    protected final Element ad;

    VastDocument(Element ad) {
        this.ad = ad;
    }

    public VastCreativeSet getCreativeSet() {
        return new VastCreativeSet(VastXml.child(ad, "Creatives"));
    }

    public List<MNGTracker> getImpressionTrackers() {
        return VastXml.trackers(VastXml.children(ad, "Impression"), false);
    }

    public List<MNGTracker> getErrorTrackers() {
        return VastXml.trackers(VastXml.children(ad, "Error"), false);
    }
}
