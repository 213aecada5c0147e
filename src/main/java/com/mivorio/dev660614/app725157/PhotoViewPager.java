/*
 * A ViewPager for the photo pages, built from layout attributes; showPage moves to a given page
 * with or without a smooth scroll.
 */
package com.mivorio.dev660614.app725157;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
  View activeView;

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showPage(int position, boolean smoothScroll) {
    this.setCurrentItem(position, smoothScroll);
  }
}
