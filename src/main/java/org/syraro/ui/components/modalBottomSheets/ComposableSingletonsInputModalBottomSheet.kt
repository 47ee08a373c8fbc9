package org.syraro.ui.components.modalBottomSheets

import androidx.compose.material3.ButtonGroupMenuState
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import org.syraro.ui.models.InputModalBottomSheetState

/**
 * Composable lambda singletons used by [InputModalBottomSheet].
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Suppress("ktlint:standard:class-naming", "ClassName", "UNCHECKED_CAST")
object `ComposableSingletons$InputModalBottomSheetKt` {
    /**
     * Empty lambda with a [ButtonGroupMenuState] receiver.
     */
    internal val `lambda$_1037258840`: @Composable ButtonGroupMenuState.() -> Unit =
        composableLambdaInstance(
            -1037258840,
            false,
            @Composable fun ButtonGroupMenuState.() {
            },
        ) as @Composable ButtonGroupMenuState.() -> Unit

    /**
     * Empty lambda with a [ButtonGroupMenuState] receiver.
     */
    internal val `lambda$485451706`: @Composable ButtonGroupMenuState.() -> Unit =
        composableLambdaInstance(
            485451706,
            false,
            @Composable fun ButtonGroupMenuState.() {
            },
        ) as @Composable ButtonGroupMenuState.() -> Unit

    /**
     * Empty lambda with a [ButtonGroupMenuState] receiver.
     */
    internal val `lambda$2100598371`: @Composable ButtonGroupMenuState.() -> Unit =
        composableLambdaInstance(
            2100598371,
            false,
            @Composable fun ButtonGroupMenuState.() {
            },
        ) as @Composable ButtonGroupMenuState.() -> Unit

    /**
     * Lambda for the "Input" sheet preview.
     * Returns [InputModalBottomSheet] composable.
     */
    internal val `lambda$852313496`: @Composable () -> Unit =
        composableLambdaInstance(
            852313496,
            false,
            @Composable {
                // remember keeps the state across recompositions; without it every recomposition
                // would rebuild it from InputModalBottomSheetState.Weight.create() and discard
                // what onStateChange wrote.
                var modalBottomSheetState by
                    remember {
                        // Starts from the Weight variant of InputModalBottomSheetState. That
                        // variant is created once per composition and replaced only through
                        // onStateChange.
                        mutableStateOf<InputModalBottomSheetState>(InputModalBottomSheetState.Weight.create())
                    }
                // The sheet does not change its own state. It reports each new state through
                // onValueChange, and the preview writes it back so the next recomposition passes
                // the updated value in.
                InputModalBottomSheet(
                    onDismiss = {
                    },
                    state = modalBottomSheetState,
                    onValueChange = { newState ->
                        modalBottomSheetState = newState
                    },
                    dismissAutomatically = false,
                )
            },
        ) as @Composable () -> Unit
}
