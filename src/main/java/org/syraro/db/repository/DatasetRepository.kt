package org.syraro.db.repository

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.syraro.BuildConfig
import org.syraro.R
import org.syraro.db.dao.DatasetDao
import org.syraro.db.entity.ExerciseDC
import org.syraro.ui.models.UiExerciseDC
import org.syraro.ui.models.mappers.toEntity
import org.syraro.ui.models.mappers.toUi

/**
 * The exercise dataset as UI models. On creation it loads the bundled exercises (raw `exercises`)
 * into the dataset table, once per app version.
 */
class DatasetRepository(
    private val datasetDao: DatasetDao,
    scope: CoroutineScope,
    private val userPreferencesRepository: UserPreferencesRepository,
    private val context: Context,
) {
    // The whole dataset, ordered by name.
    val dataset: Flow<List<UiExerciseDC>> = datasetDao.getDataset().map { list -> list.map(ExerciseDC::toUi) }

    // Entities, as the workout screen's CustomExercisesCollector takes them.
    val customExercises: Flow<List<ExerciseDC>> = datasetDao.getCustomExercises()

    // Runs in the application scope, so leaving the first screen does not cancel the load. Lookups
    // wait for it, so a routine shared to a fresh install finds its exercises.
    private val load = scope.launch { loadDatasetIfNeeded() }

    /**
     * Loads the bundled exercises on the first start and again whenever the version code differs
     * from the one stored at the last load. Entries are upserted, so custom exercises, and entries a
     * new version no longer ships, stay with the workouts that use them.
     */
    private suspend fun loadDatasetIfNeeded() {
        val versionCode = BuildConfig.VERSION_CODE.toLong()
        if (userPreferencesRepository.getPastVersionCode() == versionCode) return
        val text = context.resources.openRawResource(R.raw.exercises).bufferedReader().use { it.readText() }
        datasetDao.setDataset(Json.decodeFromString(ListSerializer(ExerciseDC.serializer()), text))
        // Stored only after the rows are written, so a failed load is tried again on the next start.
        userPreferencesRepository.setPastVersionCode(versionCode)
    }

    /**
     * @return The entry with this id, or null when there is none.
     */
    suspend fun getExerciseFromId(id: String): UiExerciseDC? {
        load.join()
        return datasetDao.getExerciseFromId(id)?.toUi()
    }

    fun getExerciseFlowFromId(id: String): Flow<UiExerciseDC?> =
        datasetDao.getExerciseFlowFromId(id).map { it?.toUi() }

    /**
     * Inserts the exercise, or overwrites the entry with the same id.
     */
    suspend fun upsertExercise(exercise: UiExerciseDC) = datasetDao.upsertExercise(exercise.toEntity())

    /**
     * Deleting an entry also deletes every workout exercise that uses it (ON DELETE CASCADE).
     */
    suspend fun deleteExercise(exercise: UiExerciseDC) = datasetDao.deleteExercise(exercise.toEntity())
}
