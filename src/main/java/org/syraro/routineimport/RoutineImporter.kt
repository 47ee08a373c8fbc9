/*
 * Turns a parsed routine payload into a preview and then saves that preview as a routine workout.
 * `preview` looks up each exercise id in the dataset and keeps the ids it can't find in a separate
 * list. For each resolved exercise it picks a set mode, clamps the values and wraps the result in
 * an `ExerciseWithSets`. `commit` needs a preview that `canImport`, then hands the assembled
 * workout to the repository and returns its `Long` result.
 */
package org.syraro.routineimport

import org.syraro.db.entity.Exercise
import org.syraro.db.entity.ExerciseDC
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.db.repository.DatasetRepository
import org.syraro.db.repository.WorkoutRepository
import org.syraro.enums.SetMode
import org.syraro.enums.WorkoutState
import org.syraro.models.Weight
import org.syraro.ui.models.UiExerciseDC

/** Resolves [RoutinePayload] ids against the exercise dataset and builds routines from them. */
class RoutineImporter(
    private val workoutRepository: WorkoutRepository,
    private val datasetRepository: DatasetRepository
) {
    data class PreviewExercise(val name: String, val setCount: Int, val entity: ExerciseWithSets)
    data class ImportPreview(
        val title: String,
        val notes: String,
        val exercises: List<PreviewExercise>,
        val unknownExerciseIds: List<String>
    ) {
        /**
         * This is false when no id resolved, even if unknown ids were found, and `commit` rejects
         * such a preview.
         */
        val canImport: Boolean get() = exercises.isNotEmpty()
    }

    suspend fun preview(payload: RoutinePayload): ImportPreview {
        val resolved = mutableListOf<PreviewExercise>()
        val unknown = mutableListOf<String>()

        // Entries past `MAX_EXERCISES` are ignored entirely, so they appear in neither the
        // resolved list nor the unknown list.
        payload.exercises.take(MAX_EXERCISES).forEach { routineExercise ->
            val uiExercise: UiExerciseDC? = datasetRepository.getExerciseFromId(routineExercise.id)
            if (uiExercise == null) {
                unknown += routineExercise.id
                // This leaves only the lambda, so the loop continues with the next exercise.
                return@forEach
            }

            val mode = routineExercise.mode.toSetModeOrDefault()
            // Sets past 30 are dropped, and an empty list becomes one default `SetPayload`, so
            // every resolved exercise gets at least one set.
            val sets = routineExercise.sets.take(MAX_SETS_PER_EXERCISE)
                .ifEmpty { listOf(SetPayload()) }
                .map { it.toEntity(mode) }

            resolved += PreviewExercise(
                name = uiExercise.name,
                setCount = sets.size,
                entity = ExerciseWithSets(
                    exercise = Exercise(
                        idExerciseDC = uiExercise.id,
                        notes = routineExercise.notes.take(MAX_NOTES_LENGTH),
                        setMode = mode,
                        restTime = routineExercise.rest.coerceIn(0, MAX_REST_SECONDS),
                        position = resolved.size
                    ),
                    sets = sets,
                    exerciseDC = ExerciseDC(uiExercise.id)
                )
            )
        }

        return ImportPreview(
            title = payload.title.trim().take(MAX_TITLE_LENGTH),
            notes = payload.notes.take(MAX_NOTES_LENGTH),
            exercises = resolved,
            unknownExerciseIds = unknown
        )
    }

    suspend fun commit(preview: ImportPreview, fallbackTitle: String): Long {
        // This throws `IllegalArgumentException` when no exercise resolved.
        require(preview.canImport) { "Nothing to import" }

        val workoutWithExercises = WorkoutWithExercisesAndSets(
            workout = Workout(
                notes = preview.notes,
                title = preview.title.ifBlank { fallbackTitle },
                state = WorkoutState.ROUTINE
            ),
            exercisesWithSets = preview.exercises.map { it.entity }
        )

        return workoutRepository.addWorkoutWithExercisesAndSets(workoutWithExercises)
    }

    private fun SetPayload.toEntity(mode: SetMode): Set {
        return Set(
            load = when (mode) {
                // Weight is kept only for the two load modes; every other mode stores zero.
                SetMode.LOAD, SetMode.BODYWEIGHT_WITH_LOAD -> Weight.kilograms(kg.sanitizeKg())
                else -> Weight.zero()
            },
            reps = if (mode == SetMode.DURATION) 0 else reps.coerceIn(0, MAX_REPS),
            elapsedTime = if (mode == SetMode.DURATION) secs.coerceIn(0, MAX_DURATION_SECONDS) else 0
        )
    }

    /**
     * NaN needs its own check because `coerceIn` returns NaN unchanged, while infinities are
     * clamped to 0.0 or 2000.0.
     */
    private fun Double.sanitizeKg(): Double = if (isNaN()) 0.0 else coerceIn(0.0, MAX_KG)

    private fun String.toSetModeOrDefault(): SetMode {
        // The name match ignores case and surrounding spaces, so " duration " gives `DURATION`,
        // and an unrecognised text falls back to `LOAD`.
        return SetMode.entries.firstOrNull { it.name.equals(trim(), ignoreCase = true) }
            ?: SetMode.LOAD
    }

    companion object {
        const val MAX_TITLE_LENGTH = 100
        const val MAX_NOTES_LENGTH = 2_000
        const val MAX_EXERCISES = 50
        const val MAX_SETS_PER_EXERCISE = 30
        const val MAX_REPS = 1_000
        const val MAX_DURATION_SECONDS = 36_000
        const val MAX_REST_SECONDS = 60 * 60
        const val MAX_KG = 2_000.0
    }
}
