/*
 * Registers fonts with React Native's font manager by matching a list of requested fonts against
 * bundled font resources, a persisted cache and downloaded files. setTypeFaceForReact stores the
 * context and loads bundled fonts through reflected resource fields. Requested fonts with a
 * matching bundled name are registered at once, and the rest go to compareWithLocal.
 * compareWithLocal checks them against the Paper "LOCAL_FONTS" list and either loads an existing
 * file from the external "ZenvaBexFonts" directory or queues it for downloadFonts. Downloads run
 * asynchronously and register each font in their completion callback.
 */
package zenvabex.core.react

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.facebook.react.views.text.ReactFontManager
import com.github.kittinunf.fuel.Fuel
import zenvabex.core.helper.LogHelper
import zenvabex.core.models.CustomFont
import zenvabex.core.models.MultipleDynamicFont
import io.paperdb.Paper
import java.io.File
import java.io.IOException
import java.lang.reflect.Field

object MultipleCustomFontHelper {

    private val clearFontsFromClient = ArrayList<CustomFont>()
    private val clearFontsFromServerSide = ArrayList<CustomFont>()
    /**
     * These object-level lists are not cleared in this code, so entries accumulate across repeated
     * calls.
     */
    private val typeFaces = ArrayList<MultipleDynamicFont>()
    /**
     * Set by setTypeFaceForReact; the download and cache paths read it to locate the font
     * directory.
     */
    var context: Context? = null
    val fpnt = "https://www.1001fonts.com/download/font/alex-brush.regular.ttf"

    fun setTypeFaceForReact(context: Context, fontFields: Array<Field>, fonts: ArrayList<CustomFont>) {
        MultipleCustomFontHelper.context = context

        controlLocalFonts(
            fonts,
            retrieveFontNames(fontFields, context)
        )
    }

    private fun retrieveFontNames(fontFields: Array<Field>, context: Context): ArrayList<MultipleDynamicFont> {
        try {
            for (field in fontFields) {
                try {
                    LogHelper.logDebug("TAG", field.name)
                    // getInt(null) reads a static field's value as a font resource id; a failing
                    // field is skipped without stopping the loop.
                    val font = ResourcesCompat.getFont(context, field.getInt(null))
                    typeFaces.add(MultipleDynamicFont(font, field.name))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return typeFaces
    }

    private fun controlLocalFonts(fonts: ArrayList<CustomFont>, typeFaces: ArrayList<MultipleDynamicFont>) {

        for (font in fonts) {

            clearFontsFromServerSide.add(font)

            for (typeFace in typeFaces) {
                // Names must match exactly, and the break means only the first matching bundled
                // font is used.
                if (font.name == typeFace.typeName) {
                    clearFontsFromClient.add(font)
                    // getFont can return null; the font then still counts as bundled but is not
                    // registered.
                    typeFace.typeFace?.let {
                        setFontToReact(
                            typeFace.typeName,
                            it.style,
                            typeFace.typeFace
                        )
                    }
                    break
                }
            }
        }

        clearFontsFromServerSide.removeAll(clearFontsFromClient)
        compareWithLocal(clearFontsFromServerSide)
    }

    private fun downloadFonts(fonts: ArrayList<CustomFont>) {

        val path = context?.getExternalFilesDir("ZenvaBexFonts")

        for (font in fonts) {
            // A name that escapes the font directory, such as "../x", is rejected rather than
            // downloaded.
            val fontFile = resolveFontFile(path, font.name)
            if (fontFile == null) {
                LogHelper.logError("FontException", "Invalid font name")
                continue
            }
            // The download is asynchronous, so registration happens later in the response
            // callback. The result is not inspected, so a failed download shows up as a
            // createFromFile exception, which is logged.
            Fuel.download(font.url)
                .fileDestination { response, destinationPath -> fontFile }
                .progress { readBytes, totalBytes -> }
                .response { result ->
                    try {
                        val tf: Typeface = Typeface.createFromFile(fontFile)
                        setFontToReact(font.name,tf.style,tf)
                    } catch (e: Exception) {
                        LogHelper.logError("FontException", "Font file not found")
                    }
                }
        }

    }

    private fun compareWithLocal(customFont: ArrayList<CustomFont>) {
        val addedFonts =
            Paper.book().read<ArrayList<CustomFont>>("LOCAL_FONTS")
        val needToUpdateFontList = ArrayList<CustomFont>()

        // With no cache, every remaining requested font is downloaded.
        if (addedFonts == null || addedFonts.isEmpty()) {
            downloadFonts(customFont)
        } else {
            for (font in addedFonts) {
                var isContain = false
                for (f in customFont) {

                    if (font.name == f.name) {
                        // A newer server version is downloaded again from the server's url
                        if (font.updatedAt < f.updatedAt) {
                            needToUpdateFontList.add(f)
                            isContain = true
                            continue
                        }

                        // If the stored file is missing or unreadable, the font is queued for
                        // download instead.
                        try {
                            val path = context?.getExternalFilesDir("ZenvaBexFonts")
                            val fontFile = resolveFontFile(path, f.name)
                                ?: throw IOException("Invalid font name")
                            val tf = Typeface.createFromFile(fontFile)
                            setFontToReact(f.name,tf.style,tf)
                        } catch (e: Exception) {
                            needToUpdateFontList.add(f)

                        }
                        isContain = true
                    }
                }

                // A cached font with no current match is queued for download.
                if (!isContain) {
                    needToUpdateFontList.add(font)
                }
            }
            // Server fonts that are not cached yet are downloaded too.
            customFont.filterTo(needToUpdateFontList) { f -> addedFonts.none { it.name == f.name } }

            downloadFonts(needToUpdateFontList)
        }

        // The cache is overwritten with the requested list before the downloads finish.
        Paper.book().write("LOCAL_FONTS", customFont)
    }

    /**
     * Both paths are made canonical so that "." and ".." segments cannot point outside the font
     * directory. For example, "roboto" resolves to base/roboto.ttf.
     */
    private fun resolveFontFile(path: File?, name: String): File? {
        return try {
            val file = File(path, "$name.ttf")
            val base = (path ?: File("")).canonicalFile
            val resolved = file.canonicalFile
            // The inequality rejects a name that collapses to the directory itself.
            if (resolved != base && resolved.startsWith(base)) file else null
        } catch (e: IOException) {
            null
        }
    }

    internal fun setFontToReact(fontName: String, style: Int, typeface: Typeface?) {
        // Registers the typeface under fontName with style value 0 in the shared ReactFontManager.
        ReactFontManager.getInstance().setTypeface(fontName, 0, typeface)
    }

}
