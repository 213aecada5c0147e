/*
 * Decodes images from streams for display, shrinking them to the recorded texture limits.
 */
package com.mivorio.dev660614.app725157;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class ImageUtils {
  /**
   * Decodes the stream, scaled down to fit TextureLimits once they are recorded, keeping the
   * aspect ratio. Returns null when the stream is no image.
   */
  static Bitmap decodeBitmap(InputStream stream) {
    Bitmap bitmap = BitmapFactory.decodeStream(stream);
    // Scales only when both limits are known and one side exceeds its limit; smaller images come
    // back as decoded.
    if(bitmap != null && TextureLimits.maxWidth > 0 && TextureLimits.maxHeight > 0
        && (bitmap.getWidth() > TextureLimits.maxWidth || bitmap.getHeight() > TextureLimits.maxHeight)) {
      // The smaller ratio fits both sides: 640x480 into 64x32 gives min(0.1, 0.0667), so the
      // result is 42x32 after truncation.
      float scale = Math.min((float)TextureLimits.maxWidth / bitmap.getWidth(), (float)TextureLimits.maxHeight / bitmap.getHeight());
      // Math.max keeps a very thin image from getting a zero side, which createScaledBitmap
      // rejects.
      bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int)(bitmap.getWidth() * scale)), Math.max(1, (int)(bitmap.getHeight() * scale)), true);
    }

    return bitmap;
  }
}
