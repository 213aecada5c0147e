/*
 * Gives every grid cell the same inset on all four sides, so neighbouring cells sit twice that
 * inset apart.
 */
package com.mivorio.dev660614.app725157;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's cells by 2dp, 1dp on each side of a cell.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;

  GridSpacingDecoration(Context context) {
    // One dp rounded to whole pixels: density 1.5 gives 2 px per side and 4 px between cells, and
    // density 0.75 gives 1.
    this.spacing = Math.round(context.getResources().getDisplayMetrics().density);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
  }
}
