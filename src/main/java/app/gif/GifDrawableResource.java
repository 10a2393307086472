package app.gif;

import qf.j_2;

import app.gif.c_2;

/**
 * Each method casts a to c_2, which holds because the constructor accepts only a c_2.
 */
public class GifDrawableResource extends j_2 {
    public GifDrawableResource(c_2 drawable) {
        super(drawable);
    }

    @Override
    public int a() {
        return ((c_2) a).i();
    }

    @Override
    public void b() {
        ((c_2) a).e().prepareToDraw();
    }

    @Override
    public void c() {
        ((c_2) a).stop();
        ((c_2) a).k();
    }

    @Override
    public Class d() {
        return c_2.class;
    }
}
