@file:JvmName("ZenvaBexKt")

package zenvabex.core

import android.app.Activity
import android.app.ActivityManager
import android.content.Context.ACTIVITY_SERVICE

/**
 * Maps screen density to a bucket name by upper bounds, each bound being the bucket's own density,
 * e.g. density 2.0 gives "xhdpi".
 */
internal fun getDpi(activity: Activity): String {
    val density: Double = activity.resources.displayMetrics.density.toDouble()
    return when {
        density <= 0.75 -> { // 120
            "ldpi"
        }

        density <= 1.0 -> { // 160
            "mdpi"
        }

        density <= 1.5 -> { // 240
            "hdpi"
        }

        density <= 2.0 -> { // 320
            "xhdpi"
        }

        density <= 3.0 -> { // 480
            "xxhdpi"
        }

        else -> "xxxhdpi" // 640
    }
}

internal fun getHighPerformingDevice(activity: Activity): Boolean {
    val activityManager = activity.getSystemService(ACTIVITY_SERVICE) as ActivityManager
    return activityManager.run {
        // High performing requires all three: not low-RAM, at least 4 cores, and a memory class of
        // at least 128 MB.
        !isLowRamDevice && Runtime.getRuntime().availableProcessors() >= 4 && memoryClass >= 128
    }
}
