// Stand-in for React Native's ReactFontManager: keeps each registered typeface under its font
// family name and style, for the renderer to look up.
package com.facebook.react.views.text

import android.graphics.Typeface

class ReactFontManager private constructor() {
    private val typefaces = java.util.concurrent.ConcurrentHashMap<Pair<String, Int>, Typeface>()

    fun setTypeface(fontFamilyName: String, style: Int, typeface: Typeface?) {
        typeface?.let { typefaces[fontFamilyName to style] = it }
    }

    fun getTypeface(fontFamilyName: String, style: Int): Typeface? = typefaces[fontFamilyName to style]

    companion object {
        private val instance = ReactFontManager()

        fun getInstance(): ReactFontManager = instance
    }
}
