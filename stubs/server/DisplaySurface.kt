/*
 * Stand-in for the device's display (a part of the device, which can't be had here): a Robolectric shadow of
 * android.view.SurfaceView whose holder has a surface, as a SurfaceView on screen has on a device, so that a player's
 * video decoder renders its frames there (Robolectric's own holder has none, and a player then drops every frame). The
 * surface is an image reader's, valid under native graphics (a player takes no surface that isn't), and shows nothing.
 * The launcher's configuration has it, as the device has its display.
 */
package stubs.server

import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.ImageReader
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

@Implements(SurfaceView::class)
class ShadowDisplaySurface : ShadowSurfaceView() {

    private val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
        private val surface = ImageReader.newInstance(1280, 720, PixelFormat.RGBA_8888, 2).surface
        override fun getSurface() = surface
        // The frame is fixed at 1280x720 whatever the view's measured size, unlike a real
        // SurfaceView, whose frame follows its surface.
        override fun getSurfaceFrame() = Rect(0, 0, 1280, 720)
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = holder
}
