/*
 * Shows a three-page pager with a navigation bar beneath it, three top-bar actions and a button
 * for a new routine. One pager state is shared: the bar reads it to mark the selected item and
 * scrolls it on a tap, and the pager reads it to place and render pages. Page numbers are the
 * MainScreenPages ordinals, so the enum's order sets both the page order and the bar order.
 * Navigation happens only through the callbacks passed in; the composable keeps no state beyond
 * the pager's.
 */
package org.syraro.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShortNavigationBar
import androidx.compose.material3.ShortNavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch
import org.syraro.R
import org.syraro.enums.pages.MainScreenPages
import org.syraro.ui.components.GetAppNameInAnnotatedBuilder
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.screens.home.HomeScreen
import org.syraro.ui.screens.profile.ProfileScreen

/**
 * The app's root: a pager over [MainScreenPages], starting on HOME, with the navigation bar, the
 * Support / About / Settings buttons and the new-routine button. Each page uses only these
 * callbacks.
 */
@Composable
fun SharedTransitionScope.MainScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    onNewRoutine: () -> Unit,
    onSettings: () -> Unit,
    onAbout: () -> Unit,
    onSupport: () -> Unit,
    onWorkout: (Long) -> Unit,
    onRequestPermission: (Long) -> Unit,
    onStartWorkout: (Long) -> Unit,
    onTutorial: () -> Unit,
    onCompleteWorkoutTutorial: () -> Unit,
    onExercises: () -> Unit,
    onStatistics: () -> Unit,
    onMeasurements: () -> Unit,
    onCalendar: () -> Unit,
) {
    // The page count is the enum size, so each entry has one page whose index is its ordinal. The
    // screen opens on HOME whatever its position in the enum.
    val pagerState = rememberPagerState(initialPage = MainScreenPages.HOME.ordinal) { MainScreenPages.entries.size }
    // animateScrollToPage suspends, so a tap needs a coroutine; this scope is tied to the
    // composition, so leaving the screen cancels a scroll in progress.
    val scope = rememberCoroutineScope()

    // The click, icon, hidden-flag and description lists all run Support, About, Settings in that
    // order, so an action added to one list belongs at the same position in the others.
    SyraRoScaffold(
        topTitle = buildAnnotatedString { GetAppNameInAnnotatedBuilder(style = MaterialTheme.typography.titleLargeEmphasized) },
        onActionClicks = persistentListOf(onSupport, onAbout, onSettings),
        actionIcons = persistentListOf(
            painterResource(R.drawable.ic_favorite),
            painterResource(R.drawable.ic_info),
            painterResource(R.drawable.ic_settings),
        ),
        actionsHidden = persistentListOf(false, false, false),
        fabIcon = painterResource(R.drawable.ic_add),
        navigationBar = {
            ShortNavigationBar {
                // Selection is read from currentPage, so a swipe of the pager moves the highlight
                // as well as a tap does.
                MainScreenPages.entries.forEach { page ->
                    val isSelected = pagerState.currentPage == page.ordinal
                    // The selected page shows the filled form of its icon.
                    val (icon, selectedIcon, label) = when (page) {
                        // The when has no else branch, so a new MainScreenPages entry will not
                        // compile until it gets icons and a label here and a page below.
                        MainScreenPages.LIBRARY -> Triple(R.drawable.ic_library, R.drawable.ic_library_filled, R.string.library)
                        MainScreenPages.HOME -> Triple(R.drawable.ic_home, R.drawable.ic_home_filled, R.string.home)
                        MainScreenPages.PROFILE -> Triple(R.drawable.ic_person, R.drawable.ic_person_filled, R.string.profile)
                    }
                    // A tap on the item already selected starts a scroll to the page already
                    // shown.
                    ShortNavigationBarItem(
                        selected = isSelected,
                        onClick = { scope.launch { pagerState.animateScrollToPage(page.ordinal) } },
                        // The label names the item, so the icon needs no description.
                        icon = { Icon(painterResource(if (isSelected) selectedIcon else icon), null) },
                        label = { Text(stringResource(label)) },
                    )
                }
            }
        },
        onFabClick = onNewRoutine,
        contentDescriptions = persistentListOf(
            stringResource(R.string.support_project),
            stringResource(R.string.about),
            stringResource(R.string.settings),
        ),
    ) { innerPadding ->
        HorizontalPager(state = pagerState, contentPadding = innerPadding) { page ->
            when (MainScreenPages.entries[page]) {
                // LIBRARY has no screen yet; it fills the page and centres a single text.
                MainScreenPages.LIBRARY -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.coming_soon))
                }
                // Both pages pass onWorkout on, here as onRoutineInfo and on PROFILE as
                // onNavigateToInfoWorkout.
                MainScreenPages.HOME -> HomeScreen(
                    animatedVisibilityScope = animatedVisibilityScope,
                    onNewRoutine = onNewRoutine,
                    onRoutineInfo = onWorkout,
                    onRequestPermission = onRequestPermission,
                    onStartWorkout = onStartWorkout,
                    onTutorial = onTutorial,
                )
                // PROFILE's tutorial entry calls onCompleteWorkoutTutorial, while HOME calls
                // onTutorial, so the two pages lead to different tutorials.
                MainScreenPages.PROFILE -> ProfileScreen(
                    onNavigateToExercisesScreen = onExercises,
                    onNavigateToStatisticsScreen = onStatistics,
                    onNavigateToMeasurementsScreen = onMeasurements,
                    onNavigateToCalendarScreen = onCalendar,
                    onNavigateToInfoWorkout = onWorkout,
                    onNavigateToTutorialScreen = onCompleteWorkoutTutorial,
                    animatedVisibilityScope = animatedVisibilityScope,
                )
            }
        }
    }
}
