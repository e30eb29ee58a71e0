package o5

import android.content.Context
import android.net.Uri
import java.io.File

/** Image files in the FileProvider's cache folder. */
object FileUtils {
    /**
     * mkdirs runs each time, so the folder exists even after the cache is cleared; createTempFile
     * gives each file a fresh name.
     */
    fun createImageFile(context: Context): File =
        File.createTempFile("image", ".jpg", File(context.cacheDir, "images").apply { mkdirs() })

    /** A copy of what [uri] holds; null when it can't be read. */
    fun copyFromUri(context: Context, uri: Uri): File? = runCatching {
        // A null stream throws here and, like any read failure, becomes null.
        context.contentResolver.openInputStream(uri)!!.use { input ->
            createImageFile(context).also { file -> file.outputStream().use { input.copyTo(it) } }
        }
    }.getOrNull()
}
