package org.syraro.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.nav.NavigationHost
import org.syraro.nav.Route
import org.syraro.routineimport.RoutineImportDialog
import org.syraro.routineimport.RoutineImportViewModel
import org.syraro.routineimport.RoutineIntentReader
import org.syraro.ui.theme.SyraRoTheme

/**
 * The launcher activity. It hosts the whole app in NavigationHost under the stored theme, hands
 * every incoming routine intent to the import dialog and turns a workout intent into a deep link.
 * It is an AppCompatActivity so that AppCompatDelegate applies and reads the app language.
 */
class MainActivity : AppCompatActivity() {
    private val userPreferencesRepository: UserPreferencesRepository by inject()
    private val routineImportViewModel: RoutineImportViewModel by viewModel()

    // A deep link that arrives while the activity runs; NavigationHost clears it once pushed.
    private var pendingDeepLink by mutableStateOf<Route?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A recreated activity has already handed its intent on.
        if (savedInstanceState == null) readRoutine(intent)
        val initialDeepLink = deepLinkOf(intent)

        setContent {
            val themeMode by userPreferencesRepository.themeMode.collectAsStateWithLifecycle()
            val dynamicColor by userPreferencesRepository.materialMode.collectAsStateWithLifecycle()
            SyraRoTheme(dynamicColor, themeMode) {
                Surface(color = MaterialTheme.colorScheme.background) {
                    NavigationHost(
                        initialDeepLink = initialDeepLink,
                        pendingDeepLink = pendingDeepLink,
                        onPendingDeepLinkConsumed = { pendingDeepLink = null },
                    )
                    RoutineImportDialog(routineImportViewModel)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readRoutine(intent)
        pendingDeepLink = deepLinkOf(intent)
    }

    private fun readRoutine(intent: Intent?) {
        routineImportViewModel.onIncomingText(RoutineIntentReader.readRoutineText(intent, contentResolver))
    }

    companion object {
        /** Extra of the running-workout notification's intent: the workout to open. */
        const val EXTRA_WORKOUT_ID = "org.syraro.extra.WORKOUT_ID"

        private fun deepLinkOf(intent: Intent?): Route? =
            intent?.getLongExtra(EXTRA_WORKOUT_ID, 0L)?.takeIf { it != 0L }?.let { Route.WorkoutScreen(it) }
    }
}
