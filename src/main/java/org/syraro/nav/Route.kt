package org.syraro.nav

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable
import org.syraro.enums.SuccessMessage
import org.syraro.enums.pages.TutorialContent

/**
 * Every destination of NavigationHost. Each key is @Serializable so that rememberNavBackStack can
 * save and restore the back stack, and the data classes carry the arguments their screens read.
 */
@Serializable
sealed interface Route : NavKey {

    // --- OnBoarding ---

    @Serializable
    data object WelcomeScreen : Route

    /**
     * fromWelcomeScreen is true only when the tutorial is opened from the welcome flow.
     */
    @Serializable
    data class TutorialScreen(
        val tutorialContent: TutorialContent = TutorialContent.CREATE_ROUTINE,
        val fromWelcomeScreen: Boolean = false,
    ) : Route

    @Serializable
    data object MainScreen : Route

    // --- About ---

    @Serializable
    data object AboutScreen : Route

    @Serializable
    data object PrivacyScreen : Route

    @Serializable
    data object LicenseScreen : Route

    @Serializable
    data object DependenciesScreen : Route

    // --- Workout ---

    @Serializable
    data class WorkoutScreen(val workoutId: Long) : Route

    @Serializable
    data object SettingsScreen : Route

    /**
     * id 0 creates a new routine; any other id edits that workout or routine.
     */
    @Serializable
    data class EditWorkoutScreen(val id: Long) : Route

    /**
     * addExercises: true when exercises are picked for the workout being edited or run, false when
     * the dataset is only browsed.
     */
    @Serializable
    data class ExercisesScreen(val addExercises: Boolean) : Route

    @Serializable
    data class InfoExerciseScreen(val id: Long, val exerciseDCid: String) : Route

    /**
     * The defaults open the editor for a new custom exercise.
     */
    @Serializable
    data class EditExerciseScreen(val id: Long = 0, val exerciseDCId: String = "") : Route

    @Serializable
    data class BeforeSavingScreen(val workoutId: Long) : Route

    @Serializable
    data class InfoWorkoutScreen(val workoutId: Long) : Route

    @Serializable
    data class SuccessScreen(val message: SuccessMessage) : Route

    @Serializable
    data object StatisticsScreen : Route

    @Serializable
    data object CalendarScreen : Route

    /**
     * supporterInfo: true opens the screen on its supporter section.
     */
    @Serializable
    data class SupportScreen(val supporterInfo: Boolean = false) : Route

    @Serializable
    data object MeasurementScreen : Route

    @Serializable
    data class RequestPermissionScreen(val workoutId: Long) : Route
}
