/*
 * Builds the Koin dependency graph for the app. Base modules are pulled in first and supply the
 * DAOs, DataStore, dispatchers and application scope. Repositories and helpers are bound as
 * singletons on top of them. ViewModels are then bound on top of those, and screens that open from
 * a navigation route get that route as an injection parameter. Koin creates each definition only
 * when it is first requested, so the order of declarations inside the block does not matter.
 */
package org.syraro.di

import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.MeasurementRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.di.qualifiers.ApplicationScope
import org.syraro.di.qualifiers.DefaultDispatcher
import org.syraro.di.qualifiers.IoDispatcher
import org.syraro.di.qualifiers.MainDispatcher
import org.syraro.helpers.DataHelper
import org.syraro.helpers.NotificationHelper
import org.syraro.helpers.SoundPlayer
import org.syraro.nav.Route
import org.syraro.routineimport.RoutineImportViewModel
import org.syraro.routineimport.RoutineImporter
import org.syraro.services.WorkoutServiceManager
import org.syraro.ui.screens.beforeSaving.BeforeSavingScreenViewModel
import org.syraro.ui.screens.calendar.CalendarScreenViewModel
import org.syraro.ui.screens.editExercise.EditExerciseScreenViewModel
import org.syraro.ui.screens.editWorkout.EditWorkoutScreenViewModel
import org.syraro.ui.screens.exercises.ExercisesScreenViewModel
import org.syraro.ui.screens.home.HomeScreenViewModel
import org.syraro.ui.screens.infoExercise.InfoExerciseScreenViewModel
import org.syraro.ui.screens.infoWorkout.InfoWorkoutScreenViewModel
import org.syraro.ui.screens.measurements.MeasurementScreenViewModel
import org.syraro.ui.screens.profile.ProfileScreenViewModel
import org.syraro.ui.screens.settings.SettingsScreenViewModel
import org.syraro.ui.screens.shared.SharedViewModel
import org.syraro.ui.screens.statistics.StatisticsScreenViewModel
import org.syraro.ui.screens.workout.WorkoutScreenViewModel
import org.syraro.util.GlobalExceptionHandler

/**
 * Every get() below without a local definition, such as the DAOs, the DataStore and the qualified
 * dispatchers and scope, must be resolvable from these included modules, or Koin throws when that
 * definition is first created.
 */
val syraRoModules = module {
    // Include all base modules
    includes(
        databaseModule,
        dataStoreModule,
        dispatcherModule,
        coroutineScopeModule
    )

    // As a single, one repository instance is shared by every ViewModel that injects it, so they
    // all read and write through the same object.
    single {
        WorkoutRepository(workoutDao = get())
    }
    single {
        MeasurementRepository(measurementDao = get())
    }
    // This takes UserPreferencesRepository even though that is declared further down; Koin
    // resolves it lazily at creation time, so the order is harmless.
    single {
        DatasetRepository(
            datasetDao = get(),
            scope = get(qualifier<ApplicationScope>()),
            userPreferencesRepository = get(),
            context = androidContext()
        )
    }
    // The scope is looked up as a CoroutineScope under the ApplicationScope qualifier; a plain
    // get() would ask for an unqualified scope binding instead.
    single {
        UserPreferencesRepository(
            dataStore = get(),
            scope = get<CoroutineScope>(qualifier<ApplicationScope>()),
            application = androidApplication()
        )
    }

    // The context here comes from get() by type, while neighbouring definitions call
    // androidContext(); both rely on the context registered when Koin is started.
    single {
        DataHelper(
            measurementRepository = get(),
            context = get(),
            userPreferencesRepository = get()
        )
    }

    single<NotificationHelper> {
        NotificationHelper(context = get())
    }

    // SoundPlayer receives the MainDispatcher-qualified dispatcher, so it gets the same binding
    // the workout screen uses for its main-thread work.
    single {
        SoundPlayer(
            context = androidContext(),
            mainDispatcher = get(qualifier<MainDispatcher>())
        )
    }

    single {
        WorkoutServiceManager(context = get())
    }

    single {
        GlobalExceptionHandler(
            context = get(),
            userPreferencesRepository = get()
        )
    }

    // RoutineImporter writes through both the workout and the dataset repositories, so it shares
    // their singleton instances with the screens.
    single<RoutineImporter> {
        RoutineImporter(
            workoutRepository = get(),
            datasetRepository = get()
        )
    }

    // viewModel definitions give one instance per ViewModelStoreOwner, kept across configuration
    // changes; screens share this instance only when they request it from the same owner.
    viewModel {
        SharedViewModel(userPreferencesRepository = get())
    }

    viewModel {
        CalendarScreenViewModel(workoutRepository = get())
    }

    viewModel {
        ExercisesScreenViewModel(datasetRepository = get(), userPreferencesRepository = get())
    }

    viewModel {
        HomeScreenViewModel(
            userPreferencesRepository = get(),
            workoutRepository = get()
        )
    }

    viewModel {
        ProfileScreenViewModel(workoutRepository = get(), dataHelper = get())
    }

    viewModel {
        SettingsScreenViewModel(userPreferencesRepository = get())
    }

    viewModel {
        StatisticsScreenViewModel(
            workoutRepository = get(),
            dataHelper = get()
        )
    }

    viewModel {
        RoutineImportViewModel(importer = get())
    }

    // Measurement work is handed the DefaultDispatcher binding, unlike the route-based screens
    // below, which take the IO one.
    viewModel {
        MeasurementScreenViewModel(
            measurementRepository = get(),
            defaultDispatcher = get(qualifier<DefaultDispatcher>()),
            userPreferencesRepository = get()
        )
    }

    // ViewModels with navigation arguments
    viewModel { (route: Route.BeforeSavingScreen) ->
        BeforeSavingScreenViewModel(
            route = route,
            workoutRepository = get(),
            workoutServiceManager = get(),
            dataHelper = get(),
            userPreferencesRepository = get(),
            ioDispatcher = get(qualifier<IoDispatcher>())
        )
    }

    // The destructured route comes from the parameters passed at the injection site; if none are
    // passed, or they are of another type, creation fails.
    viewModel { (route: Route.EditExerciseScreen) ->
        EditExerciseScreenViewModel(
            route = route,
            datasetRepository = get(),
            userPreferencesRepository = get()
        )
    }

    // Like the other route-based screens, editing gets the IO-qualified dispatcher in addition to
    // its repositories.
    viewModel { (route: Route.EditWorkoutScreen) ->
        EditWorkoutScreenViewModel(
            route = route,
            workoutRepository = get(),
            ioDispatcher = get(qualifier<IoDispatcher>()),
            userPreferencesRepository = get()
        )
    }

    // This screen reads from both the workout and the dataset repositories, plus DataHelper, for
    // the exercise named in its route.
    viewModel { (route: Route.InfoExerciseScreen) ->
        InfoExerciseScreenViewModel(
            route = route,
            workoutRepository = get(),
            dataHelper = get(),
            datasetRepository = get(),
            userPreferencesRepository = get()
        )
    }

    viewModel { (route: Route.InfoWorkoutScreen) ->
        InfoWorkoutScreenViewModel(
            route = route,
            workoutRepository = get(),
            dataHelper = get(),
            ioDispatcher = get(qualifier<IoDispatcher>()),
            userPreferencesRepository = get()
        )
    }

    // The workout screen takes the most dependencies, including both the IO and the Main
    // dispatchers and the service manager shared with BeforeSavingScreenViewModel.
    viewModel { (route: Route.WorkoutScreen) ->
        WorkoutScreenViewModel(
            route = route,
            userPreferencesRepository = get(),
            workoutServiceManager = get(),
            workoutRepository = get(),
            datasetRepository = get(),
            soundPlayer = get(),
            ioDispatcher = get(qualifier<IoDispatcher>()),
            mainDispatcher = get(qualifier<MainDispatcher>())
        )
    }
}
