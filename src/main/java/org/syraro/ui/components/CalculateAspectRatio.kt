/*
 * Computes an image's width-to-height ratio by decoding only its bounds, so no bitmap is
 * allocated, and caches the result with remember keyed by drawable id or asset path.
 */
package org.syraro.ui.components

import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources

@Composable
fun rememberDrawableAspectRatio(@DrawableRes id: Int): Float {
    val resources = LocalResources.current
    return remember(id) {
        val options =
            BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
        BitmapFactory.decodeResource(resources, id, options)
        // A height of zero or less, as for undecodable data, yields 1f instead of dividing;
        // 400x200 gives 2f.
        if (options.outHeight > 0) options.outWidth.toFloat() / options.outHeight.toFloat() else 1f
    }
}

@Composable
fun rememberAssetAspectRatio(
    assetPath: String?,
    defaultRatio: Float,
): Float {
    val context = LocalContext.current

    // A null path returns defaultRatio before remember runs, so nothing is cached.
    if (assetPath == null) return defaultRatio

    return remember(assetPath) {
        // A failure opening or reading the asset falls back to defaultRatio.
        runCatching {
            context.assets.open(assetPath).use { inputStream ->
                val options =
                    BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                BitmapFactory.decodeStream(inputStream, null, options)
                if (options.outHeight > 0) {
                    options.outWidth.toFloat() / options.outHeight.toFloat()
                } else {
                    1f
                }
            }
        }.getOrDefault(defaultRatio)
    }
}
