package com.mivorio.dev660614.app725157;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
  @Override
  public final void a(f_2 builder) {
    // Decodes images as full 32-bit ARGB_8888 rather than a smaller pixel format.
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
