package app.error

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import org.slf4j.LoggerFactory

object ProcessHelper {

    private val logger = LoggerFactory.getLogger(ProcessHelper::class.java)

    /**
     * Returns the name of the current process, which is usually the package name, but can
     * also have internal service names appended to it such as the ":pushservice" in
     * "com.example.app:pushservice".
     *
     * @return The name of the current process, or an empty string if it cannot be found.
     */
    private fun getProcessName2(context: Context): String {

        // From API 28 the platform returns the process name directly, so the fallbacks below run
        // only on older releases.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName()
        }

        // Try to use reflection to get internal way of finding process name.
        try {
            // Reflection failures of any kind are swallowed so the next method can still be tried.
            val activityThreadClass = Class.forName("android.app.ActivityThread", false, ProcessHelper::class.java.classLoader)
            val methodName = "currentProcessName"
            val method = activityThreadClass.getDeclaredMethod(methodName)
            method.isAccessible = true
            val name = method.invoke(null)
            if (name is String) {
                return name
            }
        } catch (ignored: Throwable) {
        }

        // Try with old method
        val pid = android.os.Process.myPid()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.let { am ->
            am.runningAppProcesses?.let { runningProcesses ->
                if (runningProcesses.isNotEmpty()) {
                    runningProcesses.forEach { processInfo ->
                        if (processInfo.pid == pid) {
                            return processInfo.processName
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Compares the package name with the process name, so a ":suffix" service process or an
     * unknown name gives false.
     */
    @JvmStatic
    fun isMainProcess(context: Context) =
            context.packageName == getProcessName2(context)
}
