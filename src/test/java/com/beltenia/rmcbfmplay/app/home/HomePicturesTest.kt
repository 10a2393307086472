/*
 * Checks that the pictures of home's header and of the thematics rail's tiles are fetched and
 * drawn. The test waits until the backend has received the three square-picture GETs. It then
 * renders the whole window into a bitmap and samples a pixel near the header's left edge, which
 * must be brighter than near-black. NATIVE graphics mode makes Canvas drawing produce real pixels,
 * which the sampling depends on.
 */
package com.beltenia.rmcbfmplay.app.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import launcher.Launcher
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import res.R
import testing.BackendRule
import testing.waitFor

/** Home's header shows its highlighted content's (square) picture, and the thematics rail its tiles' square pictures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class HomePicturesTest {

    /**
     * A per-test backend, so the received list holds only this launch's requests.
     */
    @get:Rule val backend = BackendRule()

    @Test(timeout = 60_000)
    fun theHeaderAndTheThematicsShowTheirPictures() {
        val activity = Launcher.start(Launcher.launchIntent(null))
        val pictures = listOf("doc-alaska_1_1", "theme-docs_1_1", "theme-sport_1_1")
        // The requests received are checked under a lock on the received list, as the other tests
        // do. A prefix match on the path means any query after ".png" still counts.
        assertTrue("${backend.received}", waitFor(20_000) {
            pictures.all { p -> synchronized(backend.received) { backend.received.any { it.startsWith("GET /images/$p.png") } } } })
        // on screen, the header's left edge is the picture's colour, not the preview player's black shutter
        val root = activity.window.decorView
        val header = activity.findViewById<View>(R.id.animation_highlight_image)!!
        fun headerEdge(): Int {
            // A new bitmap of the whole decor view is drawn on every call, so each poll sees the
            // current frame.
            val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
            val at = IntArray(2).also { header.getLocationInWindow(it) }
            // Samples 8 px right of the header's left edge, a third of its height down, in window
            // coordinates.
            return screen.getPixel(at[0] + 8, at[1] + header.height / 3)
        }
        // Pure black sums to 0. A grey such as (60, 60, 60) sums to 180 and passes, while (40, 40,
        // 40) sums to 120 and keeps the wait polling.
        assertTrue(Integer.toHexString(headerEdge()), waitFor { headerEdge().let { Color.red(it) + Color.green(it) + Color.blue(it) > 150 } })
    }
}
