package org.syraro.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import org.syraro.db.entity.ExerciseDC

/**
 * The exercise dataset: bundled entries and the user's custom ones. DatasetDao_Impl holds the SQL
 * that runs.
 */
@Dao
interface DatasetDao {
    @Delete
    suspend fun deleteExercise(exerciseDC: ExerciseDC)

    /**
     * Upserts every entry; rows missing from the list, such as custom exercises, are kept.
     */
    @Upsert
    suspend fun setDataset(exercises: List<ExerciseDC>)

    @Upsert
    suspend fun upsertExercise(exerciseDC: ExerciseDC)

    @Query("SELECT * FROM dataset ORDER BY name")
    fun getDataset(): Flow<List<ExerciseDC>>

    @Query("SELECT * FROM dataset WHERE isCustomExercise")
    fun getCustomExercises(): Flow<List<ExerciseDC>>

    @Query("SELECT * FROM dataset WHERE id = :id")
    suspend fun getExerciseFromId(id: String): ExerciseDC?

    @Query("SELECT * FROM dataset WHERE id = :id")
    fun getExerciseFlowFromId(id: String): Flow<ExerciseDC?>
}
