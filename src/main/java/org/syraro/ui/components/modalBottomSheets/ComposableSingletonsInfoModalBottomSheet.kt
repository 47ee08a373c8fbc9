package org.syraro.ui.components.modalBottomSheets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import org.syraro.enums.InfoMode

/**
 * Composable lambda singletons used by [InfoModalBottomSheet].
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsInfoModalBottomSheet {
    /**
     * Lambda for the "Info" sheet preview with [InfoMode.KEEP_ANDROID_OPEN] mode.
     * Returns [InfoModalBottomSheet] composable.
     */
    internal val keepAndroidOpenPreview: @Composable () -> Unit =
        composableLambdaInstance(
            -808407238,
            false,
            @Composable {
                // Preview in KEEP_ANDROID_OPEN mode with singleOption set to true. The empty
                // onDismissRequest means closing the sheet does nothing here.
                InfoModalBottomSheet(
                    infoMode = InfoMode.KEEP_ANDROID_OPEN,
                    singleOption = true,
                    onDismissRequest = {
                    },
                )
            },
        ) as @Composable () -> Unit
}
