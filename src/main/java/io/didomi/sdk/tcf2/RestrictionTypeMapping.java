/*
 * Holds two identical int tables indexed by RestrictionType ordinal. Each maps NOT_ALLOWED,
 * REQUIRE_CONSENT and REQUIRE_LEGITIMATE_INTEREST to 1, 2 and 3, so a switch over these small ints
 * can stand in for a switch over the enum.
 */
package io.didomi.sdk.tcf2;

import com.iabtcf.v2.RestrictionType;

/**
 * Ordinal lookup tables used when switching over {@link RestrictionType}.
 */
@SuppressWarnings("WeakerAccess")
public final class RestrictionTypeMapping {
    /**
     * The table is sized from values().length, so every constant's ordinal is a valid index, and
     * any constant not assigned below reads 0.
     */
    public static final int[] $SwitchMap$com$iabtcf$v2$RestrictionType = new int[RestrictionType.values().length];
    public static final int[] $SwitchMap$com$iabtcf$v2$RestrictionType$;

    static {
        $SwitchMap$com$iabtcf$v2$RestrictionType[RestrictionType.NOT_ALLOWED.ordinal()] = 1;
        $SwitchMap$com$iabtcf$v2$RestrictionType[RestrictionType.REQUIRE_CONSENT.ordinal()] = 2;
        $SwitchMap$com$iabtcf$v2$RestrictionType[RestrictionType.REQUIRE_LEGITIMATE_INTEREST.ordinal()] = 3;
        $SwitchMap$com$iabtcf$v2$RestrictionType$ = new int[RestrictionType.values().length];
        $SwitchMap$com$iabtcf$v2$RestrictionType$[RestrictionType.NOT_ALLOWED.ordinal()] = 1;
        $SwitchMap$com$iabtcf$v2$RestrictionType$[RestrictionType.REQUIRE_CONSENT.ordinal()] = 2;
        $SwitchMap$com$iabtcf$v2$RestrictionType$[RestrictionType.REQUIRE_LEGITIMATE_INTEREST.ordinal()] = 3;
    }
}
