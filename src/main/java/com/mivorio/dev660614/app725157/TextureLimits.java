/*
 * Static limits shared across the app, read by ImageUtils to shrink decoded photos.
 */
package com.mivorio.dev660614.app725157;

/**
 * The largest bitmap a hardware-accelerated canvas draws, recorded by MaxTextureSizeLinearLayout.
 * 0 until recorded.
 */
final class TextureLimits {
  static int maxWidth;
  static int maxHeight;
}
