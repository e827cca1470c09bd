package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper ad: where the wrapped VAST document is, and the trackers and creatives it adds to it.
 */
public class VastLinearAd extends VastDocument {

    VastLinearAd(Element wrapper) {
        super(wrapper);
    }

    public String getWrappedAdUrl() {
        String url = VastXml.text(VastXml.child(ad, "VASTAdTagURI"));
        return url == null || url.isEmpty() ? null : url;
    }

    public List<MNGTracker> getVideoClickTrackers() {
        List<MNGTracker> trackers = new ArrayList<>();
        for (VastCreative creative : getCreativeSet().getCreatives()) {
            trackers.addAll(creative.getVideoClickTrackers());
        }
        return trackers;
    }
}
