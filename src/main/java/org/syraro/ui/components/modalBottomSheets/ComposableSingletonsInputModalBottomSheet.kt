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
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsInputModalBottomSheet {
    /**
     * Empty lambda with a [ButtonGroupMenuState] receiver.
     */
    internal val emptyMenuContent1: @Composable ButtonGroupMenuState.() -> Unit =
        composableLambdaInstance(
            -1037258840,
            false,
            @Composable fun ButtonGroupMenuState.() {
            },
        ) as @Composable ButtonGroupMenuState.() -> Unit

    /**
     * Empty lambda with a [ButtonGroupMenuState] receiver.
     */
    internal val emptyMenuContent2: @Composable ButtonGroupMenuState.() -> Unit =
        composableLambdaInstance(
            485451706,
            false,
            @Composable fun ButtonGroupMenuState.() {
            },
        ) as @Composable ButtonGroupMenuState.() -> Unit

    /**
     * Empty lambda with a [ButtonGroupMenuState] receiver.
     */
    internal val emptyMenuContent3: @Composable ButtonGroupMenuState.() -> Unit =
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
    internal val inputSheetPreview: @Composable () -> Unit =
        composableLambdaInstance(
            852313496,
            false,
            @Composable {
                // remember keeps the state across recompositions; without it every recomposition
                // would rebuild it from InputModalBottomSheetState.Weight.create() and discard
                // what onValueChange wrote.
                var modalBottomSheetState by
                    remember {
                        // Starts from the Weight variant of InputModalBottomSheetState. That
                        // variant is created once per composition and replaced only through
                        // onValueChange.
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
