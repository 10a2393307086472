/*
 * Bitmap and drawable helpers. blur shrinks a bitmap and runs the RenderScript intrinsic blur over
 * the smaller copy, returning a new bitmap at the reduced size. The two public tint methods both
 * delegate to createTintedDrawable, which wraps a drawable resource and tints it from a color
 * state list resource when one is given, and otherwise from one fallback color that is dimmed for
 * disabled views.
 */
package cast.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import logging.Logger;

public abstract class WidgetUtil {
    private static final Logger logger = new Logger("WidgetUtil");

    public static Bitmap blur(Context context, Bitmap source, float radiusPercentage, float scale) {
        Logger logger = WidgetUtil.logger;
        logger.log("Begin blurring bitmap %s, original width = %d, original height = %d.", new Object[]{source, source.getWidth(), source.getHeight()});
        // A fixed factor of 0.25 is used instead of the scale argument, so a 1000x800 source is
        // blurred at 250x200, which is sixteen times fewer pixels.
        float scale2 = 0.25f;
        int width2 = Math.round(scale2 * ((float) source.getWidth()));
        int height2 = Math.round(scale2 * ((float) source.getHeight()));
        Bitmap inputBitmap = Bitmap.createScaledBitmap(source, width2, height2, false);
        // The output takes the reduced size and the input's pixel config, so callers get back a
        // bitmap smaller than the one they passed in.
        Bitmap outputBitmap = Bitmap.createBitmap(width2, height2, inputBitmap.getConfig());
        RenderScript rs = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, tmpIn.getElement());
        theIntrinsic.setInput(tmpIn);
        // The radius is 30 times the same factor, 7.5 pixels, and applies to the reduced image,
        // within the intrinsic's allowed maximum of 25.
        float radius = (float) 30.0 * scale2;
        theIntrinsic.setRadius(radius);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The RenderScript context is destroyed only after the result has been copied into
        // outputBitmap, because the allocations belong to it.
        rs.destroy();
        Logger logger2 = logger;
        // The closing log reports the downscaled bitmap and its reduced size, not the source's
        // original dimensions.
        logger2.log("End blurring bitmap %s, original width = %d, original height = %d.", new Object[]{inputBitmap, width2, height2});
        return outputBitmap;
    }

    public static Drawable getTintedDrawable(Context context, int tintResId, int drawableResId) {
        // With a tint attribute of 0, a zero tintResId falls back to white.
        return createTintedDrawable(context, tintResId, drawableResId, 0, android.R.color.white);
    }

    public static Drawable getTintedDrawableWithAttr(Context context, int tintResId, int drawableResId) {
        // With no default color resource, a zero tintResId falls back to the theme's
        // colorForeground.
        return createTintedDrawable(context, tintResId, drawableResId, android.R.attr.colorForeground, 0);
    }

    private static Drawable createTintedDrawable(Context context, int tintResId, int drawableResId, int tintAttr, int defaultColorResId) {
        // mutate() gives this drawable its own state, so tinting it does not recolor other
        // drawables loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(drawableResId).mutate());
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);

        ColorStateList colorStateList;

        // A nonzero tint resource is used directly as a full color state list; zero selects the
        // single-color fallback below.
        if (tintResId != 0) {
            colorStateList = ContextCompat.getColorStateList(context, tintResId);
        } else {
            int color;
            if (tintAttr != 0) {
                TypedArray attributes = context.obtainStyledAttributes(new int[]{tintAttr});
                // If the theme does not define the attribute, the default of 0 gives a fully
                // transparent color.
                color = attributes.getColor(0, 0);
                // The TypedArray must be recycled after reading so its storage can be reused.
                attributes.recycle();
            } else {
                color = ContextCompat.getColor(context, defaultColorResId);
            }

            // Disabled state uses the same color at half alpha
            int[] colors = new int[]{ color, ColorUtils.setAlphaComponent(color, 128) };
            // The first matching state wins, so enabled views get the full color and every other
            // view gets the dimmed one.
            int[][] states = new int[][]{ { android.R.attr.state_enabled }, { -android.R.attr.state_enabled } };
            colorStateList = new ColorStateList(states, colors);
        }

        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }
}
