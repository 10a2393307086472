/*
 * Stand-in for the device's display (a part of the device, which can't be had here): a Robolectric shadow of
 * android.view.SurfaceView whose holder has a surface, as a SurfaceView on screen has on a device, so that a player's
 * video decoder renders its frames there (Robolectric's own holder has none, and a player then drops every frame). The
 * surface shows nothing. The tests that need a stream's frames rendered opt in with
 * @Config(shadows = [ShadowDisplaySurface::class]).
 */
package stubs.server

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

@Implements(SurfaceView::class)
class ShadowDisplaySurface : ShadowSurfaceView() {

    private val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
        private val surface = Surface(SurfaceTexture(0))
        override fun getSurface() = surface
        override fun getSurfaceFrame() = Rect(0, 0, 1280, 720)
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = holder
}
