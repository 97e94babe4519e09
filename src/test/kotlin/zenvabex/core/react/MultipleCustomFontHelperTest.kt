package zenvabex.core.react

import com.facebook.react.views.text.ReactFontManager
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import zenvabex.core.EventRecorder
import zenvabex.core.SdkTest
import zenvabex.core.backend
import zenvabex.core.initialize
import zenvabex.core.waitFor
import zenvabex.core.models.CustomFont
import java.io.File

// Robolectric's default graphics mode never reads a font file.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultipleCustomFontHelperTest : SdkTest() {
    private val fonts = ReactFontManager.getInstance()

    /**
     * The back end is shared within the sandbox, so this counts every font request of the test.
     */
    private fun downloads() = backend.requests.count { it.startsWith("/fonts/") }

    /** Initialises the SDK as a new process of the app does, with the helper's lists empty. */
    private fun startApp(apiKey: String) {
        // The helper's lists are cleared by reflection, so each start sees them as a new process
        // would.
        for (list in listOf("clearFontsFromClient", "clearFontsFromServerSide", "typeFaces")) {
            val field = MultipleCustomFontHelper::class.java.getDeclaredField(list).apply { isAccessible = true }
            (field.get(MultipleCustomFontHelper) as MutableList<*>).clear()
        }
        // The recorder is its own and closed straight away; the test's recorder still holds an
        // earlier ZenvaBex_READY, which would end the wait at once.
        EventRecorder().use { initialize(activity, it, apiKey) }
    }

    @Test
    fun serverFontsAreCachedAndRegisteredWithReactNative() {
        val folder = activity.getExternalFilesDir("ZenvaBexFonts")!!

        startApp("app-key-fonts")
        waitFor("the downloaded font") { fonts.getTypeface("Brand", 0) != null }
        assertTrue(File(folder, "Brand.ttf").isFile)
        assertEquals(1, downloads())
        val serverFonts = listOf(
            CustomFont("Brand", "${backend.url}/fonts/DejaVuSans.ttf", 1),
            CustomFont("../x", "${backend.url}/fonts/DejaVuSerif.ttf", 1)
        )
        assertEquals(serverFonts, Paper.book().read<List<CustomFont>>("LOCAL_FONTS"))

        // The same updatedAt: registered again from the file, with no download.
        val downloaded = fonts.getTypeface("Brand", 0)
        startApp("app-key-fonts")
        // The value is non-null only when a new typeface object has been registered, so a leftover
        // from the first start does not pass.
        assertNotNull(fonts.getTypeface("Brand", 0).takeIf { it !== downloaded })
        assertEquals(1, downloads())

        // A newer updatedAt: downloaded again from the server's url; a font new to the cache too.
        val cached = fonts.getTypeface("Brand", 0)
        startApp("app-key-fonts-updated")
        waitFor("the updated font") { fonts.getTypeface("Brand", 0) !== cached }
        waitFor("the new font") { fonts.getTypeface("Extra", 0) != null }
        assertTrue("/fonts/DejaVuSansMono.ttf" in backend.requests)
        // The three downloads are the first Brand, the updated Brand and the new Extra.
        assertEquals(3, downloads())

        // A name that would leave the folder is never fetched nor written.
        assertFalse(backend.requests.any { it.endsWith("DejaVuSerif.ttf") })
        assertFalse(File(folder.parentFile, "x.ttf").exists())
    }
}
