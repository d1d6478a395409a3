package telriren.utils

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/** The image as PNG bytes. */
fun ImageBitmap.toByteArray(): ByteArray =
    Image.makeFromBitmap(asSkiaBitmap()).encodeToData(EncodedImageFormat.PNG)!!.bytes

/** The image a link names: a base64 data URL or a local file; null for any other link. */
@OptIn(ExperimentalEncodingApi::class)
fun loadImage(link: String): ImageBitmap? = runCatching {
    // Everything after the first comma is decoded as base64. Any other link has a leading "file:"
    // dropped and is read as a path. Bad base64, a missing file or undecodable bytes all end in
    // null.
    val bytes = if (link.startsWith("data:")) Base64.decode(link.substringAfter(",")) else java.io.File(link.removePrefix("file:")).readBytes()
    Image.makeFromEncoded(bytes).toComposeImageBitmap()
}.getOrNull()
