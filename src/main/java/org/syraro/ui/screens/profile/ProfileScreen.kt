/*
 * Builds the profile tab. It shows a tappable streak card, two rows of navigation buttons, a
 * workout chart with selectable modes, an empty-state hint and a list of completed workouts.
 * ProfileScreen collects four view model flows and passes their values, together with callbacks,
 * to ProfileScreenContent, which holds no state of its own, so the preview can feed it fixed data.
 * StreakCard keeps a saveable tap boost and runs two coroutine loops that drive a moving highlight
 * along its outline. Both screen composables are SharedTransitionScope extensions and need an
 * AnimatedVisibilityScope, which is handed on to each workout item.
 */
package org.syraro.ui.screens.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonGroup
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ShortNavigationBar
import androidx.compose.material3.ShortNavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.koin.compose.viewmodel.koinViewModel
import org.syraro.R
import org.syraro.enums.chart.WorkoutChart
import org.syraro.enums.pages.MainScreenPages
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.ui.components.GetAppNameInAnnotatedBuilder
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.animations.EmptyLottie
import org.syraro.ui.components.animations.StreakLottie
import org.syraro.ui.components.charts.SyraRoCartesianChart
import org.syraro.ui.components.charts.Point
import org.syraro.ui.models.UiWorkout
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets
import org.syraro.ui.models.autoUnitSuffix
import org.syraro.ui.theme.SyraRoTheme
import org.syraro.util.Formatter
import java.time.LocalDateTime
import kotlin.random.Random

/**
 * Stateful entry point: the view model defaults to one resolved by Koin, and all navigation
 * happens through the callbacks the caller supplies.
 */
@Composable
fun SharedTransitionScope.ProfileScreen(
    onNavigateToExercisesScreen: () -> Unit,
    onNavigateToStatisticsScreen: () -> Unit,
    onNavigateToMeasurementsScreen: () -> Unit,
    onNavigateToCalendarScreen: () -> Unit,
    onNavigateToInfoWorkout: (Long) -> Unit,
    onNavigateToTutorialScreen: () -> Unit,
    animatedVisibilityScope: AnimatedVisibilityScope,
    viewModel: ProfileScreenViewModel = koinViewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and every
    // new emission recomposes the content below.
    val points by viewModel.points.collectAsStateWithLifecycle()
    val workoutChart by viewModel.workoutChart.collectAsStateWithLifecycle()
    val workoutsWithExercises by viewModel.workoutsWithExercisesUi.collectAsStateWithLifecycle()
    val weekStreak by viewModel.weekStreak.collectAsStateWithLifecycle()

    // The chart mode shown is always the view model's workoutChart, so a selection made through
    // updateChartMode shows up only once the view model emits the new mode.
    ProfileScreenContent(
        animatedVisibilityScope = animatedVisibilityScope,
        onNavigateToExercisesScreen = onNavigateToExercisesScreen,
        onNavigateToStatisticsScreen = onNavigateToStatisticsScreen,
        onNavigateToMeasurementsScreen = onNavigateToMeasurementsScreen,
        onNavigateToCalendarScreen = onNavigateToCalendarScreen,
        onNavigateToInfoWorkout = onNavigateToInfoWorkout,
        onNavigateToTutorialScreen = onNavigateToTutorialScreen,
        weekStreak = weekStreak,
        points = points,
        workoutChart = workoutChart,
        workoutsWithExercises = workoutsWithExercises,
        updateChartMode = viewModel::updateChartMode
    )
}

/**
 * Takes plain values instead of flows so the preview can call it with fixed lists and no view
 * model.
 */
@Composable
private fun SharedTransitionScope.ProfileScreenContent(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onNavigateToExercisesScreen: () -> Unit,
    onNavigateToStatisticsScreen: () -> Unit,
    onNavigateToMeasurementsScreen: () -> Unit,
    onNavigateToCalendarScreen: () -> Unit,
    onNavigateToInfoWorkout: (Long) -> Unit,
    onNavigateToTutorialScreen: () -> Unit,
    weekStreak: Int,
    points: List<Point>,
    workoutChart: WorkoutChart,
    workoutsWithExercises: List<UiWorkoutWithExercisesAndSets>,
    updateChartMode: (WorkoutChart) -> Unit
) {
    SyraRoLazyColumn {

        // The first item is a spacer plus the streak card, so the card scrolls away with the list
        // instead of staying pinned.
        item {
            Spacer(modifier = Modifier.height(10.dp))
            StreakCard(weekStreak)
        }

        // Exercises & Statistics buttons
        item {
            // Remembered inside the item, so the sources live as long as this item stays composed.
            // Each button must get the same index for animateWidth and for interactionSource, so
            // that the press animateWidth reacts to is that button's own.
            val interactionSources = remember { List(2) { MutableInteractionSource() } }
            // No overflow indicator or menu content is supplied, and the two items share the row
            // with half weight each.
            ButtonGroup(
                overflowIndicator = {}
            ) {
                customItem(
                    buttonGroupContent = {
                        SyraRoButton(
                            Modifier
                                .weight(0.5f)
                                .animateWidth(interactionSources[1]),
                            stringResource(R.string.exercises),
                            painterResource(R.drawable.ic_search),
                            onClick = { onNavigateToExercisesScreen() },
                            isSelected = false,
                            interactionSource = interactionSources[1],
                        )
                    },
                    menuContent = {}
                )
                customItem(
                    buttonGroupContent = {
                        SyraRoButton(
                            Modifier
                                .weight(0.5f)
                                .animateWidth(interactionSources[0]),
                            stringResource(R.string.statistics),
                            painterResource(R.drawable.ic_chart),
                            onClick = { onNavigateToStatisticsScreen() },
                            isSelected = false,
                            interactionSource = interactionSources[0],
                        )
                    },
                    menuContent = {}
                )
            }
        }

        // Measurement & Calendar buttons
        item {
            // Same pattern as the row above: one interaction source per button, with matching
            // indices in each button.
            val interactionSources = remember { List(2) { MutableInteractionSource() } }
            ButtonGroup(
                overflowIndicator = {}
            ) {
                customItem(
                    buttonGroupContent = {
                        SyraRoButton(
                            Modifier
                                .weight(0.5f)
                                .animateWidth(interactionSources[0]),
                            stringResource(R.string.measurements),
                            painterResource(R.drawable.ic_monitor_weight),
                            onClick = { onNavigateToMeasurementsScreen() },
                            isSelected = false,
                            interactionSource = interactionSources[0],
                        )
                    },
                    menuContent = {}
                )
                customItem(
                    buttonGroupContent = {
                        SyraRoButton(
                            Modifier
                                .weight(0.5f)
                                .animateWidth(interactionSources[1]),
                            stringResource(R.string.calendar),
                            painterResource(R.drawable.ic_date_range),
                            onClick = { onNavigateToCalendarScreen() },
                            isSelected = false,
                            interactionSource = interactionSources[1],
                        )
                    },
                    menuContent = {}
                )
            }
        }

        item {
            Spacer(Modifier.height(10.dp))
        }

        item {
            // An exhaustive when over the enum, so adding a WorkoutChart entry will not compile
            // until it is handled here and in the label below. Duration values get no decimals,
            // while volume and reps get two.
            val decimals = when (workoutChart) {
                WorkoutChart.DURATION -> 0
                WorkoutChart.VOLUME -> 2
                WorkoutChart.REPS -> 2
            }

            // Reps are a plain count, so they get a null unit; volume takes its suffix from
            // autoUnitSuffix.
            val label = when (workoutChart) {
                WorkoutChart.DURATION -> stringResource(R.string.min)
                WorkoutChart.VOLUME -> autoUnitSuffix()
                WorkoutChart.REPS -> null
            }

            // All WorkoutChart entries are offered as selectable modes. Tapping a point can open
            // that workout through onNavigateToInfoWorkout.
            SyraRoCartesianChart(
                decimals = decimals,
                unit = label,
                points = points,
                isEntireSessionDateInChart = true,
                selected = workoutChart,
                entries = WorkoutChart.entries,
                onEntrySelected = updateChartMode,
                onNavigateToInfoWorkout = onNavigateToInfoWorkout,
            )
        }

        item {
            Spacer(Modifier.height(10.dp))
        }

        // The empty-state item is added only when there are no workouts, and in that case the
        // items call below adds nothing.
        if (workoutsWithExercises.isEmpty()) item {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The help button beside the text opens the tutorial. The text's weight has fill =
                // false, so a short text leaves the pair centred, while a long one wraps instead
                // of pushing the icon out.
                EmptyLottie()
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.start_completing_workout),
                        modifier = Modifier.weight(1f, false),
                        textAlign = TextAlign.Center
                    )
                    IconButton(onClick = onNavigateToTutorialScreen) {
                        Icon(painterResource(R.drawable.ic_help), stringResource(R.string.help))
                    }
                }
            }
        }

        // Only the workout part is kept for the list. Exercises and sets are not used by the rows
        // here.
        val workouts = workoutsWithExercises.map { it.workout }

        // Show every workout
        items(
            items = workouts,
            key = { it.id }
        ) { workout ->
            ProfileScreenContentItem(
                workout,
                this@ProfileScreenContent,
                animatedVisibilityScope,
                onNavigateToInfoWorkout,
            )
        }
    }
}

/**
 * A clickable card whose animated border and Lottie speed grow with the week streak, plus a
 * temporary boost from taps. The boost survives configuration changes because it is stored with
 * rememberSaveable.
 */
@Composable
fun StreakCard(weekStreak: Int) {
    /*
    * Each click boosts the streak animation speed by 1 (up to 40); otherwise, Streak card speed is based solely on number of weeks.
    * - The boost decays by 1 every second.
    */
    var speedBoost by rememberSaveable { mutableIntStateOf(0) }

    // Keyed on Unit, so a single decay loop runs for as long as the card is composed and is
    // cancelled when it leaves. A boost of 40 therefore needs 40 seconds to fall back to 0.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000) // 1 sec
            speedBoost = (speedBoost - 1).coerceIn(0, 40) // Reduce speedBoost by 1
        }
    }
    // The streak counts for at most 52 and the boost for at most 40, so speed lies between 0 and
    // 92. For example, a 10 week streak with 5 taps gives 15.
    val speed = weekStreak.coerceIn(0, 52) + speedBoost

    // The value grows by 1 each cycle and is never reset; drawing only uses its fractional part.
    val progressAnim = remember { Animatable(0f) } // 'Run' animation of Streak card

    // progressAnim speed control - if speedBoost == 40, runs for only 1 second
    LaunchedEffect(speed) {
        // A speed of 0 starts no loop, so the value stays where it is and the highlight does not
        // move.
        if (speed > 0) {
            while (isActive) {
                // Cycle length in ms: speed 1 gives 32000/2 = 16000, clamped to 15000. Speed 15
                // gives 2000, and any speed from 31 up gives 1000. Each change of speed cancels
                // this effect and starts it again; the new animation begins from the current
                // value, so the highlight continues smoothly.
                val delay = (32000 / (speed + 1)).coerceIn(1000, 15000)
                // animateTo suspends until the cycle ends, so only one cycle runs at a time, and
                // isActive ends the loop once the effect is cancelled.
                progressAnim.animateTo(
                    progressAnim.value + 1f, // for smooth cycle transitions
                    animationSpec = tween(delay, 0, LinearEasing)
                )
            }
        }
    }

    val shimmerWidthPercentage = 0.3f // Shimmer's width compared to view (30%)
    val bgColor = MaterialTheme.colorScheme.outlineVariant
    val streakColor = MaterialTheme.colorScheme.primary

    val cardShape = MaterialTheme.shapes.extraLarge
    // The outline drawn below must switch to this shape while pressed, otherwise the painted
    // border would not follow the button's morphed shape.
    val pressedShape = MaterialTheme.shapes.small // same as button's PressedShape
    val interactionSource = remember { MutableInteractionSource() }
    // isPressed is read inside the drawWithCache block, so a press or release rebuilds the cached
    // shape choice.
    val isPressed by interactionSource.collectIsPressedAsState()

    // Speed 0–16 gives a 1 dp stroke, 17–33 gives 2 dp, and 34 or more gives 3 dp.
    val strokeWidthDp = when {
        speed < 17 -> 1.dp
        speed < 34 -> 2.dp
        else -> 3.dp
    }

    OutlinedButton(
        modifier = Modifier.drawWithCache {
            // Work in this outer block is cached between frames; only the onDrawWithContent part
            // runs on every draw.
            val strokeWidthPx = strokeWidthDp.toPx()
            val currentShape = if (isPressed) pressedShape else cardShape

            // Colors for the animated border
            val outlineColors = listOf(
                bgColor,
                streakColor.copy(alpha = 0.5f + (speed / 52f) * 0.5f),
                bgColor,
            )

            // Because progressAnim.value is read here, in the draw phase, each animation frame
            // only redraws this modifier and does not recompose the card.
            onDrawWithContent {
                drawContent() // Draw the button's content first

                // Calculate progress based on the animation value (remainder for cycling)
                val progress = progressAnim.value % 1f

                // Animate the shimmer's movement across the card
                val travelDistance = size.width * (1f + shimmerWidthPercentage)

                // If speed==0 then we don't want to draw stroke
                val currentXCenter = if (speed == 0) 0f else progress * travelDistance

                // Calculate the start and end of the brush, ending at `currentXCenter`
                val startX = currentXCenter - (size.width * shimmerWidthPercentage)
                // The travel distance is 1.3 widths, so the band starts fully off the left edge
                // and ends fully past the right edge. For a 300 px card at progress 0.5, the
                // travel is 390, the centre 195 and the band runs from 105 to 195. With the
                // default clamp tiling, everything outside the band takes the bgColor edge colour,
                // which is also why a speed of 0 shows a plain bgColor outline.
                val endX = currentXCenter

                // The gradient runs from the top of startX to the bottom of endX, so the band is
                // slanted rather than vertical.
                val shimmerBrush = Brush.linearGradient(
                    colors = outlineColors,
                    start = Offset(startX, 0f),
                    end = Offset(endX, size.height)
                )

                // Draw the brush as the stroke
                drawOutline(
                    outline = currentShape
                        .createOutline(size, layoutDirection, this),
                    brush = shimmerBrush,
                    style = Stroke(width = strokeWidthPx)
                )
            }
        },
        onClick = {
            speedBoost += 1
            speedBoost = speedBoost.coerceIn(0, 40)
        },
        shapes = ButtonDefaults.shapes(shape = cardShape, pressedShape = pressedShape),
        interactionSource = interactionSource
    ) {
        // The animation takes a quarter of the width and the streak text the remaining three
        // quarters.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.weight(0.25f)) {
                // Gets the combined speed, so taps affect the animation as well as the border.
                StreakLottie(speed)
            }
            Column(
                modifier = Modifier.weight(0.75f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Shows the raw weekStreak, not the speed clamped to 52 or raised by the boost.
                Text(
                    text = stringResource(R.string.week_streak) + " " + weekStreak,
                    style = MaterialTheme.typography.titleLarge
                )
            }
        }
    }
}

/**
 * Renders the profile inside a scaffold with fixed sample data and no view model or navigation.
 */
@Preview
@Composable
private fun ProfileScreenPreview() {
    // Three sample workouts, each listed twice. Every entry gets a Random.nextLong id, so the lazy
    // list keys still differ between the copies.
    val workouts = listOf(
        UiWorkoutWithExercisesAndSets(
            workout = UiWorkout(
                id = Random.nextLong(),
                title = "🏋 Upper body",
                timeElapsed = 3689,
                completed = LocalDateTime.now()
            ), persistentListOf()
        ),
        UiWorkoutWithExercisesAndSets(
            workout = UiWorkout(
                id = Random.nextLong(),
                title = "🏃 Tempo run",
                timeElapsed = 1245,
                completed = LocalDateTime.now().minusDays(2)
            ), persistentListOf()
        ),
        UiWorkoutWithExercisesAndSets(
            workout = UiWorkout(
                id = Random.nextLong(),
                title = "🔱 Lower body",
                timeElapsed = 3984,
                completed = LocalDateTime.now().minusDays(4)
            ), persistentListOf()
        ),
        UiWorkoutWithExercisesAndSets(
            workout = UiWorkout(
                id = Random.nextLong(),
                title = "🏋 Upper body",
                timeElapsed = 3689,
                completed = LocalDateTime.now()
            ), persistentListOf()
        ),
        UiWorkoutWithExercisesAndSets(
            workout = UiWorkout(
                id = Random.nextLong(),
                title = "🏃 Tempo run",
                timeElapsed = 1245,
                completed = LocalDateTime.now().minusDays(2)
            ), persistentListOf()
        ),
        UiWorkoutWithExercisesAndSets(
            workout = UiWorkout(
                id = Random.nextLong(),
                title = "🔱 Lower body",
                timeElapsed = 3984,
                completed = LocalDateTime.now().minusDays(4)
            ), persistentListOf()
        )
    )

    // Converts each timeElapsed from seconds to minutes for the duration chart; for example, 3689
    // s becomes about 61.5. The date label and the workout id go with each point.
    val listChartData = workouts.map {
        Point(listOf(it.workout.timeElapsed / 60.0), Formatter.getShortDateFromLocalDate(it.workout.completed), it.workout.id)
    }

    // Used only to highlight the profile item in the navigation bar; this pager is never shown,
    // and the bar's clicks do nothing.
    val pagerState = rememberPagerState(initialPage = MainScreenPages.PROFILE.ordinal, pageCount = { MainScreenPages.entries.size })

    SyraRoTheme(false, ThemeMode.DARK) {
        SyraRoScaffold(
            topTitle = buildAnnotatedString { GetAppNameInAnnotatedBuilder(style = MaterialTheme.typography.titleLargeEmphasized) },
            onActionClicks = persistentListOf({}, {}, {}),
            actionIcons = persistentListOf(
                painterResource(R.drawable.ic_favorite),
                painterResource(R.drawable.ic_info),
                painterResource(R.drawable.ic_settings)
            ),
            actionsHidden = persistentListOf(false, false, false),
            fabIcon = painterResource(R.drawable.ic_add),
            navigationBar = {
                ShortNavigationBar {
                    // The icon and label whens are exhaustive over MainScreenPages, so a new page
                    // must be added to both.
                    MainScreenPages.entries.forEach { page ->
                        val isSelected = pagerState.currentPage == page.ordinal
                        ShortNavigationBarItem(
                            selected = isSelected,
                            onClick = {
                            },
                            icon = {
                                val icon = when (page) {
                                    MainScreenPages.LIBRARY -> R.drawable.ic_library
                                    MainScreenPages.HOME -> R.drawable.ic_home
                                    MainScreenPages.PROFILE -> R.drawable.ic_person
                                }

                                val text = when (page) {
                                    MainScreenPages.LIBRARY -> R.string.library
                                    MainScreenPages.HOME -> R.string.home
                                    MainScreenPages.PROFILE -> R.string.profile
                                }
                                Icon(
                                    painterResource(icon),
                                    stringResource(text),
                                )
                            },
                            label = {
                                val text = when (page) {
                                    MainScreenPages.LIBRARY -> R.string.library
                                    MainScreenPages.HOME -> R.string.home
                                    MainScreenPages.PROFILE -> R.string.profile
                                }
                                Text(stringResource(text))
                            }
                        )
                    }
                }
            }
        ) { innerPadding ->
            HorizontalPager(
                state = rememberPagerState(pageCount = { 1 }),
                contentPadding = innerPadding
            ) {
                // Provides the SharedTransitionScope receiver that ProfileScreenContent needs.
                // AnimatedVisibility with visible = true supplies the AnimatedVisibilityScope.
                SharedTransitionLayout {
                    AnimatedVisibility(visible = true) {
                        // The six positional lambdas fill the navigation callbacks in declaration
                        // order, and the trailing lambda is updateChartMode, so mode taps in the
                        // preview change nothing.
                        ProfileScreenContent(
                            animatedVisibilityScope = this,
                            {}, {}, {}, {}, {}, { },
                            weekStreak = 0,
                            points = listChartData,
                            workoutChart = WorkoutChart.DURATION,
                            workoutsWithExercises = workouts,
                            {}
                        )
                    }
                }
            }
        }
    }
}
