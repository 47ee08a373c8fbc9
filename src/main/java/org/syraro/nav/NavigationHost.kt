/*
 * Builds the app's navigation graph in Compose. It reads preference flags from the shared view
 * model, picks a start destination once, seeds a saveable back stack with it and an optional
 * initial deep link, and later pushes pending deep links onto the same stack. Navigation callbacks
 * handed to screens change only that back stack, through navigate or goBack, and are wrapped in
 * dropUnlessResumed or dropUnlessResumedNav. The unit system reaches every screen through
 * LocalUnitSystem, while the shared view model is passed explicitly to the screens that take it.
 * NavDisplay renders the top entry with scale-and-fade transitions inside a
 * SharedTransitionLayout, and screens receive the entry's animated content scope for shared
 * element animations.
 */
package org.syraro.nav

import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.dropUnlessResumed
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import org.koin.androidx.compose.koinViewModel
import org.syraro.db.entity.ExerciseDC
import org.syraro.enums.SuccessMessage
import org.syraro.enums.pages.TutorialContent
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.ui.screens.MainScreen
import org.syraro.ui.screens.about.AboutScreen
import org.syraro.ui.screens.about.DependenciesScreen
import org.syraro.ui.screens.about.LicenseScreen
import org.syraro.ui.screens.about.PrivacyScreen
import org.syraro.ui.screens.about.TutorialScreen
import org.syraro.ui.screens.about.WelcomeScreen
import org.syraro.ui.screens.beforeSaving.BeforeSavingScreen
import org.syraro.ui.screens.calendar.CalendarScreen
import org.syraro.ui.screens.editExercise.EditExerciseScreen
import org.syraro.ui.screens.editWorkout.EditWorkoutScreen
import org.syraro.ui.screens.exercises.ExercisesScreen
import org.syraro.ui.screens.infoExercise.InfoExerciseScreen
import org.syraro.ui.screens.infoWorkout.InfoWorkoutScreen
import org.syraro.ui.screens.measurements.MeasurementScreen
import org.syraro.ui.screens.settings.SettingsScreen
import org.syraro.ui.screens.shared.RequestPermissionScreen
import org.syraro.ui.screens.shared.SharedViewModel
import org.syraro.ui.screens.shared.SuccessScreen
import org.syraro.ui.screens.shared.SupportScreen
import org.syraro.ui.screens.statistics.StatisticsScreen
import org.syraro.ui.screens.workout.WorkoutScreen

/**
 * Any composable that reads this outside the provider below gets METRIC. Because it is
 * compositionLocalOf rather than the static variant, a change of unit system recomposes only the
 * composables that read it.
 */
val LocalUnitSystem = compositionLocalOf { UnitSystem.METRIC }

/**
 * All four parameters have defaults, so a bare NavigationHost() starts without deep links and uses
 * the Koin-provided SharedViewModel. The caller owns pendingDeepLink and should clear it when
 * onPendingDeepLinkConsumed fires.
 */
@Composable
fun NavigationHost(
    initialDeepLink: Route? = null,
    pendingDeepLink: Route? = null,
    onPendingDeepLinkConsumed: () -> Unit = {},
    sharedViewModel: SharedViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. A new
    // unit system flows into the CompositionLocalProvider below and from there to every screen.
    val unitSystem by sharedViewModel.unitSystem.collectAsStateWithLifecycle()
    // Only its value at first composition matters here, because the remember block below captures
    // it once. A later change does not swap the start destination.
    val showWelcomeScreen by sharedViewModel.showWelcomeScreen.collectAsStateWithLifecycle()
    // Read here rather than inside RequestPermissionScreen so the flag and its setter can be
    // passed to that screen as a value and a callback.
    val requestPermissionNextTime by sharedViewModel.requestPermissionNextTime.collectAsStateWithLifecycle()
    // Passed to SupportScreen as a plain Boolean. Changes made through setSupporter come back
    // through this state.
    val isSupporter by sharedViewModel.isSupporter.collectAsStateWithLifecycle()

    // Start at MainScreen unless the welcome screen is pending. Read once at first
    // composition so later changes don't rebuild the stack. An initial deep link is
    // seeded on top of the start destination, except when starting at WelcomeScreen.
    val startDestination = remember {
        // Example: on a first launch with showWelcomeScreen true, this is WelcomeScreen. If the
        // flag later turns false, the value stays WelcomeScreen for the life of this composition,
        // and that also keeps deep links blocked below.
        if (showWelcomeScreen) Route.WelcomeScreen else Route.MainScreen
    }
    // Example: with initialDeepLink = InfoWorkoutScreen(5) and start MainScreen, the value is that
    // route. With start WelcomeScreen it becomes null and the link is dropped.
    val seededDeepLink = initialDeepLink?.takeIf { startDestination != Route.WelcomeScreen }
    // listOfNotNull removes a null seeded link, so the stack starts as [MainScreen], [MainScreen,
    // link] or [WelcomeScreen]. The initial elements are used only when the stack is first created
    // or restored, so recomputing seededDeepLink on recomposition does not change it.
    val backStack = rememberNavBackStack(
        *listOfNotNull(startDestination, seededDeepLink).toTypedArray(),
    )

    // A deep link delivered later is pushed onto the back stack, unless the start
    // destination is WelcomeScreen; either way it is reported as consumed.
    LaunchedEffect(pendingDeepLink) {
        // A null key also restarts the effect, for example after the caller clears a consumed
        // link. It returns here without calling onPendingDeepLinkConsumed.
        if (pendingDeepLink == null) return@LaunchedEffect
        // Compares against the start destination captured once, not the current top of the stack.
        // A link that arrives while the user is on TutorialScreen after WelcomeScreen is therefore
        // still dropped.
        if (startDestination != Route.WelcomeScreen) {
            backStack.navigate(pendingDeepLink)
        }
        // Called even when the link was dropped. The caller can then reset the key to null, so a
        // later link equal to this one changes the key again and restarts the effect.
        onPendingDeepLinkConsumed()
    }

    // Provide the unit system via CompositionLocal so that all composable screens can use it
    CompositionLocalProvider(
        LocalUnitSystem provides unitSystem,

        ) {
        // Shared element transitions between screens
        SharedTransitionLayout {
            // The first decorator keeps each entry's rememberSaveable state while the entry stays
            // on the stack. The second gives each entry its own ViewModelStore, so view models
            // obtained inside a screen are scoped to that entry, while sharedViewModel comes from
            // the host's scope. Going forward, the new screen scales from 0.90 and fades in over
            // 200 ms while the old one grows to 1.10 over 300 ms. Pop and predictive back mirror
            // that, with the outgoing screen shrinking to 0.90 and fading out.
            NavDisplay(
                backStack = backStack,
                onBack = backStack::goBack,
                entryDecorators = listOf(
                    rememberSaveableStateHolderNavEntryDecorator(),
                    rememberViewModelStoreNavEntryDecorator()
                ),
                sharedTransitionScope = this@SharedTransitionLayout,
                // Global transitions
                transitionSpec = {
                    scaleIn(animationSpec = tween(300), initialScale = 0.90f) + fadeIn(
                        tween(200)
                    ) togetherWith
                            scaleOut(animationSpec = tween(300), targetScale = 1.10f)
                },
                popTransitionSpec = {
                    scaleIn(animationSpec = tween(300), initialScale = 1.10f) togetherWith
                            scaleOut(
                                animationSpec = tween(300),
                                targetScale = 0.90f
                            ) + fadeOut(tween(200))
                },
                predictivePopTransitionSpec = {
                    scaleIn(
                        animationSpec = tween(300),
                        initialScale = 1.10f
                    ) togetherWith
                            scaleOut(
                                animationSpec = tween(300),
                                targetScale = 0.90f
                            ) + fadeOut(tween(200))
                },
                entryProvider = entryProvider {

                    // ---OnBoarding---

                    entry<Route.WelcomeScreen> {
                        // onDisclaimer goes straight to the view model, not to the back stack, so
                        // accepting the disclaimer changes stored state rather than the visible
                        // screen.
                        WelcomeScreen(
                            onStart = dropUnlessResumed {
                                // fromWelcomeScreen = true is carried in the route so
                                // TutorialScreen can tell this entry apart from the
                                // default-argument tutorials opened from About and Main.
                                backStack.navigate(
                                    key = Route.TutorialScreen(fromWelcomeScreen = true),
                                    fromRoute = Route.WelcomeScreen,
                                    hasNoEntityLogic = true,
                                )
                            },
                            onSkip = dropUnlessResumed {
                                // Uses the same fromRoute and hasNoEntityLogic arguments as
                                // onStart, but targets MainScreen and skips the tutorial.
                                backStack.navigate(
                                    key = Route.MainScreen,
                                    fromRoute = Route.WelcomeScreen,
                                    hasNoEntityLogic = true,
                                )
                            },
                            onDisclaimer = sharedViewModel::onWelcomeAccepted,
                            sharedViewModel = sharedViewModel,
                        )
                    }
                    // The key is the route instance itself, so its tutorialContent and
                    // fromWelcomeScreen values are read directly from what the caller pushed.
                    entry<Route.TutorialScreen> { key ->
                        TutorialScreen(
                            tutorialContent = key.tutorialContent,
                            fromWelcomeScreen = key.fromWelcomeScreen,
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onDone = dropUnlessResumed {
                                // Passes this exact route instance as fromRoute, so the value
                                // differs between the welcome-flow tutorial and a tutorial opened
                                // elsewhere.
                                backStack.navigate(
                                    key = Route.MainScreen,
                                    fromRoute = key,
                                    hasNoEntityLogic = true,
                                )
                            }
                        )
                    }

                    // --- About ---

                    entry<Route.AboutScreen> {
                        // Every callback here is wrapped in dropUnlessResumed, so a tap that
                        // arrives while this entry is not RESUMED, for example during a
                        // transition, is ignored rather than pushing a second screen.
                        AboutScreen(
                            onNavigateBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onNavigateToTutorialScreen = dropUnlessResumed {
                                // Default arguments, unlike the welcome flow, which passes
                                // fromWelcomeScreen = true.
                                backStack.navigate(Route.TutorialScreen())
                            },
                            onNavigateToPrivacyScreen = dropUnlessResumed {
                                backStack.navigate(Route.PrivacyScreen)
                            },
                            onNavigateToLicenseScreen = dropUnlessResumed {
                                backStack.navigate(Route.LicenseScreen)
                            },
                            onNavigateToDependenciesScreen = dropUnlessResumed {
                                backStack.navigate(Route.DependenciesScreen)
                            },
                            onNavigateToSupportScreen = dropUnlessResumed {
                                // Default arguments here, while Settings and Exercises push
                                // SupportScreen with supporterInfo = true.
                                backStack.navigate(Route.SupportScreen())
                            },
                        )
                    }
                    // PrivacyScreen, LicenseScreen and DependenciesScreen need only a back
                    // callback. Their parameters are named differently (onBack or navigateBack)
                    // but each is wired to goBack.
                    entry<Route.PrivacyScreen> {
                        PrivacyScreen(onBack = dropUnlessResumed { backStack.goBack() })
                    }
                    entry<Route.LicenseScreen> {
                        LicenseScreen(navigateBack = dropUnlessResumed { backStack.goBack() })
                    }

                    entry<Route.DependenciesScreen> {
                        DependenciesScreen(onBack = dropUnlessResumed { backStack.goBack() })
                    }

                    // --- Workout ---

                    entry<Route.WorkoutScreen> {
                        // Receives the whole route as it, so the screen reads its workout id from
                        // the key. The sharedViewModel is the host's instance, not one from this
                        // entry's own ViewModelStore.
                        WorkoutScreen(
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onExercises = dropUnlessResumed {
                                // addExercises = true marks the exercise list as opened for
                                // picking exercises, matching the comment on the ExercisesScreen
                                // entry.
                                backStack.navigate(key = Route.ExercisesScreen(addExercises = true))
                            },
                            onBeforeSaving = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(key = Route.BeforeSavingScreen(workoutId = workoutId))
                            },
                            onExercise = dropUnlessResumedNav { id: Long, exerciseDCid: String ->
                                backStack.navigate(
                                    key = Route.InfoExerciseScreen(
                                        id = id,
                                        exerciseDCid = exerciseDCid
                                    )
                                )
                            },
                            sharedViewModel = sharedViewModel,
                            route = it
                        )
                    }

                    // --- Settings ---

                    entry<Route.SettingsScreen> {
                        // Both callbacks only change the back stack. Settings values are handled
                        // inside the screen.
                        SettingsScreen(
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onSupport = dropUnlessResumed {
                                // Opens SupportScreen with supporterInfo = true, the same
                                // arguments the Exercises screen uses.
                                backStack.navigate(Route.SupportScreen(supporterInfo = true))
                            },
                        )
                    }

                    // --- Edit Workout ---

                    entry<Route.EditWorkoutScreen> {
                        // Wires the same exercise-picker, exercise-info and before-saving targets
                        // as WorkoutScreen, plus a save path that leads to SuccessScreen.
                        EditWorkoutScreen(
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onExercises = dropUnlessResumed {
                                backStack.navigate(Route.ExercisesScreen(addExercises = true))
                            },
                            onInfoExercise = dropUnlessResumedNav { id: Long, exerciseDCid: String ->
                                backStack.navigate(
                                    key = Route.InfoExerciseScreen(
                                        id = id,
                                        exerciseDCid = exerciseDCid
                                    )
                                )
                            },
                            onBeforeSaving = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(Route.BeforeSavingScreen(workoutId = workoutId))
                            },
                            onSaved = dropUnlessResumed {
                                // Passes fromRoute = MainScreen without hasNoEntityLogic, the same
                                // pattern BeforeSavingScreen uses. EditExerciseScreen instead
                                // passes its own route and hasNoEntityLogic = true.
                                backStack.navigate(
                                    key = Route.SuccessScreen(
                                        message = SuccessMessage.ROUTINE_SAVED
                                    ),
                                    fromRoute = Route.MainScreen
                                )
                            },
                            route = it,
                            sharedViewModel = sharedViewModel
                        )
                    }

                    // --- Exercise ---

                    entry<Route.ExercisesScreen> {
                        // it.addExercises: true = navigated from Edit/WorkoutScreen to add exercises,
                        //     false = browsing exercises only (from MainScreen)
                        ExercisesScreen(
                            addExercises = it.addExercises,
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            onBack = dropUnlessResumed {
                                // Below, onExercise pushes InfoExerciseScreen with id fixed at 0
                                // and the chosen ExerciseDC's id, while workout screens pass
                                // through the id they receive.
                                backStack.goBack()
                            },
                            onExercise = dropUnlessResumedNav { exercise: ExerciseDC ->
                                backStack.navigate(
                                    Route.InfoExerciseScreen(
                                        id = 0,
                                        exerciseDCid = exercise.id
                                    )
                                )
                            },
                            onNewExercise = dropUnlessResumed {
                                // Pushes EditExerciseScreen with all default arguments.
                                // InfoExerciseScreen instead passes both an id and an
                                // exerciseDCId.
                                backStack.navigate(Route.EditExerciseScreen())
                            },
                            onSupport = dropUnlessResumed {
                                // Same target and arguments as the Settings support callback.
                                backStack.navigate(Route.SupportScreen(supporterInfo = true))
                            },
                            sharedViewModel = sharedViewModel
                        )
                    }

                    // ---Exercise Info---

                    entry<Route.InfoExerciseScreen> {
                        // Both id and the full route are passed. The onEdit lambda below reads
                        // it.id from this entry's key, not from its own argument, which supplies
                        // only the exerciseDCid.
                        InfoExerciseScreen(
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            id = it.id,
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onEdit = dropUnlessResumedNav { exerciseDCid: String ->
                                backStack.navigate(
                                    key = Route.EditExerciseScreen(
                                        id = it.id,
                                        exerciseDCId = exerciseDCid
                                    )
                                )
                            },
                            onWorkout = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(
                                    key = Route.InfoWorkoutScreen(workoutId = workoutId)
                                )
                            },
                            route = it
                        )
                    }

                    // --- Edit Exercise ---

                    entry<Route.EditExerciseScreen> { route ->
                        EditExerciseScreen(
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            id = route.id,
                            onBack = dropUnlessResumed {
                                // Back simply pops, while a save pushes SuccessScreen on top of
                                // this entry.
                                backStack.goBack()
                            },
                            onSaved = dropUnlessResumed {
                                // fromRoute is this entry's own route instance, so the id and
                                // exerciseDCId it was opened with are handed to navigate along
                                // with the success message.
                                backStack.navigate(
                                    Route.SuccessScreen(message = SuccessMessage.EXERCISE_SAVED),
                                    fromRoute = route,
                                    hasNoEntityLogic = true,
                                )
                            },
                            route = route
                        )
                    }

                    // --- BeforeSaving ---

                    entry<Route.BeforeSavingScreen> {
                        // Reached from WorkoutScreen or EditWorkoutScreen with a workoutId. It can
                        // save, or open the workout's info screen.
                        BeforeSavingScreen(
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onSaved = dropUnlessResumed {
                                // Uses the WORKOUT_SAVED message, where EditWorkoutScreen uses
                                // ROUTINE_SAVED. Both pass fromRoute = MainScreen.
                                backStack.navigate(
                                    Route.SuccessScreen(message = SuccessMessage.WORKOUT_SAVED),
                                    fromRoute = Route.MainScreen
                                )
                            },
                            onInfoWorkout = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(Route.InfoWorkoutScreen(workoutId = workoutId))
                            },
                            route = it
                        )
                    }

                    // --- Info Workout ---

                    entry<Route.InfoWorkoutScreen> {
                        // onWorkout pushes another InfoWorkoutScreen on top of this one, so
                        // several info screens can stack. Each gets its own saveable state and
                        // ViewModelStore from the entry decorators.
                        InfoWorkoutScreen(
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            workoutId = it.workoutId,
                            onEdit = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(key = Route.EditWorkoutScreen(id = workoutId))
                            },
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onWorkout = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(key = Route.InfoWorkoutScreen(workoutId = workoutId))
                            },
                            onExercise = dropUnlessResumedNav { id: Long, exerciseDCid: String ->
                                backStack.navigate(
                                    key = Route.InfoExerciseScreen(
                                        id = id,
                                        exerciseDCid = exerciseDCid
                                    )
                                )
                            },
                            route = it
                        )
                    }

                    // --- Success Screen ---

                    entry<Route.SuccessScreen> {
                        // The message enum from the route selects what the screen shows. The three
                        // producers push EXERCISE_SAVED, ROUTINE_SAVED and WORKOUT_SAVED.
                        SuccessScreen(
                            message = it.message,
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onHome = dropUnlessResumed {
                                // Despite the callback name, this pushes SupportScreen with
                                // default arguments, passing MainScreen as fromRoute.
                                backStack.navigate(
                                    key = Route.SupportScreen(),
                                    fromRoute = Route.MainScreen
                                )
                            }, // navigate to SupportScreen
                        )
                    }

                    // --- Statistics ---

                    entry<Route.StatisticsScreen> {
                        // The only navigation here is back.
                        StatisticsScreen(
                            onNavigateBack = dropUnlessResumed {
                                backStack.goBack()
                            }
                        )
                    }


                    // onTutorial opens the COMPLETE_WORKOUT tutorial, the same content as
                    // MainScreen's onCompleteWorkoutTutorial, and onWorkout reuses the
                    // InfoWorkoutScreen route.
                    entry<Route.CalendarScreen> {
                        CalendarScreen(
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onWorkout = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(key = Route.InfoWorkoutScreen(workoutId = workoutId))
                            },
                            onTutorial = dropUnlessResumed {
                                backStack.navigate(
                                    key = Route.TutorialScreen(
                                        tutorialContent = TutorialContent.COMPLETE_WORKOUT
                                    )
                                )
                            },
                        )
                    }

                    // --- Support ---

                    entry<Route.SupportScreen> {
                        // supporterInfo comes from the route, while isSupporter is host-level
                        // state, so a change made through setSupporter reaches this screen once
                        // the view model emits it.
                        SupportScreen(
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            supporterInfo = it.supporterInfo,
                            isSupporter = isSupporter,
                            onSupporterChange = sharedViewModel::setSupporter
                        )
                    }

                    // --- Measurements ---

                    entry<Route.MeasurementScreen> {
                        // Needs only a back callback.
                        MeasurementScreen(onBack = dropUnlessResumed { backStack.goBack() })
                    }

                    // --- Main Screen ---

                    entry<Route.MainScreen> {
                        // The hub of the graph, from which most other routes are pushed.
                        // Permission and workout callbacks carry a workoutId, while the rest push
                        // fixed routes.
                        MainScreen(
                            animatedVisibilityScope = LocalNavAnimatedContentScope.current,
                            onNewRoutine = dropUnlessResumed {
                                // New routines open EditWorkoutScreen with id = 0, while
                                // InfoWorkoutScreen's edit callback passes the workout's own id.
                                backStack.navigate(Route.EditWorkoutScreen(id = 0))
                            },
                            onSettings = dropUnlessResumed {
                                backStack.navigate(Route.SettingsScreen)
                            },
                            onAbout = dropUnlessResumed {
                                backStack.navigate(Route.AboutScreen)
                            },
                            onSupport = dropUnlessResumed {
                                backStack.navigate(Route.SupportScreen())
                            },
                            onWorkout = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(
                                    Route.InfoWorkoutScreen(workoutId = workoutId)
                                )
                            },
                            onRequestPermission = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(Route.RequestPermissionScreen(workoutId))
                            },
                            onStartWorkout = dropUnlessResumedNav { workoutId: Long ->
                                backStack.navigate(
                                    key = Route.WorkoutScreen(workoutId),
                                    fromRoute = Route.RequestPermissionScreen(workoutId),
                                    hasNoEntityLogic = true,
                                )
                            },
                            onTutorial = dropUnlessResumed {
                                // Default tutorial route, while onCompleteWorkoutTutorial below
                                // picks COMPLETE_WORKOUT explicitly.
                                backStack.navigate(Route.TutorialScreen())
                            },
                            onCompleteWorkoutTutorial = dropUnlessResumed {
                                // Same route and arguments as the Calendar screen's tutorial
                                // callback.
                                backStack.navigate(
                                    Route.TutorialScreen(tutorialContent = TutorialContent.COMPLETE_WORKOUT)
                                )
                            },
                            onExercises = dropUnlessResumed {
                                backStack.navigate(Route.ExercisesScreen(addExercises = false))
                            },
                            onStatistics = dropUnlessResumed {
                                backStack.navigate(Route.StatisticsScreen)
                            },
                            onMeasurements = dropUnlessResumed {
                                backStack.navigate(Route.MeasurementScreen)
                            },
                            onCalendar = dropUnlessResumed {
                                backStack.navigate(Route.CalendarScreen)
                            },
                        )
                    }

                    // --- Permissions ---

                    entry<Route.RequestPermissionScreen> {
                        // Reached from MainScreen's onRequestPermission. The workoutId in the key
                        // is carried into the WorkoutScreen route.
                        RequestPermissionScreen(
                            onBack = dropUnlessResumed {
                                backStack.goBack()
                            },
                            onContinue = dropUnlessResumed {
                                // fromRoute is this entry's key. MainScreen's onStartWorkout
                                // builds RequestPermissionScreen(workoutId) itself, so both ways
                                // into WorkoutScreen call navigate with the same kind of route and
                                // arguments.
                                backStack.navigate(
                                    key = Route.WorkoutScreen(it.workoutId),
                                    fromRoute = it,
                                    hasNoEntityLogic = true,
                                )
                            }, // navigate to WorkoutScreen
                            requestPermissionNextTime = requestPermissionNextTime,
                            onRequestPermissionNextTimeChange = sharedViewModel::setRequestPermissionNextTime
                        )
                    }
                }
            )
        }
    }
}
