package com.mivorio.dev660614.app725157;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorFilterTransition extends com.bumptech.glide.f.b.c {
    private com.bumptech.glide.load.resource.a.b animation;
    /**
     * This value is passed to the animation's loop setting whenever a resource is set or the
     * matrix changes.
     */
    private int loopCount = -1;
    private ColorMatrix colorMatrix;

    public ColorFilterTransition(final ImageView view, final ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    @Override
    public void a(final Drawable animation) {
        super.a(animation);
    }

    private void setDrawable(final com.bumptech.glide.load.resource.a.b animation) {
        ((ImageView) this.h).setImageDrawable(animation);
    }

    @Override
    public final void a() {
        if (this.animation != null) {
            this.animation.start();
        }
    }

    /**
     * Stores the matrix even when it is null or nothing is loaded yet, so later drawables use it.
     * mutate before setColorFilter keeps the filter off other drawables that share the same
     * constant state.
     */
    public final void setColorMatrix(final ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (this.animation != null && colorMatrix != null) {
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            this.animation.mutate();
            this.animation.setColorFilter(filter);
            this.animation.a(this.loopCount);
            this.setDrawable(this.animation);
        }
    }

    @Override
    protected final void a(final Object animation) {
        this.setDrawable((com.bumptech.glide.load.resource.a.b) animation);
    }

    @Override
    public void a(final Exception ex, final Drawable drawable) {
        super.a(ex, drawable);
    }

    @Override
    public void a(final Object o, final com.bumptech.glide.f.a.c glideAnimation) {
        this.a((com.bumptech.glide.load.resource.a.b) o, glideAnimation);
    }

    @Override
    public final void b(final Drawable drawable) {
        super.b(drawable);
    }

    @Override
    public final void b() {
        if (this.animation != null) {
            this.animation.stop();
        }
    }

    @Override
    public final void c(final Drawable drawable) {
        if (this.colorMatrix != null) {
            final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
            // mutate so the filter does not reach other drawables sharing this drawable's constant
            // state.
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
        }
        ((ImageView)this.h).setImageDrawable(drawable);
    }

    public void a(com.bumptech.glide.load.resource.a.b resource,
            final com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
        if (!resource.a()) {
            // Width over height. For example, a 100x98 view gives about 1.02, which is within the
            // 0.05 tolerance below.
            final float n = (float) ((ImageView)this.h).getWidth() / ((ImageView)this.h).getHeight();
            final float n2 = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            // a nearly square still image in a nearly square view is wrapped to the view's width
            if (Math.abs(n - 1.0f) <= 0.05f && Math.abs(n2 - 1.0f) <= 0.05f) {
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView)this.h).getWidth());
            }
        }

        if (resource != null && this.colorMatrix != null) {
            final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
            resource.mutate();
            resource.setColorFilter(colorFilter);
        }

        super.a(resource, glideAnimation);
        // Kept so that later setColorMatrix, a() and b() act on this resource.
        this.animation = resource;
        this.animation.a(this.loopCount);
        this.animation.start();
    }
}
