package com.tallelia.apublic.util;

/**
 * Represent the content type to load.
 *
 */

public enum ContentType {

    /**
     * Order defines ordinal(); appending keeps existing values' ordinals.
     */
    PUBLIC, CASTING
}
