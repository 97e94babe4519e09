/*
 * Pairs an optional Android Typeface with an optional type name string.
 */
package zenvabex.core.models

import android.graphics.Typeface

data class MultipleDynamicFont(
    val typeFace: Typeface?,
    val typeName: String?,
)
