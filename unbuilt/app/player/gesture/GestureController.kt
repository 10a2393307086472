package app.player.gesture

import android.content.Context
import android.view.MotionEvent
import app.media.DisplayHelper
import app.res.DimenResIds
import org.slf4j.LoggerFactory
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Contrôleur gestuel pour le player vidéo.
 *
 * Orchestre les interactions tactiles (volume, luminosité, swipes).
 */
class GestureController(
    private val context: Context,

    /**
     * Listener callback pour notifier les changements.
     */
    private val listener: GestureListener
) {

    /**
     * État de la gesture en cours.
     */
    enum class GestureMode {
        NONE, ABSOLUTE, VOLUME, BRIGHTNESS, HORIZONTAL_SWIPE
    }

    /**
     * Marge des zones de bord de l'écran.
     */
    private val edgeThreshold: Float = context.resources.getDimension(DimenResIds.gestureEdgeMargin)

    /**
     * État au début de la gesture.
     */
    private var startX: Float = 0f
    private var startY: Float = 0f
    private var startVolume: Int = 0
    private var startBrightness: Float = 0f
    private var mode: GestureMode = GestureMode.NONE
    private var lastEvent: MotionEvent? = null

    /**
     * Vérifie si l'event est dans une zone de bord de l'écran.
     *
     * @param event MotionEvent à vérifier.
     * @return true si l'event est dans une zone de bord.
     */
    private fun isInEdgeZone(event: MotionEvent): Boolean {
        val x = event.rawX
        val y = event.rawY
        val displayMetrics = DisplayHelper.getDisplayMetrics(context)
        val width = displayMetrics.widthPixels.toFloat()

        // Coordinates are raw screen pixels; the left edge is never an edge zone, so a gesture
        // starting at the far left is still handled.
        return x > width - edgeThreshold ||            // Bord droit
        y < edgeThreshold ||                            // Bord haut
        y > displayMetrics.heightPixels - edgeThreshold // Bord bas
    }

    /**
     * Mémorise la position, le volume et la luminosité de départ.
     */
    private fun onActionDown(event: MotionEvent) {
        startX = event.x
        startY = event.y
        startVolume = listener.getVolume()
        startBrightness = listener.getBrightness()
        // A negative brightness is treated as the midpoint 0.5, so the first drag does not start
        // from a negative base.
        if (startBrightness < 0f) startBrightness = 0.5f
        // ABSOLUTE is kept across touches: only a DOWN outside that mode resets to NONE, and the
        // mode is picked again on the next move.
        if (mode == GestureMode.ABSOLUTE) {
            listener.onAbsoluteStart(startX.roundToInt(), startY.roundToInt())
        } else {
            setMode(GestureMode.NONE)
        }
    }

    /**
     * Applique le déplacement selon le mode courant, ou choisit un mode si aucun n'est actif.
     * @return false si le déplacement n'a pas dépassé le seuil de swipe.
     */
    private fun onActionMove(event: MotionEvent): Boolean {
        val layoutWidth = listener.getWidth()
        val layoutHeight = listener.getHeight()
        val distanceX = event.x - startX
        val distanceY = event.y - startY

        val length = sqrt(distanceX * distanceX + distanceY * distanceY)

        when (mode) {
            GestureMode.NONE -> {
                // The threshold is 20dp; at density 3.0 that is 60px, so smaller movements are not
                // a swipe and a later UP counts as a tap.
                if (length > thresholdPx(context)) {
                    // A diagonal move with equal X and Y distance picks vertical control, not a
                    // horizontal swipe.
                    if (abs(distanceY) < abs(distanceX)) {
                        setMode(GestureMode.HORIZONTAL_SWIPE)
                    } else if (startX <= listener.getWidth() / 2f) {
                        setMode(GestureMode.BRIGHTNESS)
                    } else {
                        setMode(GestureMode.VOLUME)
                    }
                } else {
                    // Returning false here is what lets onActionUp report a tap.
                    return false
                }
            }

            GestureMode.ABSOLUTE -> {
                listener.onAbsoluteDrag(
                    x = event.x.roundToInt(),
                    w = layoutWidth,
                    y = event.y.roundToInt(),
                    h = layoutHeight
                )
                // The drag is reported on every move, but a short move still returns false, so UP
                // in ABSOLUTE mode can also produce a tap.
                if (length <= thresholdPx(context)) {
                    return false
                }
            }

            GestureMode.VOLUME -> {
                // Moving up makes distanceY negative, so the sign flip raises volume. Example:
                // height 1000, max 15, drag up 200px gives +3 from the start volume, clamped to
                // 0..max.
                val relativeValue = -(distanceY * listener.getMaxVolume() / layoutHeight)
                val newVolume = max(0, min(listener.getMaxVolume(), startVolume + relativeValue.toInt()))
                listener.onVolumeChanged(newVolume)
            }

            GestureMode.BRIGHTNESS -> {
                // Same scaling as volume but kept as a Float; the result is clamped to
                // 0..getMaxBrightness().
                val relativeValue = -(distanceY * listener.getMaxBrightness() / layoutHeight)
                val maxBrightness = listener.getMaxBrightness()
                val newValue = max(0.0f, min(maxBrightness, startBrightness + relativeValue))
                listener.setBrightness(newValue)
            }

            GestureMode.HORIZONTAL_SWIPE -> {
                // A swipe callback fires on every move while in this mode, not once per gesture.
                if (distanceX > 0f) {
                    listener.onSwipeRight()
                } else {
                    listener.onSwipeLeft()
                }
            }
        }
        return true
    }

    /**
     * Produit un swipe ou un tap.
     */
    private fun onActionUp(event: MotionEvent) {
        // The UP position is applied as a final move first, so its return value decides between
        // tap and gesture.
        val moved = onActionMove(event)
        val endX = event.x
        val endY = event.y
        if (mode == GestureMode.ABSOLUTE) {
            listener.onAbsoluteSwipeEnd(startX.roundToInt(), startY.roundToInt(), endX.roundToInt(), endY.roundToInt())
        } else {
            setMode(GestureMode.NONE)
        }
        if (!moved) {
            listener.onTap()
        }
    }

    /**
     * Change le mode et notifie le listener.
     */
    private fun setMode(newMode: GestureMode) {
        val prevMode = mode
        // Repeated calls with the same mode do not notify the listener.
        if (newMode == prevMode) return
        listener.onModeChanged(prevMode, newMode)
        mode = newMode
    }

    /**
     * Transmet l'event à l'action courante.
     * Dans une zone de bord, seul un ACTION_UP est traité, en rejouant le dernier event.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        val sourceEvent = if (isInEdgeZone(event)) {
            // Inside an edge zone, DOWN and MOVE are dropped. An UP there replays the last move
            // made outside the zone, so the gesture still ends. With no such move, the UP is
            // ignored too.
            if (lastEvent == null || event.actionMasked != MotionEvent.ACTION_UP) return false
            lastEvent!!
        } else {
            event
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Clearing the last move on DOWN keeps an edge UP from replaying a move from an
                // earlier gesture.
                lastEvent?.recycle()
                lastEvent = null
                onActionDown(sourceEvent)
            }
            MotionEvent.ACTION_MOVE -> {
                onActionMove(sourceEvent)
                // A copy of the event is kept for a later replay.
                lastEvent?.recycle()
                lastEvent = MotionEvent.obtain(sourceEvent)
            }
            MotionEvent.ACTION_UP -> onActionUp(sourceEvent)
        }
        return true
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(GestureController::class.java)

        /**
         * Minimum swipe distance in px (20dp).
         */
        private fun thresholdPx(context: Context): Int {
            return (context.resources.displayMetrics.density * 20.0f).toInt()
        }
    }

    /**
     * Callbacks du contrôleur gestuel.
     */
    interface GestureListener {
        fun getVolume(): Int
        fun getMaxVolume(): Int
        fun getBrightness(): Float
        fun setBrightness(brightness: Float)
        fun getMaxBrightness(): Float
        fun getWidth(): Int
        fun getHeight(): Int
        fun onModeChanged(oldMode: GestureMode, newMode: GestureMode)
        fun onVolumeChanged(volume: Int)
        fun onTap()
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onAbsoluteStart(x: Int, y: Int)
        fun onAbsoluteDrag(x: Int, w: Int, y: Int, h: Int)
        fun onAbsoluteSwipeEnd(startX: Int, startY: Int, x: Int, y: Int)
    }
}
