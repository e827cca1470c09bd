package io.didomi.sdk.model;

import io.didomi.sdk.Purpose;

/**
 * A special feature (TCF v2), chosen like a purpose but written to its own IAB field.
 */
public class SpecialFeature extends Purpose {
    @Override
    public String getType() {
        return "special_feature";
    }

    @Override
    public boolean hasLegitimateInterestBasis() {
        return false;
    }

    @Override
    public boolean isSpecialFeature() {
        return true;
    }
}
