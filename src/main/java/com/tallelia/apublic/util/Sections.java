/*
 * Holds the three fixed section names in an unmodifiable list; add or remove calls throw
 * UnsupportedOperationException.
 */
package com.tallelia.apublic.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Sections {

    public static final List<String> sectionNames = Collections.unmodifiableList(Arrays.asList(
                    "Dossiers",
                    "News",
                    "Public-TV"
            ));
}
