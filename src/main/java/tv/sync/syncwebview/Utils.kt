package tv.sync.syncwebview

import java.io.InputStream
import kotlin.math.roundToInt

/**
 * The pages' content and their sizes in dp and pixels.
 */
object Utils {
    /** The stream's text (UTF-8), null when it can't be read. */
    fun getContentFromInputStream(input: InputStream): String? = runCatching { input.use { it.readBytes().toString(Charsets.UTF_8) } }.getOrNull()

    fun dpToPx(dp: Int?, density: Float?): Int? = if (dp == null || density == null) null else (dp * density).roundToInt()

    fun pxToDp(px: Int, density: Float?): Int = if (density == null || density == 0f) px else (px / density).roundToInt()
}
