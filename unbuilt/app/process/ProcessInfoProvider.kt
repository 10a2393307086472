/*
 * Builds ProcessInfo records for the app's own processes. getSameUidProcesses lists running
 * processes that share the app's uid and marks the one named like the application as default.
 * getCurrentProcess picks the entry with this process's pid. When no entry matches, it builds one
 * from the platform process name with zero importance.
 */
package app.process

import report.ProcessInfo
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessInfoProvider {

    fun createProcessInfo(processName: String, pid: Int, importance: Int): ProcessInfo {
        // Yields isDefaultProcess false, whatever the process name.
        return buildProcessInfo(processName, pid, importance)
    }

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false,
    ): ProcessInfo {
        return ProcessInfo.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setIsDefaultProcess(isDefaultProcess)
            .build()
    }

    fun getSameUidProcesses(context: Context): List<ProcessInfo> {
        val appInfo = context.applicationInfo
        val uid = appInfo.uid
        val defaultProcess = appInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing service and a null list both give an empty result.
        val processes = activityManager?.runningAppProcesses ?: emptyList()
        return processes.filterNotNull()
            .filter { it.uid == uid }
            .map { process ->
                ProcessInfo.builder()
                    .setProcessName(process.processName)
                    .setPid(process.pid)
                    .setImportance(process.importance)
                    .setIsDefaultProcess(process.processName == defaultProcess)
                    .build()
            }
    }

    fun getCurrentProcess(context: Context): ProcessInfo {
        val currentPid = Process.myPid()
        // The fallback is used when the list is empty or lacks this pid.
        return getSameUidProcesses(context)
            .firstOrNull { it.getPid() == currentPid }
            ?: buildProcessInfo(
                processName = getProcessName(),
                pid = currentPid,
            )
    }

    private fun getProcessName(): String {
        // Below API 28 no platform call is used here, so the name is empty; a null from
        // Application.getProcessName also becomes empty.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName() ?: ""
        } else {
            ""
        }
    }
}
