package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;

/**
 * One &lt;Ad&gt;: an inline ad, or a wrapper that points at another VAST document.
 */
public class VastAdEntry {

    private final Element inline;
    private final Element wrapper;

    VastAdEntry(Element ad) {
        inline = VastXml.child(ad, "InLine");
        wrapper = VastXml.child(ad, "Wrapper");
    }

    public boolean isValid() {
        return isInline() || (isWrapper() && getWrapper().getWrappedAdUrl() != null);
    }

    public boolean isInline() {
        return inline != null;
    }

    public boolean isWrapper() {
        return inline == null && wrapper != null;
    }

    public VastDocument getInlineDocument() {
        return new VastDocument(inline);
    }

    public VastLinearAd getWrapper() {
        return new VastLinearAd(wrapper);
    }
}
