package org.syraro.db.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.syraro.db.dao.WorkoutDao
import org.syraro.db.entity.Workout
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.WorkoutState
import org.syraro.ui.models.UiWorkoutWithExercisesAndSets
import org.syraro.ui.models.mappers.toUi

/**
 * Exposes workouts filtered by state from the DAO and applies position ordering to exercises
 * wherever full workouts are returned.
 */
class WorkoutRepository(
    private val workoutDao: WorkoutDao
) {
    // Routines
    val routines: Flow<List<Workout>> = workoutDao.getWorkoutsByState(WorkoutState.ROUTINE)

    // Completed workouts
    val completedWorkouts: Flow<List<Workout>> =
        workoutDao.getWorkoutsByStateAndOrderedByCompleted(WorkoutState.COMPLETED)

    /**
     * Each emission is re-sorted by exercise position, so collectors always see exercises in
     * position order whatever order the query returns.
     */
    val completedWorkoutsWithExercisesAndSets: Flow<List<WorkoutWithExercisesAndSets>> =
        workoutDao.getWorkoutsWithExercisesAndSetsByStateAndOrderedByCompleted(WorkoutState.COMPLETED)
            .map { workoutList ->
                workoutList.map { workout ->
                    sortedByExercisePosition(workout)
                }
            }

    // Running workouts
    val runningWorkoutsWithExercisesAndSets: Flow<List<WorkoutWithExercisesAndSets>> =
        workoutDao.getWorkoutsWithExercisesAndSetsByState(WorkoutState.RUNNING)
            .map { workoutList ->
                workoutList.map { workout ->
                    sortedByExercisePosition(workout)
                }
            }

    // Snapshot of a pending workout, guarded by the mutex
    private var pendingWorkoutState: UiWorkoutWithExercisesAndSets? = null
    /**
     * Guards the pending snapshot so coroutines on different threads see the latest write. It
     * lives only in this instance's memory, and nothing here resets it to null once set.
     */
    private val mutex = Mutex()
    /**
     * The assignment runs under the lock, so a concurrent getPendingWorkout sees either the old or
     * the new snapshot.
     */
    suspend fun setPendingWorkout(state: UiWorkoutWithExercisesAndSets) = mutex.withLock { pendingWorkoutState = state }
    /**
     * Returns null until setPendingWorkout has been called at least once.
     */
    suspend fun getPendingWorkout(): UiWorkoutWithExercisesAndSets? = mutex.withLock { pendingWorkoutState }


    /**
     * Sort the exercises of a workout by their position
     * @param workout The workout to sort the exercises of
     * @return The workout with sorted exercises
     */
    private fun sortedByExercisePosition(workout : WorkoutWithExercisesAndSets) : WorkoutWithExercisesAndSets {
        // Only the exercise order changes; the workout and each exercise's sets are carried over
        // as they are. sortedBy is stable, so exercises with equal positions keep their query
        // order.
        return workout.copy(
            exercisesWithSets = workout.exercisesWithSets.sortedBy { it.exercise.position }
        )
    }

    /**
     * Get the full workout with exercises and sets by ID
     * @param workoutID The ID of the workout to get
     * @return The full workout with exercises and sets
     */
    suspend fun getWorkoutWithExercisesAndSets(workoutID: Long) = workoutDao.getWorkoutWithExercisesAndSets(workoutID).toUi()


    /**
     * Gets a specific routine from the database based on the provided routine ID.
     * @param routineId The ID of the routine to retrieve.
     * @return The routine with the specified ID, as a Workout object, or a default Workout if none is found.
     */
    suspend fun getRoutineFromRoutineID(routineId: Long): Workout =
        workoutDao.getWorkoutFromRoutineIDAndState(
            routineId,
            WorkoutState.ROUTINE
        ) ?: Workout()

    /**
     * Updates a specific workout in the database.
     * @param workout The workout to update.
     */
    suspend fun updateWorkout(workout: Workout) = workoutDao.updateWorkout(workout)

    /**
     * Updates all workouts in a list in the database.
     *
     * @param workouts The list of workouts to update.
     */
    suspend fun updateWorkoutPositions(workouts: List<Workout>) = workoutDao.updateWorkouts(workouts)

    /**
     * Deletes a specific workout from the database.
     * @param workout The workout to delete.
     */
    suspend fun deleteWorkout(workout: Workout) = workoutDao.deleteWorkout(workout)

    /**
     * Fetches completed workouts from a routine with exercises and sets.
     * @param routineId The ID of the routine.
     * @return A list of completed workouts with exercises and sets, filtered by routine ID and completed state.
     */
    suspend fun getCompletedWorkoutsWithExercisesAndSetsFromRoutine(routineId: Long): List<WorkoutWithExercisesAndSets> {
        // One-shot read; unlike the Flow properties, this result does not update when the database
        // changes.
        val workouts = workoutDao.getWorkoutsWithExercisesAndSetsFromRoutineByState(
            routineId,
            WorkoutState.COMPLETED
        )
        // Sorted the same way as the Flow properties, so callers get a consistent exercise order
        // across both paths.
        return workouts.map { workout ->
            sortedByExercisePosition(workout)
        }
    }

    /**
     * Inserts a workout with its exercises and sets into the database.
     *
     * @param workoutWithExercisesAndSets The workout with exercises and sets to be inserted.
     * @return The ID of the inserted workout.
     */
    suspend fun addWorkoutWithExercisesAndSets(workoutWithExercisesAndSets: WorkoutWithExercisesAndSets) =
        workoutDao.addWorkoutWithExercisesAndSets(workoutWithExercisesAndSets)

    /**
     * Gets completed workouts that contain exercises with a particular exerciseDC ID.
     * Returns only the matching exercises within each workout, sorted by position.
     *
     * @param idExerciseDC ID of the exerciseDC to search for.
     * @return A flow emitting the list of completed workouts, each with filtered exercises and sets.
     */
    fun getCompletedWorkoutsWithExercisesWithIdExerciseDC(idExerciseDC : String): Flow<List<WorkoutWithExercisesAndSets>> =
        workoutDao.getWorkoutsFromIdExerciseDC(idExerciseDC, WorkoutState.COMPLETED)
            .map { list ->
                list.map { workoutWithExercisesAndSets ->
                    workoutWithExercisesAndSets.copy(
                        exercisesWithSets = workoutWithExercisesAndSets.exercisesWithSets
                            .sortedBy { it.exercise.position }
                            .filter { it.exerciseDC.id == idExerciseDC }
                    )
                }
            }

    /**
     * Saves a workout with its exercises and sets. A workout with ID 0 is inserted with all of them.
     * Otherwise the workout row is updated and its exercises and sets are replaced by the given
     * ones, in one transaction. Either way exercise positions are rewritten to list order.
     *
     * @param workoutWithExercisesAndSets The workout to save.
     * @return The ID of the workout.
     */
    suspend fun saveWorkoutWithExercisesAndSets(workoutWithExercisesAndSets: WorkoutWithExercisesAndSets): Long {
        val workout = workoutWithExercisesAndSets.workout
        val isNew = workout.id == 0L
        val exercisesWithSets = workoutWithExercisesAndSets.exercisesWithSets.mapIndexed { index, exerciseWithSets ->
            // A new workout gets new rows throughout: ids copied from another workout, such as the
            // routine it was started from, would clash with the rows that hold them.
            exerciseWithSets.copy(
                exercise = exerciseWithSets.exercise.copy(id = if (isNew) 0 else exerciseWithSets.exercise.id, position = index),
                sets = if (isNew) exerciseWithSets.sets.map { it.copy(id = 0) } else exerciseWithSets.sets,
            )
        }
        if (isNew) {
            return workoutDao.addWorkoutWithExercisesAndSets(WorkoutWithExercisesAndSets(workout, exercisesWithSets))
        }
        workoutDao.replaceWorkoutWithExercisesAndSets(WorkoutWithExercisesAndSets(workout, exercisesWithSets))
        return workout.id
    }

}
