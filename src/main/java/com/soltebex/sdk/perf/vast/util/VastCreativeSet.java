package com.soltebex.sdk.perf.vast.util;

import android.content.Context;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The &lt;Creatives&gt; of an ad: its linear creatives and its companions.
 */
public class VastCreativeSet {

    private final Element creatives;

    VastCreativeSet(Element creatives) {
        this.creatives = creatives;
    }

    public List<VastCreative> getCreatives() {
        List<VastCreative> linears = new ArrayList<>();
        for (Element creative : VastXml.children(creatives, "Creative")) {
            Element linear = VastXml.child(creative, "Linear");
            if (linear != null) {
                linears.add(new VastCreative(linear));
            }
        }
        return linears;
    }

    public List<VastCompanion> getCompanions() {
        List<VastCompanion> companions = new ArrayList<>();
        for (Element creative : VastXml.children(creatives, "Creative")) {
            for (Element companion : VastXml.children(VastXml.child(creative, "CompanionAds"), "Companion")) {
                companions.add(new VastCompanion(companion));
            }
        }
        return companions;
    }

    /**
     * The companion with content for an orientation (else any with content) that is closest in size
     * to the slot; null when no companion has content.
     */
    public MNGCompanionAdConfiguration getCompanionConfiguration(int width, int height, VastCompanion.Orientation orientation, Context context) {
        VastCompanion best = null;
        long bestScore = Long.MAX_VALUE;
        for (VastCompanion companion : getCompanions()) {
            if (!companion.getResource().hasContent()) {
                continue;
            }
            long score = Math.abs((long) companion.getWidth() - width) + Math.abs((long) companion.getHeight() - height)
                    + (companion.getOrientation() == orientation ? 0 : Integer.MAX_VALUE);
            if (score < bestScore) {
                best = companion;
                bestScore = score;
            }
        }
        return best == null ? null : new MNGCompanionAdConfiguration(best);
    }
}
