/*
 * Holds a launchable shortcut's package, name, URI and icon. The constructor stores the icon
 * Bitmap as a base64 PNG string. getIcon decodes that string on every call and returns a new
 * Bitmap, or null when no icon was given.
 */
package app.calmevia.com.sensepad.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.Serializable

class LaunchShortcutInfo(
    val packageName: String,
    val name: String,
    val uri: String,

    icon: Bitmap?
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1

        private const val COMPRESSION_QUALITY = 100

        internal fun getStringFromBitmap(bitmap: Bitmap?): String? {
            if (bitmap == null) return null

            val outputStream = ByteArrayOutputStream()
            // PNG is lossless, so Bitmap.compress ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESSION_QUALITY, outputStream)
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
        }

        internal fun getBitmapFromString(bitmapString: String?): Bitmap? {
            if (bitmapString.isNullOrEmpty()) return null

            val bitmap = Base64.decode(bitmapString, Base64.DEFAULT)
            // decodeByteArray returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(bitmap, 0, bitmap.size)
        }
    }

    // The icon is kept as a base64 PNG string so that it can be serialized.
    private var icon: String? = getStringFromBitmap(icon)

    fun getIcon(): Bitmap? = getBitmapFromString(icon)
}
