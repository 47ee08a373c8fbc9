package org.syraro.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import org.syraro.db.entity.Exercise
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.WorkoutState

/**
 * Workouts, their exercises and their sets. WorkoutDao_Impl holds the SQL that runs.
 */
@Dao
interface WorkoutDao {
    @Insert
    suspend fun addWorkout(workout: Workout): Long

    @Insert
    suspend fun addExercise(exercise: Exercise): Long

    @Insert
    suspend fun addSet(`set`: Set)

    @Delete
    suspend fun deleteWorkout(workout: Workout)

    @Delete
    suspend fun deleteExercise(exercise: Exercise)

    @Delete
    suspend fun deleteSet(`set`: Set)

    @Update
    suspend fun updateWorkout(workout: Workout)

    @Update
    suspend fun updateWorkouts(workouts: List<Workout>)

    @Update
    suspend fun updateExercise(exercise: Exercise)

    @Update
    suspend fun updateSet(`set`: Set)

    /**
     * Inserts the workout, then each exercise under the new workout id, then each exercise's sets
     * under the new exercise id. The impl runs this body in one transaction.
     * @return The id of the new workout.
     */
    @Transaction
    suspend fun addWorkoutWithExercisesAndSets(workoutWithExercisesAndSets: WorkoutWithExercisesAndSets): Long {
        val workout = workoutWithExercisesAndSets.workout
        val workoutId = addWorkout(workout)
        // A new routine's routineId is its own id, the id that the workouts started from it carry,
        // so getWorkoutFromRoutineIDAndState finds it by that id.
        if (workout.state == WorkoutState.ROUTINE && workout.routineId == 0L) {
            updateWorkout(workout.copy(id = workoutId, routineId = workoutId))
        }
        addExercisesWithSets(workoutId, workoutWithExercisesAndSets.exercisesWithSets)
        return workoutId
    }

    /** Inserts each exercise under [workoutId], then its sets under the new exercise id. */
    private suspend fun addExercisesWithSets(workoutId: Long, exercisesWithSets: List<ExerciseWithSets>) {
        exercisesWithSets.forEach { exerciseWithSets ->
            val exerciseId = addExercise(exerciseWithSets.exercise.copy(workoutId = workoutId))
            exerciseWithSets.sets.forEach { set ->
                addSet(set.copy(exerciseId = exerciseId))
            }
        }
    }

    /**
     * Updates the workout and replaces its stored exercises and sets by the given ones, which keep
     * their ids (0 for new rows); the stored exercises go first, their sets with them, which frees
     * their ids. The impl runs this body in one transaction, so no read sees a half-written workout.
     */
    @Transaction
    suspend fun replaceWorkoutWithExercisesAndSets(workoutWithExercisesAndSets: WorkoutWithExercisesAndSets) {
        val workout = workoutWithExercisesAndSets.workout
        updateWorkout(workout)
        getExercisesFromWorkout(workout.id).forEach { deleteExercise(it.exercise) }
        addExercisesWithSets(workout.id, workoutWithExercisesAndSets.exercisesWithSets)
    }

    @Query("SELECT * FROM workouts WHERE state = :state ORDER BY position, created")
    fun getWorkoutsByState(state: WorkoutState): Flow<List<Workout>>

    @Transaction
    @Query("SELECT * FROM workouts WHERE state = :state ORDER BY position, created")
    fun getWorkoutsWithExercisesAndSetsByState(state: WorkoutState): Flow<List<WorkoutWithExercisesAndSets>>

    @Query("SELECT * FROM workouts WHERE state = :state ORDER BY completed DESC")
    fun getWorkoutsByStateAndOrderedByCompleted(state: WorkoutState): Flow<List<Workout>>

    @Query("SELECT * FROM workouts WHERE id = :id")
    suspend fun getWorkout(id: Long): Workout

    @Transaction
    @Query("SELECT * FROM workouts WHERE id = :id")
    suspend fun getWorkoutWithExercisesAndSets(id: Long): WorkoutWithExercisesAndSets

    @Query("SELECT * FROM workouts WHERE state = :state AND routineId = :routineId")
    suspend fun getWorkoutFromRoutineIDAndState(routineId: Long, state: WorkoutState): Workout?

    @Transaction
    @Query("SELECT * FROM workouts WHERE state = :state ORDER BY completed DESC")
    fun getWorkoutsWithExercisesAndSetsByStateAndOrderedByCompleted(state: WorkoutState): Flow<List<WorkoutWithExercisesAndSets>>

    @Transaction
    @Query("SELECT * FROM exercises WHERE workoutId = :workoutId ORDER BY position, id")
    suspend fun getExercisesFromWorkout(workoutId: Long): List<ExerciseWithSets>

    @Query("SELECT * FROM sets WHERE exerciseId = :exerciseId")
    suspend fun getSetsFromExercise(exerciseId: Long): List<Set>

    @Transaction
    @Query("SELECT * FROM workouts WHERE routineId = :routineId AND state = :state ORDER BY completed DESC")
    suspend fun getWorkoutsWithExercisesAndSetsFromRoutineByState(
        routineId: Long,
        state: WorkoutState,
    ): List<WorkoutWithExercisesAndSets>

    @Transaction
    @Query(
        """
        SELECT * FROM workouts 
        WHERE id IN (
            SELECT DISTINCT workoutId FROM exercises WHERE idExerciseDC = :idExerciseDC
        ) AND state = :state ORDER BY completed DESC
    """
    )
    fun getWorkoutsFromIdExerciseDC(idExerciseDC: String, state: WorkoutState): Flow<List<WorkoutWithExercisesAndSets>>
}
