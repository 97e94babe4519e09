// Stand-in for React Native's ReactActivity. React Native's runtime needs Android's native
// libraries, so this base draws nothing: it keeps the launch options that its subclass hands
// the renderer.
package com.facebook.react

import android.app.Activity
import android.os.Bundle

abstract class ReactActivity : Activity() {
    /** What the renderer would hand the page as its initial properties. */
    var initialProperties: Bundle? = null
        private set

    protected abstract fun getLaunchOptions(): Bundle?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialProperties = getLaunchOptions()
    }
}
