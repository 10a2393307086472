package app.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import java.security.MessageDigest

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * The source is drawn at scale times its size, so with the default 0.2 a 1000x500 source fills a
 * 200x100 pooled bitmap, which is then tinted and blurred.
 */
class BlurTransformation(private val appContext: Context, private val scale: Float = 0.2f) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        // Create a bitmap scaled down by the scale factor
        val finalScaleToTransform = pool.get(
            (toTransform.width * scale).toInt(), (toTransform.height * scale).toInt(), Bitmap.Config.ARGB_8888
        )

        val bitmapResource = BitmapResource.obtain(
            drawOverlay(appContext, toTransform, finalScaleToTransform, Color.argb(90, 255, 255, 255)), pool
        )
        return bitmapResource?.get()
    }

    /**
     * Draws the source onto the given bitmap through a scaled canvas, tints it with the given color
     * and blurs the result. Returns the given bitmap unchanged when there is no source.
     */
    @Synchronized
    fun drawOverlay(context: Context, source: Bitmap?, bitmap: Bitmap, color: Int): Bitmap {
        // With no source the given bitmap comes back without any drawing, tint or blur.
        if (source == null) return bitmap
        val currentBitmap = bitmap
        val canvas = Canvas(currentBitmap)

        // Need to scale the canvas so that the native resolution is (1/scale) times smaller than original,
        // which further increases the blur.
        canvas.scale(scale, scale)

        // draw the source bitmap onto the scaled canvas
        val paint = Paint()
        // Filtering smooths the source while the scaled canvas shrinks it.
        paint.flags = Paint.FILTER_BITMAP_FLAG
        val cropXOffset = 0f
        val cropYOffset = 0f
        canvas.drawBitmap(source, cropXOffset, cropYOffset, paint)

        // draw over it the selected color
        canvas.drawColor(color)

        // blur the bitmap using android's renderscript
        var newBitmap: Bitmap
        // Only RSRuntimeException falls back to the tinted, unblurred bitmap; any other exception
        // from the blur reaches the caller.
        try {
            newBitmap = blurBitmap(context, currentBitmap)
        } catch (e: RSRuntimeException) {
            // fall back to the unblurred bitmap if render script is broken
            e.printStackTrace()
            newBitmap = currentBitmap
        }

        return newBitmap
    }

    // Blurs the bitmap in place and returns it
    private fun blurBitmap(context: Context, bitmap: Bitmap): Bitmap {
        var outBitmap: Bitmap
        var rs: RenderScript? = null
        var intrinsicBlur: ScriptIntrinsicBlur? = null
        var allocIn: Allocation? = null
        var allocOut: Allocation? = null

        try {
            // Instantiate a new Renderscript
            rs = RenderScript.create(context)
            rs.messageHandler = RenderScript.RSMessageHandler()

            // Create the Allocations (in/out) with the Renderscript and the bitmap
            allocIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
            // Same type as the input, so the output matches the bitmap's size and format for
            // copyTo.
            allocOut = Allocation.createTyped(rs, allocIn.type)

            // Create an Intrinsic Blur Script using the Renderscript
            intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

            // The radius set below, 25, is the largest ScriptIntrinsicBlur accepts.
            intrinsicBlur.setInput(allocIn)
            // Set the radius of the blur
            intrinsicBlur.setRadius(25f)
            // Perform the Renderscript
            intrinsicBlur.forEach(allocOut)

            // Copy the result of the out Allocation back into the bitmap
            allocOut.copyTo(bitmap)
        } finally {
            // Runs even when a step above throws; each resource is destroyed only if it was
            // created.
            rs?.destroy()
            allocIn?.destroy()
            allocOut?.destroy()
            intrinsicBlur?.destroy()
        }
        outBitmap = bitmap
        return outBitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is a fixed string followed by the scale, so it changes with scale.
        messageDigest.update("blur transformation".toByteArray(Charsets.UTF_8))
        messageDigest.update(scale.toString().toByteArray(Charsets.UTF_8))
    }

    companion object
}
