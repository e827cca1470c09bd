package io.didomi.sdk.model;

/**
 * The Google vendors' settings of the remote configuration (none are read).
 */
public class GoogleConfig {
}
