package tv.sync.syncdisplay

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipInputStream

/**
 * Files of the SDK's cache, the API's dates and the campaigns' zipped packages.
 */
object Utils {
    /** Writes the data, making the folders it needs. */
    fun writeFile(file: File, data: ByteArray) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { it.write(data) }
    }

    /** The file's bytes, null when it can't be read. */
    fun readFile(file: File): ByteArray? = if (file.isFile) runCatching { file.readBytes() }.getOrNull() else null

    /** An ISO 8601 date in UTC; the epoch when it can't be read. */
    fun parseDate(value: String): Date {
        for (pattern in arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            runCatching { return format.parse(value)!! }
        }
        return Date(0)
    }

    /** Unzips the archive into the folder; false when it can't (or an entry would leave the folder). */
    fun unzip(zip: File, folder: File): Boolean = runCatching {
        ZipInputStream(zip.inputStream()).use { input ->
            var entry = input.nextEntry
            while (entry != null) {
                val target = File(folder, entry.name)
                if (!target.canonicalPath.startsWith(folder.canonicalPath + File.separator) && target.canonicalPath != folder.canonicalPath) return false
                if (entry.isDirectory) target.mkdirs() else writeFile(target, input.readBytes())
                entry = input.nextEntry
            }
        }
        true
    }.getOrDefault(false)

    /** Deletes the file, or the folder with all it holds. */
    fun deleteFile(file: File) {
        file.deleteRecursively()
    }
}
