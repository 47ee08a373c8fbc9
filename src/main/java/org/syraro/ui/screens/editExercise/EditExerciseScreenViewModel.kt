package org.syraro.ui.screens.editExercise

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.nav.Route
import org.syraro.ui.models.UiExerciseDC

/**
 * The custom exercise being written: a new one when [Route.EditExerciseScreen.exerciseDCId] is
 * empty, else the stored one with that id.
 */
class EditExerciseScreenViewModel(
    private val route: Route.EditExerciseScreen,
    private val datasetRepository: DatasetRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {

    val isNew: Boolean = route.exerciseDCId.isEmpty()

    private val _exercise = MutableStateFlow(UiExerciseDC(isCustomExercise = true))
    val exercise: StateFlow<UiExerciseDC> = _exercise.asStateFlow()

    init {
        if (!isNew) viewModelScope.launch {
            datasetRepository.getExerciseFromId(route.exerciseDCId)?.let { _exercise.value = it }
        }
    }

    fun update(transform: (UiExerciseDC) -> UiExerciseDC) = _exercise.update(transform)

    /**
     * Stores the exercise as a custom one; a new one gets a fresh id that no dataset entry has.
     */
    fun save(onSaved: () -> Unit) {
        val exercise = _exercise.value
        if (exercise.name.isBlank()) return
        viewModelScope.launch {
            datasetRepository.upsertExercise(
                exercise.copy(
                    id = exercise.id.ifEmpty { UUID.randomUUID().toString() },
                    name = exercise.name.trim(),
                    isCustomExercise = true,
                )
            )
            onSaved()
        }
    }

    /**
     * Deletes the exercise; the database also deletes it from every routine and workout.
     */
    fun delete(onDeleted: () -> Unit) {
        viewModelScope.launch {
            datasetRepository.deleteExercise(_exercise.value)
            onDeleted()
        }
    }
}
