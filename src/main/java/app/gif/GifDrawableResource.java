/*
 * Wraps a GifDrawable as a Glide drawable resource, reporting its size and class and preparing or
 * tearing it down through the drawable.
 */
package app.gif;

import com.bumptech.glide.load.resource.drawable.DrawableResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Each method casts drawable to GifDrawable, which holds because the constructor accepts only a GifDrawable.
 */
public class GifDrawableResource extends DrawableResource {
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize() {
        return ((GifDrawable) drawable).getSize();
    }

    /**
     * Preparing the first frame ahead of drawing is the only setup done here.
     */
    @Override
    public void initialize() {
        ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }

    /**
     * The animation is stopped before the drawable's resources are released.
     */
    @Override
    public void recycle() {
        ((GifDrawable) drawable).stop();
        ((GifDrawable) drawable).recycle();
    }

    @Override
    public Class getResourceClass() {
        return GifDrawable.class;
    }
}
