package ui.widget

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import app.res.ExtraResourceIds
import org.slf4j.LoggerFactory

/**
 * Utilitaire pour dessiner les bitmaps dans une position centrée.
 *
 * @param res [Resources]
 * @param colorRes Référence vers la couleur, utilisée pour le fond
 */
internal class CenteredBitmapDrawable(res: Resources, colorRes: Int) : Drawable() {

    /** The centered image; setting it fits it to the current bounds and redraws. */
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            setBounds(bounds)
            invalidateSelf()
        }
    private val matrix = Matrix()
    private val paint = Paint()

    private var boundsWidth = 0
    private var boundsHeight = 0

    private val backgroundColor: Int = ResourcesCompat.getColor(res, colorRes, null)

    companion object Helper {

        private val log = LoggerFactory.getLogger(CenteredBitmapDrawable::class.java)

        // The scale is the smaller of the two ratios, so the whole bitmap fits inside width by
        // height.
        fun scaleToFit(matrix: Matrix, bitmap: Bitmap, width: Int, height: Int, offsetX: Float, offsetY: Float) {
            val sx = height * 1.0f / bitmap.height
            val sy = width * 1.0f / bitmap.width
            // Adds 0.01 to the fitting scale, e.g. 0.5 becomes 0.51, so the bitmap slightly
            // overshoots the target area.
            val s = (Math.min(sx, sy) * 100 + 1) / 100

            // Calcul de la matrice de mise à l'échelle
            matrix.setScale(s, s)
            translateCentered(matrix, bitmap, s, width, height, offsetX, offsetY)
        }

        /**
         * Applique une translation basée sur la taille cible pour afficher l'image au centre
         */
        private fun translateCentered(matrix: Matrix, bitmap: Bitmap, scale: Float, width: Int, height: Int, offsetX: Float, offsetY: Float) {
            // Centers the scaled bitmap in the target area. For example, width 100, bitmap width
            // 40 and scale 2 give dx = 10.
            val dx = (width - bitmap.width * scale) / 2f
            val dy = (height - bitmap.height * scale) / 2f
            // Callers pass negative offsets, so subtracting them moves the image further right and
            // down into the centered sub-area.
            matrix.postTranslate(dx - offsetX, dy - offsetY)
        }
    }

    /**
     * The bitmap fills only 1/ratio of the bounds. For example, a ratio of 2 gives a scale of 0.5
     * and an offset of 0.25, i.e. half-size artwork inset by a quarter on each side.
     */
    private val scale: Float = 1f / res.getInteger(ExtraResourceIds.centered_bitmap_scale_ratio)
    private val offset = (1 - scale) / 2

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {

        super.setBounds(left, top, right, bottom)

        boundsWidth = right - left
        boundsHeight = bottom - top

        // The matrix is recomputed only when a bitmap is present. Otherwise only the stored bounds
        // change.
        bitmap?.let {
            scaleToFit(matrix, it, (boundsWidth * scale).toInt(), (boundsHeight * scale).toInt(),
                    -boundsWidth * offset, -boundsHeight * offset)
            invalidateSelf()
        }
    }

    override fun setAlpha(alpha: Int) {
        // ignoré, on ne gère pas d'alpha
    }

    override fun draw(canvas: Canvas) {
        // The full background is painted before the bitmap, which is what allows getOpacity to
        // report OPAQUE.
        canvas.drawColor(backgroundColor)
        bitmap?.let { canvas.drawBitmap(it, matrix, paint) }
    }

    override fun setColorFilter(filter: ColorFilter?) {
        // NOP
    }

    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
