/*
 * Holds the ad placement kinds, of which CONTENT is the only one.
 */
package com.mivorio.dev660614.app725157;

final class AdConfig {
  enum Placement {
    CONTENT
  }
}
