package org.syraro.ui.screens.exercises

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.UserPreferencesRepository
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.ExerciseProperty
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle
import org.syraro.ui.models.UiExerciseDC

/**
 * The dataset as ExercisesScreen lists it: searched by name, narrowed by the chosen properties and,
 * when asked, by custom exercises only. In add mode it also keeps the picked exercises.
 */
class ExercisesScreenViewModel(
    private val datasetRepository: DatasetRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    // The chosen property constants; kinds are ANDed, constants of one kind ORed.
    private val _filters = MutableStateFlow<Set<ExerciseProperty>>(emptySet())
    val filters: StateFlow<Set<ExerciseProperty>> = _filters.asStateFlow()

    private val _showOnlyCustom = MutableStateFlow(false)
    val showOnlyCustom: StateFlow<Boolean> = _showOnlyCustom.asStateFlow()

    val showImages: StateFlow<Boolean> = userPreferencesRepository.showExercisesImages

    // Picked in add mode, in the order they were tapped.
    private val _selected = MutableStateFlow<List<UiExerciseDC>>(emptyList())
    val selected: StateFlow<List<UiExerciseDC>> = _selected.asStateFlow()

    /**
     * The matching exercises in name order; null until the dataset is first read, so the empty
     * state is not flashed while loading.
     */
    val exercises: StateFlow<List<UiExerciseDC>?> =
        combine(datasetRepository.dataset, _query, _filters, _showOnlyCustom) { dataset, query, filters, onlyCustom ->
            val kinds = filters.groupBy { it::class }.values
            dataset.filter { exercise ->
                (!onlyCustom || exercise.isCustomExercise) &&
                    exercise.name.contains(query.trim(), ignoreCase = true) &&
                    kinds.all { kind -> kind.any(exercise::has) }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun updateQuery(query: String) {
        _query.value = query
    }

    fun toggleFilter(property: ExerciseProperty) =
        _filters.update { if (property in it) it - property else it + property }

    fun clearFilters() {
        _filters.value = emptySet()
    }

    fun setShowOnlyCustom(showOnlyCustom: Boolean) {
        _showOnlyCustom.value = showOnlyCustom
    }

    fun setShowImages(showImages: Boolean) {
        viewModelScope.launch { userPreferencesRepository.setShowExercisesImages(showImages) }
    }

    fun toggleSelected(exercise: UiExerciseDC) =
        _selected.update { list -> if (list.any { it.id == exercise.id }) list.filterNot { it.id == exercise.id } else list + exercise }
}

/**
 * Whether the exercise has this property; a muscle counts when it is one of the primary muscles.
 */
private fun UiExerciseDC.has(property: ExerciseProperty): Boolean = when (property) {
    is Muscle -> property in primaryMuscles
    is Equipment -> property == equipment
    is Category -> property == category
    is Force -> property == force
    is Level -> property == level
    is Mechanic -> property == mechanic
}
