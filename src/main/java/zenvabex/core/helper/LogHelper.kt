/*
 * Forwards debug and error messages, with their tags, to Android's Log.
 */
package zenvabex.core.helper

import android.util.Log

internal object LogHelper {
    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }
}
