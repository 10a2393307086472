package launcher

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.media3.common.MimeTypes
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.server.LocalBackend
import stubs.server.ShadowWidevineCdm
import stubs.server.*
import java.io.File
import java.util.WeakHashMap

/**
 * Starts the app as a user would (not a test: run it with the README's start command): the local backend,
 * then the manifest's application and its launcher activity under Robolectric. Prints the text on screen
 * and saves a picture of it to target/launcher/screen.png (text in target/launcher/screen.txt).
 * `-Ddeeplink=<uri>` opens that link the way the system would hand it to the activity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [ShadowWidevineCdm::class, ShadowPlayServices::class, ShadowCastContext::class,
    ShadowSessionManager::class, ShadowSession::class, ShadowCastSession::class, ShadowRemoteMediaClient::class, ShadowDisplaySurface::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework", "com.google.android.gms.common.GoogleApiAvailability"])
class Launcher {

    companion object {
        private var backend: LocalBackend? = null
        /** The system's handle on each activity [start] started, through which [openLink] pauses and resumes it. */
        private val controllers = WeakHashMap<Activity, ActivityController<out Activity>>()

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = LocalBackend().start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.close()
        }

        /** The launcher intent of the manifest, with the deep link as data when one is given. */
        fun launchIntent(deepLink: String?): Intent {
            val app = RuntimeEnvironment.getApplication()
            val intent = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no launcher activity" }
            if (deepLink != null) {
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(deepLink)
            }
            return intent
        }

        /**
         * The system's part that Robolectric leaves out: the manifest's androidx-startup provider runs its initializers
         * (the process lifecycle, which tells the application it is in the foreground), once a process. WorkManager,
         * which the application has already started on its own configuration here, is left out. Only the start
         * command does it: each test class has its own JVM (reuseForks=false), but its tests share it, where the first
         * test's application would keep the process lifecycle.
         */
        fun startProviders() {
            val app = RuntimeEnvironment.getApplication()
            val startup = AppInitializer.getInstance(app)
            if (startup.isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) return
            val meta = app.packageManager.getProviderInfo(ComponentName(app, InitializationProvider::class.java), PackageManager.GET_META_DATA).metaData
            if (WorkManager.isInitialized()) meta.remove(WorkManagerInitializer::class.java.name)
            AppInitializer::class.java.getDeclaredMethod("discoverAndInitialize", Bundle::class.java).apply { isAccessible = true }.invoke(startup, meta)
        }

        /** Starts the intent's activity, the app installed from the store as on a device (the app reads its install source). */
        fun start(intent: Intent): Activity {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().also { controllers[it.get()] = it }.get()
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }

        /**
         * Opens [deepLink] in the running app as the system does: MainActivity is single task, so the link goes to its
         * running [activity] (onNewIntent, between its pause and its resume) rather than to a new one.
         */
        fun openLink(activity: Activity, deepLink: String) {
            val controller = controllers.getValue(activity).pause()
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, launchIntent(deepLink))
            controller.resume()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * Covers the running [activity] as the system does with a window of its own (a permission request): paused while
         * [meanwhile] runs, then resumed when that window closes.
         */
        fun coverWhile(activity: Activity, meanwhile: () -> Unit) {
            val controller = controllers.getValue(activity).pause()
            meanwhile()
            controller.resume()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * The device's PCM pass-through, AAC and H.264 (Baseline up to level 3.1) decoders, as Robolectric's media codec
         * shadows stand in for them (no hardware decoders here).
         */
        fun addDeviceDecoders() {
            for ((name, mime) in listOf("OMX.google.raw.decoder" to MimeTypes.AUDIO_RAW, "OMX.google.aac.decoder" to MimeTypes.AUDIO_AAC,
                    "OMX.google.h264.decoder" to MimeTypes.VIDEO_H264)) {
                ShadowMediaCodecList.addCodec(
                    MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
                            .apply { if (mime == MimeTypes.VIDEO_H264) setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileBaseline; level = CodecProfileLevel.AVCLevel31 })) }
                            .build()
                    ).build()
                )
                ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
            }
        }

        /** The text of every shown TextView under [view], in layout order. */
        fun textsOnScreen(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { textsOnScreen(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    @Test
    fun launch() {
        addDeviceDecoders()
        startProviders()
        val activity = start(launchIntent(System.getProperty("deeplink")))
        val root = activity.window.decorView
        // The screen's data comes from the backend on background threads: it is shown once its text holds for 2 s.
        var shown = emptyList<String>()
        var since = System.currentTimeMillis()
        testing.waitFor(30_000) {
            textsOnScreen(root).let { if (it != shown) { shown = it; since = System.currentTimeMillis() } }
            shown.size > 2 && System.currentTimeMillis() - since > 2_000
        }
        val out = File("target/launcher").apply { mkdirs() }
        val text = textsOnScreen(root).joinToString("\n")
        println(text)
        File(out, "screen.txt").writeText(text + "\n")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
