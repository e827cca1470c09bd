package com.tornerix.androidsdk.aggregator;

/**
 * Receives the user's segments once the configuration is loaded.
 */
public interface KruxSegments {
  void getSegments(String segments);
}
