/*
 * The callback of one background bitmap load, tied to the view and the asset path it was started
 * for.
 */
package com.mivorio.dev660614.app725157;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded drawable on its view only while the view's tag still holds the path, so a recycled
 * cell never shows another cell's photo.
 */
final class ImageLoadTask implements AsyncBitmapLoader.LoadCallback {
  private final ImageView view;
  private final String path;

  ImageLoadTask(ImageView view, String path) {
    this.view = view;
    this.path = path;
  }

  @Override
  public void onBitmapLoaded(BitmapDrawable bmp) {
    // A null tag never equals the path, so an untagged view gets nothing either.
    if(this.path.equals(this.view.getTag())) {
      this.view.setImageDrawable(bmp);
    }
  }
}
