/*
 * A Glide target for an ImageView that puts an optional color matrix on each drawable it shows as
 * a color filter. onResourceReady squares nearly square still images, filters the resource, passes
 * it to the base target and then keeps and starts it. The kept resource is what setColorMatrix
 * re-filters and sets on the view again, and what onStart and onStop start and stop; before the
 * first ready resource these do nothing.
 */
package com.mivorio.dev660614.app725157;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorFilterTransition extends com.bumptech.glide.request.target.ImageViewTarget {
    private com.bumptech.glide.load.resource.drawable.GlideDrawable animation;
    /**
     * Nothing here changes it, so every kept resource is set to loop forever.
     */
    private int loopCount = com.bumptech.glide.load.resource.drawable.GlideDrawable.LOOP_FOREVER;
    private ColorMatrix colorMatrix;

    public ColorFilterTransition(final ImageView view, final ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    @Override
    public void onLoadStarted(final Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    /**
     * Sets the drawable without filtering, unlike the public overload; callers pass one already
     * filtered or filter it first.
     */
    private void setDrawable(final com.bumptech.glide.load.resource.drawable.GlideDrawable animation) {
        ((ImageView) this.view).setImageDrawable(animation);
    }

    @Override
    public final void onStart() {
        if (this.animation != null) {
            this.animation.start();
        }
    }

    public final void setColorMatrix(final ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (this.animation != null && colorMatrix != null) {
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // Mutating first keeps the filter off other drawables that share this one's constant
            // state.
            this.animation.mutate();
            this.animation.setColorFilter(filter);
            this.animation.setLoopCount(this.loopCount);
            this.setDrawable(this.animation);
        }
    }

    @Override
    protected final void setResource(final Object resource) {
        // The base onResourceReady calls this with the resource this class has already filtered,
        // so no filter is added here.
        this.setDrawable((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource);
    }

    @Override
    public void onLoadFailed(final Exception ex, final Drawable drawable) {
        super.onLoadFailed(ex, drawable);
    }

    @Override
    public void onResourceReady(final Object resource, final com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
        // Raw override that casts and forwards to the typed overload; any other resource type
        // throws ClassCastException.
        this.onResourceReady((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource, glideAnimation);
    }

    @Override
    public final void onLoadCleared(final Drawable drawable) {
        super.onLoadCleared(drawable);
    }

    @Override
    public final void onStop() {
        if (this.animation != null) {
            this.animation.stop();
        }
    }

    @Override
    public final void setDrawable(final Drawable drawable) {
        if (this.colorMatrix != null) {
            final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
        }
        ((ImageView)this.view).setImageDrawable(drawable);
    }

    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            final com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        if (!resource.isAnimated()) {
            // Before layout both sides are zero, the ratio is NaN and every comparison fails, so
            // no squaring happens.
            final float viewRatio = (float) ((ImageView)this.view).getWidth() / ((ImageView)this.view).getHeight();
            final float resourceRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            // a nearly square still image in a nearly square view is wrapped to the view's width
            if (Math.abs(viewRatio - 1.0f) <= 0.05f && Math.abs(resourceRatio - 1.0f) <= 0.05f) {
                // For example, a 100 by 104 view (ratio about 0.96) showing a 200 by 200 image
                // passes both tests.
                resource = new com.bumptech.glide.request.target.SquaringDrawable(resource, ((ImageView)this.view).getWidth());
            }
        }

        if (resource != null && this.colorMatrix != null) {
            final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
            resource.mutate();
            resource.setColorFilter(colorFilter);
        }

        super.onResourceReady(resource, glideAnimation);
        // Kept so that later setColorMatrix, onStart() and onStop() act on this resource.
        this.animation = resource;
        this.animation.setLoopCount(this.loopCount);
        this.animation.start();
    }
}
