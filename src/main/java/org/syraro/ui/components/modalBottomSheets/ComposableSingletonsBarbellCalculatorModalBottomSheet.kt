package org.syraro.ui.components.modalBottomSheets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import org.syraro.R
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.models.Weight
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.theme.SyraRoTheme

/**
 * Composable lambda singletons used by [BarbellCalculatorModalBottomSheet].
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsBarbellCalculatorModalBottomSheet {
    /**
     * Lambda for the "Barbell Calculator" [Text] item.
     */
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    internal val titleItem: @Composable LazyItemScope.() -> Unit =
        lambdaSingleton(
            1198392250,
            false,
            @Composable fun LazyItemScope.() {
                // stringResource and MaterialTheme need an active composition, so both are read
                // inside this lambda rather than stored ahead of time.
                val title = stringResource(R.string.barbell_calculator)
                // headlineLargeEmphasized is part of the expressive API, which is why this
                // property opts in to ExperimentalMaterial3ExpressiveApi.
                // The title is centered in its list item and uses the emphasized large headline
                // style.
                Text(
                    text = title,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineLargeEmphasized,
                )
            },
        )

    /**
     * Lambda for the "Plates per Side" [HeadlineText] item.
     */
    internal val platesPerSideItem: @Composable LazyItemScope.() -> Unit =
        lambdaSingleton(
            1410492290,
            false,
            @Composable fun LazyItemScope.() {
                // Section heading above the per-side plate list. Its style comes from
                // HeadlineText.
                HeadlineText(
                    text = stringResource(R.string.plates_per_side),
                )
            },
        )

    /**
     * Lambda for the 24 dp [Spacer] item.
     */
    internal val spacerItem: @Composable LazyItemScope.() -> Unit =
        lambdaSingleton(
            773613279,
            false,
            @Composable fun LazyItemScope.() {
                // Fixed 24 dp gap between list items.
                Spacer(modifier = Modifier.height(24.dp))
            },
        )

    /**
     * Lambda for the "Barbell Calculator" sheet preview with a weight of 100.
     * Returns [BarbellCalculatorModalBottomSheet] composable.
     */
    internal val weight100Sheet: @Composable () -> Unit =
        composableLambdaInstance(
            -1410970553,
            false,
            @Composable {
                // Preview with a weight of 100, a null sheet state and empty callbacks, so
                // dismissing or returning a result has no effect here.
                BarbellCalculatorModalBottomSheet(
                    weight = Weight.auto(100.0),
                    modalBottomSheetSheetState = null,
                    onDismiss = {
                    },
                    onResult = {
                    },
                )
            },
        ) as @Composable () -> Unit

    /**
     * Lambda for the "Barbell Calculator" sheet preview wrapped in [SyraRoTheme].
     */
    internal val weight100Preview: @Composable () -> Unit =
        composableLambdaInstance(
            1346135716,
            false,
            @Composable {
                // The dark theme with dynamicColor off makes the preview's colors independent of
                // device dynamic color. The content is the weight-100 sheet defined above.
                SyraRoTheme(
                    dynamicColor = false,
                    themeMode = ThemeMode.DARK,
                    content = weight100Sheet,
                )
            },
        ) as @Composable () -> Unit

    /**
     * Lambda for the "Barbell Calculator" sheet preview with a weight of 225.
     * Returns [BarbellCalculatorModalBottomSheet] composable.
     */
    internal val weight225Sheet: @Composable () -> Unit =
        composableLambdaInstance(
            192170332,
            false,
            @Composable {
                // Same preview as the weight-100 one, but with 225, to show a heavier load. The
                // callbacks are also empty.
                BarbellCalculatorModalBottomSheet(
                    weight = Weight.auto(225.0),
                    modalBottomSheetSheetState = null,
                    onDismiss = {
                    },
                    onResult = {
                    },
                )
            },
        ) as @Composable () -> Unit

    /**
     * Lambda for the "Barbell Calculator" sheet preview wrapped in [SyraRoTheme].
     */
    internal val weight225Preview: @Composable () -> Unit =
        composableLambdaInstance(
            -223526791,
            false,
            @Composable {
                // Wraps the weight-225 sheet in the same fixed dark theme, so all three previews
                // differ only in weight.
                SyraRoTheme(
                    dynamicColor = false,
                    themeMode = ThemeMode.DARK,
                    content = weight225Sheet,
                )
            },
        ) as @Composable () -> Unit

    /**
     * Lambda for the "Barbell Calculator" sheet preview with a weight of 15.
     * Returns [BarbellCalculatorModalBottomSheet] composable.
     */
    internal val weight15Sheet: @Composable () -> Unit =
        composableLambdaInstance(
            1335942665,
            false,
            @Composable {
                // Same preview with 15, the smallest weight of the three. The null sheet state and
                // empty callbacks match the others.
                BarbellCalculatorModalBottomSheet(
                    weight = Weight.auto(15.0),
                    modalBottomSheetSheetState = null,
                    onDismiss = {
                    },
                    onResult = {
                    },
                )
            },
        ) as @Composable () -> Unit

    /**
     * Lambda for the "Barbell Calculator" sheet preview wrapped in [SyraRoTheme].
     */
    internal val weight15Preview: @Composable () -> Unit =
        composableLambdaInstance(
            -201918362,
            false,
            @Composable {
                // Wraps the weight-15 sheet in the same fixed dark theme as the other two
                // previews.
                SyraRoTheme(
                    dynamicColor = false,
                    themeMode = ThemeMode.DARK,
                    content = weight15Sheet,
                )
            },
        ) as @Composable () -> Unit
}

// composableLambdaInstance around a lambda with a receiver wraps it twice, and the outer wrapper
// fails the arity check of its cast (it counts as arity 2); the compiler's own wrapper is enough.
@Suppress("UNUSED_PARAMETER")
private fun <T> lambdaSingleton(key: Int, tracked: Boolean, block: T): T = block
