/*
 * Implements WorkoutDao on a Room database, turning Workout, Exercise and Set entities into SQL
 * rows and back. Writes go through insert, delete and update adapters that are built once in init
 * and run through performSuspending on a writable connection inside a transaction. Reads either
 * return one snapshot or a Flow from createFlow, which re-runs the query whenever a listed table
 * changes. Nested results are built in two passes over the parent rows: gather parent keys,
 * batch-load the children with IN queries, then build each parent with its filled lists. Enum
 * columns hold the exact constant names.
 */
package org.syraro.db.dao

import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import java.time.LocalDateTime

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

import org.syraro.db.converters.ExerciseDCConverter
import org.syraro.db.converters.LocalDateTimeConverter
import org.syraro.db.converters.WeightConverter
import org.syraro.db.entity.Exercise
import org.syraro.db.entity.ExerciseDC
import org.syraro.db.entity.Set
import org.syraro.db.entity.Workout
import org.syraro.db.relations.ExerciseWithSets
import org.syraro.db.relations.WorkoutWithExercisesAndSets
import org.syraro.enums.SetMode
import org.syraro.enums.WorkoutState
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle
import org.syraro.models.Weight

/**
 * Takes the RoomDatabase that supplies every connection. Apart from it, the class holds only three
 * converter instances and nine statement adapters, and all of them are fixed at construction.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE")
public class WorkoutDao_Impl(
  __db: RoomDatabase,
) : WorkoutDao {
  /**
   * Each DAO call asks Room for a connection through this database, and createFlow uses it to
   * watch the named tables for changes.
   */
  private val __db: RoomDatabase

  /**
   * Turns LocalDateTime into the text stored in the created and completed columns and back. A null
   * on the write side binds SQL NULL, while a null on the read side makes the read throw.
   */
  private val __localDateTimeConverter: LocalDateTimeConverter = LocalDateTimeConverter()

  /**
   * Maps Weight to the Double kept in sets.load and back. A null coming back from the row makes
   * any set read throw.
   */
  private val __weightConverter: WeightConverter = WeightConverter()

  /**
   * Decodes the dataset columns (force, level, mechanic, equipment, muscle lists, instructions,
   * category, images) when ExerciseDC rows are loaded for exercises.
   */
  private val __exerciseDCConverter: ExerciseDCConverter = ExerciseDCConverter()

  /**
   * Insert adapters. insertAndReturnId on these yields the row id SQLite reports, which addWorkout
   * and addExercise hand back to the caller.
   */
  private val __insertAdapterOfWorkout: EntityInsertAdapter<Workout>

  private val __insertAdapterOfExercise: EntityInsertAdapter<Exercise>

  private val __insertAdapterOfSet: EntityInsertAdapter<Set>

  /**
   * Delete adapters match on the entity's id alone, so every other field of the object passed in
   * is ignored.
   */
  private val __deleteAdapterOfWorkout: EntityDeleteOrUpdateAdapter<Workout>

  private val __deleteAdapterOfExercise: EntityDeleteOrUpdateAdapter<Exercise>

  private val __deleteAdapterOfSet: EntityDeleteOrUpdateAdapter<Set>

  /**
   * Update adapters rewrite every column of the row whose id equals the entity's id. They bind
   * that id twice: once among the SET values and once in WHERE.
   */
  private val __updateAdapterOfWorkout: EntityDeleteOrUpdateAdapter<Workout>

  private val __updateAdapterOfExercise: EntityDeleteOrUpdateAdapter<Exercise>

  private val __updateAdapterOfSet: EntityDeleteOrUpdateAdapter<Set>
  /**
   * Each adapter is an anonymous object that pairs a fixed SQL string with a bind method. The bind
   * method's parameter indexes must line up one-to-one with the placeholders in that string.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfWorkout = object : EntityInsertAdapter<Workout>() {
      // nullif(?, 0) sends NULL when the id is 0, so a new Workout built with id 0 lets SQLite
      // assign an integer key, while any other id is inserted as given. OR ABORT makes a conflict,
      // such as an id already in use, fail the statement with an exception instead of replacing
      // the row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `workouts` (`id`,`routineId`,`notes`,`title`,`state`,`timeElapsed`,`position`,`created`,`completed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Workout) {
        // Index 1 is the id that nullif compares with 0. Indexes 2 to 9 follow the column list in
        // createQuery exactly, so adding a column means shifting every later index.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.routineId)
        statement.bindText(3, entity.notes)
        statement.bindText(4, entity.title)
        // The state is written as its constant name: WorkoutState.COMPLETED becomes the text
        // COMPLETED, which __WorkoutState_stringToEnum must be able to read back.
        statement.bindText(5, __WorkoutState_enumToString(entity.state))
        // Int fields are widened to Long because SQLiteStatement binds integers only as Long.
        statement.bindLong(6, entity.timeElapsed.toLong())
        statement.bindLong(7, entity.position.toLong())
        // When the converter returns null, the column gets SQL NULL instead of text. The insert
        // accepts that, but the read paths below refuse such a row when turning it back into a
        // Workout.
        val _tmpCreated: String? = __localDateTimeConverter.fromLocalDateTime(entity.created)
        if (_tmpCreated == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCreated)
        }
        val _tmpCompleted: String? = __localDateTimeConverter.fromLocalDateTime(entity.completed)
        if (_tmpCompleted == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCompleted)
        }
      }
    }
    this.__insertAdapterOfExercise = object : EntityInsertAdapter<Exercise>() {
      // The same nullif rule applies, so an Exercise with id 0 gets its key from SQLite. workoutId
      // ties the row to its parent workout, and it is the column the exercise relation fetch
      // filters on.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `exercises` (`id`,`idExerciseDC`,`notes`,`setMode`,`restTime`,`position`,`workoutId`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Exercise) {
        statement.bindLong(1, entity.id)
        // idExerciseDC is the text key that is later looked up in the id column of the dataset
        // table.
        statement.bindText(2, entity.idExerciseDC)
        statement.bindText(3, entity.notes)
        statement.bindText(4, __SetMode_enumToString(entity.setMode))
        statement.bindLong(5, entity.restTime.toLong())
        statement.bindLong(6, entity.position.toLong())
        statement.bindLong(7, entity.workoutId)
      }
    }
    this.__insertAdapterOfSet = object : EntityInsertAdapter<Set>() {
      // Set ids follow the nullif rule too. exerciseId is the parent link used by
      // getSetsFromExercise and by the sets relation fetch.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `sets` (`id`,`load`,`reps`,`elapsedTime`,`completed`,`exerciseId`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Set) {
        statement.bindLong(1, entity.id)
        // Weight is stored as a Double, and a null from the converter is bound as SQL NULL.
        val _tmpLoad: Double? = __weightConverter.fromWeight(entity.load)
        if (_tmpLoad == null) {
          statement.bindNull(2)
        } else {
          statement.bindDouble(2, _tmpLoad)
        }
        statement.bindLong(3, entity.reps.toLong())
        statement.bindLong(4, entity.elapsedTime.toLong())
        // SQLite has no boolean type, so completed is stored as 1 or 0. It is read back as true
        // for any non-zero value.
        val _tmp: Int = if (entity.completed) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.exerciseId)
      }
    }
    this.__deleteAdapterOfWorkout = object : EntityDeleteOrUpdateAdapter<Workout>() {
      // Deletes by primary key only. This class removes no exercise or set rows itself when a
      // workout goes.
      protected override fun createQuery(): String = "DELETE FROM `workouts` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Workout) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfExercise = object : EntityDeleteOrUpdateAdapter<Exercise>() {
      protected override fun createQuery(): String = "DELETE FROM `exercises` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Exercise) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfSet = object : EntityDeleteOrUpdateAdapter<Set>() {
      protected override fun createQuery(): String = "DELETE FROM `sets` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Set) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfWorkout = object : EntityDeleteOrUpdateAdapter<Workout>() {
      // Setting id to the same value that WHERE matches on leaves the key unchanged. OR ABORT
      // turns any constraint failure into an exception.
      protected override fun createQuery(): String = "UPDATE OR ABORT `workouts` SET `id` = ?,`routineId` = ?,`notes` = ?,`title` = ?,`state` = ?,`timeElapsed` = ?,`position` = ?,`created` = ?,`completed` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Workout) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.routineId)
        statement.bindText(3, entity.notes)
        statement.bindText(4, entity.title)
        statement.bindText(5, __WorkoutState_enumToString(entity.state))
        statement.bindLong(6, entity.timeElapsed.toLong())
        statement.bindLong(7, entity.position.toLong())
        val _tmpCreated: String? = __localDateTimeConverter.fromLocalDateTime(entity.created)
        if (_tmpCreated == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCreated)
        }
        val _tmpCompleted: String? = __localDateTimeConverter.fromLocalDateTime(entity.completed)
        if (_tmpCompleted == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCompleted)
        }
        // Index 10 is the WHERE key, and it must stay after the nine SET values.
        statement.bindLong(10, entity.id)
      }
    }
    this.__updateAdapterOfExercise = object : EntityDeleteOrUpdateAdapter<Exercise>() {
      // Binding a different workoutId here moves the exercise under another workout. Index 8 is
      // the WHERE id.
      protected override fun createQuery(): String = "UPDATE OR ABORT `exercises` SET `id` = ?,`idExerciseDC` = ?,`notes` = ?,`setMode` = ?,`restTime` = ?,`position` = ?,`workoutId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Exercise) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.idExerciseDC)
        statement.bindText(3, entity.notes)
        statement.bindText(4, __SetMode_enumToString(entity.setMode))
        statement.bindLong(5, entity.restTime.toLong())
        statement.bindLong(6, entity.position.toLong())
        statement.bindLong(7, entity.workoutId)
        statement.bindLong(8, entity.id)
      }
    }
    this.__updateAdapterOfSet = object : EntityDeleteOrUpdateAdapter<Set>() {
      // Seven placeholders: the six SET values come first, then the id used in WHERE at index 7.
      protected override fun createQuery(): String = "UPDATE OR ABORT `sets` SET `id` = ?,`load` = ?,`reps` = ?,`elapsedTime` = ?,`completed` = ?,`exerciseId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Set) {
        statement.bindLong(1, entity.id)
        val _tmpLoad: Double? = __weightConverter.fromWeight(entity.load)
        if (_tmpLoad == null) {
          statement.bindNull(2)
        } else {
          statement.bindDouble(2, _tmpLoad)
        }
        statement.bindLong(3, entity.reps.toLong())
        statement.bindLong(4, entity.elapsedTime.toLong())
        val _tmp: Int = if (entity.completed) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.exerciseId)
        // Same pattern as the other updates: the entity's id appears both as the first SET value
        // and as the WHERE key.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * performSuspending(db, false, true) asks for a writable connection inside a transaction. The
   * Long returned is the row id of the new row, which is the key SQLite chose when the id was 0,
   * or the given id otherwise.
   */
  public override suspend fun addWorkout(workout: Workout): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfWorkout.insertAndReturnId(_connection, workout)
    _result
  }

  /**
   * Same write path as addWorkout. The returned row id is the value a new Set needs in its
   * exerciseId.
   */
  public override suspend fun addExercise(exercise: Exercise): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfExercise.insertAndReturnId(_connection, exercise)
    _result
  }

  /**
   * Uses insert rather than insertAndReturnId, so the id of the new set is not reported back to
   * the caller.
   */
  public override suspend fun addSet(`set`: Set): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSet.insert(_connection, `set`)
  }

  /**
   * handle binds the id and runs the DELETE. A workout whose id matches no row simply changes
   * nothing.
   */
  public override suspend fun deleteWorkout(workout: Workout): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfWorkout.handle(_connection, workout)
  }

  /**
   * Deletes only the exercise row; its sets are not touched by this class.
   */
  public override suspend fun deleteExercise(exercise: Exercise): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExercise.handle(_connection, exercise)
  }

  public override suspend fun deleteSet(`set`: Set): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSet.handle(_connection, `set`)
  }

  /**
   * Updates the row with the workout's id. If no row has that id, nothing changes and no insert
   * takes place.
   */
  public override suspend fun updateWorkout(workout: Workout): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkout.handle(_connection, workout)
  }

  /**
   * handleMultiple runs the same UPDATE once per item on one connection inside one transaction. An
   * exception partway through rolls back the whole batch, and an empty list executes nothing.
   */
  public override suspend fun updateWorkouts(workouts: List<Workout>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkout.handleMultiple(_connection, workouts)
  }

  public override suspend fun updateExercise(exercise: Exercise): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExercise.handle(_connection, exercise)
  }

  /**
   * An id with no matching row leaves the sets table unchanged.
   */
  public override suspend fun updateSet(`set`: Set): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSet.handle(_connection, `set`)
  }

  /**
   * Runs WorkoutDao's own body for this method inside one transaction, so the writes it makes all
   * commit together or are all rolled back if it throws.
   */
  public override suspend fun addWorkoutWithExercisesAndSets(workoutWithExercisesAndSets: WorkoutWithExercisesAndSets): Long = performInTransactionSuspending(__db, {
    super.addWorkoutWithExercisesAndSets(workoutWithExercisesAndSets)
  })

  /**
   * Same transaction wrapping for the replace operation. A failure midway leaves the stored
   * workout as it was before the call.
   */
  public override suspend fun replaceWorkoutWithExercisesAndSets(workoutWithExercisesAndSets: WorkoutWithExercisesAndSets): Unit = performInTransactionSuspending(__db, {
    super.replaceWorkoutWithExercisesAndSets(workoutWithExercisesAndSets)
  })

  /**
   * Emits a fresh list each time the workouts table changes, ordered by position, with created
   * breaking ties. The flow runs outside a transaction because it reads a single table.
   */
  public override fun getWorkoutsByState(state: WorkoutState): Flow<List<Workout>> {
    val _sql: String = "SELECT * FROM workouts WHERE state = ? ORDER BY position, created"
    return createFlow(__db, false, arrayOf("workouts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Starts at 1 because state is the only placeholder in this query.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, __WorkoutState_enumToString(state))
        // Columns are found by name because SELECT * fixes no order. A missing column throws here,
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _result: MutableList<Workout> = mutableListOf()
        // Each step moves to the next matching row. No matches gives an empty list, not an error.
        while (_stmt.step()) {
          val _item: Workout
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          // A stored text that is not an exact constant name, such as running in lower case,
          // throws IllegalArgumentException, which reaches the flow's collector.
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          // toInt keeps only the low 32 bits, so a stored 4294967301 becomes 5.
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          // A NULL column, or any text for which the converter returns null, stops the read with
          // IllegalStateException, because Workout.created is non-null.
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          // completed is checked the same way, so a workout row in any state must hold a non-null
          // completed value to be read at all.
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          // Arguments follow the Workout constructor order: id, routineId, notes, title, state,
          // timeElapsed, position, created, completed.
          _item = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a conversion error is thrown
        // mid-loop.
        _stmt.close()
      }
    }
  }

  /**
   * Same filter and order as getWorkoutsByState, but each workout carries its exercises, their
   * sets and their dataset entries. createFlow runs the block in a transaction so the parent query
   * and the child IN queries see one state. It watches all four tables, so a change to any child
   * re-emits.
   */
  public override fun getWorkoutsWithExercisesAndSetsByState(state: WorkoutState): Flow<List<WorkoutWithExercisesAndSets>> {
    val _sql: String = "SELECT * FROM workouts WHERE state = ? ORDER BY position, created"
    return createFlow(__db, true, arrayOf("sets", "dataset", "exercises", "workouts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, __WorkoutState_enumToString(state))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        // Keyed by workout id. Each entry starts as an empty list that the exercise fetch appends
        // into, so a workout with no exercises keeps an empty list.
        val _collectionExercise: LongSparseArray<MutableList<ExerciseWithSets>> = LongSparseArray<MutableList<ExerciseWithSets>>()
        // The first pass only gathers ids. The containsKey check keeps one list per id even if an
        // id shows up twice.
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionExercise.containsKey(_tmpKey)) {
            _collectionExercise.put(_tmpKey, mutableListOf())
          }
        }
        // reset rewinds the statement to before its first row and keeps the bound state value, so
        // the second loop walks the same rows again.
        _stmt.reset()
        // Fills every list in the map with one batched query per group of up to 999 workouts,
        // instead of one query per workout.
        __fetchRelationshipexercisesAsorgSyraroDbRelationsExerciseWithSets(_connection, _collectionExercise)
        val _result: MutableList<WorkoutWithExercisesAndSets> = mutableListOf()
        // The second pass builds each Workout and attaches the list filled above.
        while (_stmt.step()) {
          val _item: WorkoutWithExercisesAndSets
          val _tmpWorkout: Workout
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          _tmpWorkout = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
          val _tmpExerciseList: List<ExerciseWithSets>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          // checkNotNull cannot fail here, because the first pass stored a list for every id this
          // pass reads.
          _tmpExerciseList = checkNotNull(_collectionExercise.get(_tmpKey_1))
          _item = WorkoutWithExercisesAndSets(_tmpWorkout,_tmpExerciseList)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like getWorkoutsByState, but newest completed first. completed holds converter text, so DESC
   * compares strings; that matches date order only when the stored text sorts chronologically.
   */
  public override fun getWorkoutsByStateAndOrderedByCompleted(state: WorkoutState): Flow<List<Workout>> {
    val _sql: String = "SELECT * FROM workouts WHERE state = ? ORDER BY completed DESC"
    return createFlow(__db, false, arrayOf("workouts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, __WorkoutState_enumToString(state))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _result: MutableList<Workout> = mutableListOf()
        while (_stmt.step()) {
          val _item: Workout
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          _item = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read on a read-only connection without a transaction. An unknown id throws
   * IllegalStateException rather than returning null.
   */
  public override suspend fun getWorkout(id: Long): Workout {
    val _sql: String = "SELECT * FROM workouts WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _result: Workout
        // Only the first row is read; the filter is on the key column.
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          _result = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
        } else {
          // This IllegalStateException propagates out of performSuspending to the caller.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'org.syraro.db.entity.Workout'.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Read-only but inside a transaction (true, true), so the workout row and its child rows come
   * from one snapshot. It uses the same two-pass relation loading as the Flow queries, applied to
   * the matching row.
   */
  public override suspend fun getWorkoutWithExercisesAndSets(id: Long): WorkoutWithExercisesAndSets {
    val _sql: String = "SELECT * FROM workouts WHERE id = ?"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _collectionExercise: LongSparseArray<MutableList<ExerciseWithSets>> = LongSparseArray<MutableList<ExerciseWithSets>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionExercise.containsKey(_tmpKey)) {
            _collectionExercise.put(_tmpKey, mutableListOf())
          }
        }
        // Rewinds so the row can be read again after the relation fetch has filled its list.
        _stmt.reset()
        __fetchRelationshipexercisesAsorgSyraroDbRelationsExerciseWithSets(_connection, _collectionExercise)
        val _result: WorkoutWithExercisesAndSets
        // An id with no row still reaches the relation fetch, which returns at once on the empty
        // map, and then the read throws in the else branch below.
        if (_stmt.step()) {
          val _tmpWorkout: Workout
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          _tmpWorkout = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
          val _tmpExerciseList: List<ExerciseWithSets>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          _tmpExerciseList = checkNotNull(_collectionExercise.get(_tmpKey_1))
          _result = WorkoutWithExercisesAndSets(_tmpWorkout,_tmpExerciseList)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'org.syraro.db.relations.WorkoutWithExercisesAndSets'.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the first row that has both the state and the routine id, or null when none does. The
   * query has no ORDER BY, so when several rows match, SQLite's row order decides which one comes
   * back.
   */
  public override suspend fun getWorkoutFromRoutineIDAndState(routineId: Long, state: WorkoutState): Workout? {
    val _sql: String = "SELECT * FROM workouts WHERE state = ? AND routineId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Placeholders are bound in the order the SQL names them: state at index 1, routineId at
        // index 2.
        _stmt.bindText(_argIndex, __WorkoutState_enumToString(state))
        _argIndex = 2
        _stmt.bindLong(_argIndex, routineId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _result: Workout?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          _result = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
        } else {
          // No matching row is a normal outcome here and gives null, unlike getWorkout.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow version with relations, newest completed first. It uses the same two-pass fill and the
   * same four watched tables as getWorkoutsWithExercisesAndSetsByState.
   */
  public override fun getWorkoutsWithExercisesAndSetsByStateAndOrderedByCompleted(state: WorkoutState): Flow<List<WorkoutWithExercisesAndSets>> {
    val _sql: String = "SELECT * FROM workouts WHERE state = ? ORDER BY completed DESC"
    return createFlow(__db, true, arrayOf("sets", "dataset", "exercises", "workouts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, __WorkoutState_enumToString(state))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _collectionExercise: LongSparseArray<MutableList<ExerciseWithSets>> = LongSparseArray<MutableList<ExerciseWithSets>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionExercise.containsKey(_tmpKey)) {
            _collectionExercise.put(_tmpKey, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipexercisesAsorgSyraroDbRelationsExerciseWithSets(_connection, _collectionExercise)
        val _result: MutableList<WorkoutWithExercisesAndSets> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutWithExercisesAndSets
          val _tmpWorkout: Workout
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          _tmpWorkout = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
          val _tmpExerciseList: List<ExerciseWithSets>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          _tmpExerciseList = checkNotNull(_collectionExercise.get(_tmpKey_1))
          _item = WorkoutWithExercisesAndSets(_tmpWorkout,_tmpExerciseList)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads one workout's exercises ordered by position, with id breaking ties, each with its sets
   * and its dataset entry. Two relations are filled, sets keyed by exercise id and ExerciseDC
   * keyed by idExerciseDC, inside one read-only transaction.
   */
  public override suspend fun getExercisesFromWorkout(workoutId: Long): List<ExerciseWithSets> {
    val _sql: String = "SELECT * FROM exercises WHERE workoutId = ? ORDER BY position, id"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIdExerciseDC: Int = getColumnIndexOrThrow(_stmt, "idExerciseDC")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSetMode: Int = getColumnIndexOrThrow(_stmt, "setMode")
        val _columnIndexOfRestTime: Int = getColumnIndexOrThrow(_stmt, "restTime")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        // Keyed by exercise id. Every exercise gets a list, which stays empty if it has no sets.
        val _collectionSets: LongSparseArray<MutableList<Set>> = LongSparseArray<MutableList<Set>>()
        // Keyed by idExerciseDC with null placeholders. Exercises that share a dataset id share
        // one key, so exercises pointing at ids A, B and A give two keys and two bound parameters.
        val _collectionExerciseDC: ArrayMap<String, ExerciseDC?> = ArrayMap<String, ExerciseDC?>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionSets.containsKey(_tmpKey)) {
            _collectionSets.put(_tmpKey, mutableListOf())
          }
          val _tmpKey_1: String
          // Read with getText and no NULL check, so this column must hold text for every exercise
          // row.
          _tmpKey_1 = _stmt.getText(_columnIndexOfIdExerciseDC)
          _collectionExerciseDC.put(_tmpKey_1, null)
        }
        _stmt.reset()
        // Both batched fetches run before the second pass so that each exercise can be completed
        // straight from the two maps.
        __fetchRelationshipsetsAsorgSyraroDbEntitySet(_connection, _collectionSets)
        __fetchRelationshipdatasetAsorgSyraroDbEntityExerciseDC(_connection, _collectionExerciseDC)
        val _result: MutableList<ExerciseWithSets> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseWithSets
          val _tmpExercise: Exercise
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdExerciseDC: String
          _tmpIdExerciseDC = _stmt.getText(_columnIndexOfIdExerciseDC)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSetMode: SetMode
          _tmpSetMode = __SetMode_stringToEnum(_stmt.getText(_columnIndexOfSetMode))
          val _tmpRestTime: Int
          _tmpRestTime = _stmt.getLong(_columnIndexOfRestTime).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpWorkoutId: Long
          _tmpWorkoutId = _stmt.getLong(_columnIndexOfWorkoutId)
          _tmpExercise = Exercise(_tmpId,_tmpIdExerciseDC,_tmpNotes,_tmpSetMode,_tmpRestTime,_tmpPosition,_tmpWorkoutId)
          val _tmpSetsList: List<org.syraro.db.entity.Set>
          val _tmpKey_2: Long
          _tmpKey_2 = _stmt.getLong(_columnIndexOfId)
          _tmpSetsList = checkNotNull(_collectionSets.get(_tmpKey_2))
          val _tmpExerciseDCList: ExerciseDC?
          val _tmpKey_3: String
          _tmpKey_3 = _stmt.getText(_columnIndexOfIdExerciseDC)
          // Still null if no dataset row had this id, and that throws. An exercise must point at
          // an existing dataset entry to be read.
          _tmpExerciseDCList = _collectionExerciseDC.get(_tmpKey_3)
          if (_tmpExerciseDCList == null) {
            error("Relationship item 'exerciseDC' was expected to be NON-NULL but is NULL in @Relation involving a parent column named 'idExerciseDC' and entityColumn named 'id'.")
          }
          _item = ExerciseWithSets(_tmpExercise,_tmpSetsList,_tmpExerciseDCList)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Plain read of one exercise's sets without a transaction. There is no ORDER BY, so the rows
   * come back in SQLite's order.
   */
  public override suspend fun getSetsFromExercise(exerciseId: Long): List<Set> {
    val _sql: String = "SELECT * FROM sets WHERE exerciseId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, exerciseId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLoad: Int = getColumnIndexOrThrow(_stmt, "load")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfElapsedTime: Int = getColumnIndexOrThrow(_stmt, "elapsedTime")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _result: MutableList<Set> = mutableListOf()
        while (_stmt.step()) {
          val _item: Set
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLoad: Weight
          val _tmp: Double?
          if (_stmt.isNull(_columnIndexOfLoad)) {
            _tmp = null
          } else {
            _tmp = _stmt.getDouble(_columnIndexOfLoad)
          }
          // A NULL load, or one the converter maps to null, throws because Set.load is non-null.
          val _tmp_1: Weight? = __weightConverter.fromDouble(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'org.syraro.models.Weight', but it was NULL.")
          } else {
            _tmpLoad = _tmp_1
          }
          val _tmpReps: Int
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          val _tmpElapsedTime: Int
          _tmpElapsedTime = _stmt.getLong(_columnIndexOfElapsedTime).toInt()
          val _tmpCompleted: Boolean
          val _tmp_2: Int
          // Any non-zero integer, not just 1, reads as completed.
          _tmp_2 = _stmt.getLong(_columnIndexOfCompleted).toInt()
          _tmpCompleted = _tmp_2 != 0
          val _tmpExerciseId: Long
          _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId)
          _item = Set(_tmpId,_tmpLoad,_tmpReps,_tmpElapsedTime,_tmpCompleted,_tmpExerciseId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of the Flow relation queries, limited to one routine and one state and
   * ordered newest completed first. It runs read-only inside a transaction for a consistent
   * snapshot.
   */
  public override suspend fun getWorkoutsWithExercisesAndSetsFromRoutineByState(
    routineId: Long,
    state: WorkoutState,
  ): List<WorkoutWithExercisesAndSets> {
    val _sql: String = "SELECT * FROM workouts WHERE routineId = ? AND state = ? ORDER BY completed DESC"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // routineId is bound before state here because this SQL names routineId first. Swapping
        // the two would compare the state text against the routineId column.
        _stmt.bindLong(_argIndex, routineId)
        _argIndex = 2
        _stmt.bindText(_argIndex, __WorkoutState_enumToString(state))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _collectionExercise: LongSparseArray<MutableList<ExerciseWithSets>> = LongSparseArray<MutableList<ExerciseWithSets>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionExercise.containsKey(_tmpKey)) {
            _collectionExercise.put(_tmpKey, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipexercisesAsorgSyraroDbRelationsExerciseWithSets(_connection, _collectionExercise)
        val _result: MutableList<WorkoutWithExercisesAndSets> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutWithExercisesAndSets
          val _tmpWorkout: Workout
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          _tmpWorkout = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
          val _tmpExerciseList: List<ExerciseWithSets>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          _tmpExerciseList = checkNotNull(_collectionExercise.get(_tmpKey_1))
          _item = WorkoutWithExercisesAndSets(_tmpWorkout,_tmpExerciseList)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds workouts in a given state that have at least one exercise with this dataset id, each
   * with its full exercise and set tree. Like the other relation Flows, it runs in a transaction
   * and watches the sets, dataset, exercises and workouts tables.
   */
  public override fun getWorkoutsFromIdExerciseDC(idExerciseDC: String, state: WorkoutState): Flow<List<WorkoutWithExercisesAndSets>> {
    // trimMargin strips each line up to and including its leading bar. The subquery yields the ids
    // of workouts that use the dataset id, and DISTINCT lists each such workout once.
    val _sql: String = """
        |
        |        SELECT * FROM workouts 
        |        WHERE id IN (
        |            SELECT DISTINCT workoutId FROM exercises WHERE idExerciseDC = ?
        |        ) AND state = ? ORDER BY completed DESC
        |    
        """.trimMargin()
    return createFlow(__db, true, arrayOf("sets", "dataset", "exercises", "workouts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // idExerciseDC fills the subquery's placeholder at index 1, and state fills the outer one
        // at index 2.
        _stmt.bindText(_argIndex, idExerciseDC)
        _argIndex = 2
        _stmt.bindText(_argIndex, __WorkoutState_enumToString(state))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routineId")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfTimeElapsed: Int = getColumnIndexOrThrow(_stmt, "timeElapsed")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _collectionExercise: LongSparseArray<MutableList<ExerciseWithSets>> = LongSparseArray<MutableList<ExerciseWithSets>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionExercise.containsKey(_tmpKey)) {
            _collectionExercise.put(_tmpKey, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipexercisesAsorgSyraroDbRelationsExerciseWithSets(_connection, _collectionExercise)
        val _result: MutableList<WorkoutWithExercisesAndSets> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutWithExercisesAndSets
          val _tmpWorkout: Workout
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoutineId: Long
          _tmpRoutineId = _stmt.getLong(_columnIndexOfRoutineId)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpState: WorkoutState
          _tmpState = __WorkoutState_stringToEnum(_stmt.getText(_columnIndexOfState))
          val _tmpTimeElapsed: Int
          _tmpTimeElapsed = _stmt.getLong(_columnIndexOfTimeElapsed).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCreated: LocalDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmp_1: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCreated = _tmp_1
          }
          val _tmpCompleted: LocalDateTime
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfCompleted)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfCompleted)
          }
          val _tmp_3: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
          } else {
            _tmpCompleted = _tmp_3
          }
          _tmpWorkout = Workout(_tmpId,_tmpRoutineId,_tmpNotes,_tmpTitle,_tmpState,_tmpTimeElapsed,_tmpPosition,_tmpCreated,_tmpCompleted)
          val _tmpExerciseList: List<ExerciseWithSets>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          // The list holds all of the workout's exercises, not only those with the matching
          // idExerciseDC, because the relation fetch filters by workoutId alone.
          _tmpExerciseList = checkNotNull(_collectionExercise.get(_tmpKey_1))
          _item = WorkoutWithExercisesAndSets(_tmpWorkout,_tmpExerciseList)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes each state as its exact constant name. The when is exhaustive, so a new WorkoutState
   * constant will not compile until it has a branch here. It also needs a matching text case in
   * __WorkoutState_stringToEnum, whose else branch would otherwise throw on read.
   */
  private fun __WorkoutState_enumToString(_value: WorkoutState): String = when (_value) {
    WorkoutState.RUNNING -> "RUNNING"
    WorkoutState.COMPLETED -> "COMPLETED"
    WorkoutState.ROUTINE -> "ROUTINE"
    WorkoutState.ARCHIVED -> "ARCHIVED"
    WorkoutState.LIBRARY -> "LIBRARY"
  }

  /**
   * Same naming rule for SetMode. A new constant also needs a case in __SetMode_stringToEnum, or
   * reading it back throws.
   */
  private fun __SetMode_enumToString(_value: SetMode): String = when (_value) {
    SetMode.LOAD -> "LOAD"
    SetMode.BODYWEIGHT -> "BODYWEIGHT"
    SetMode.BODYWEIGHT_WITH_LOAD -> "BODYWEIGHT_WITH_LOAD"
    SetMode.DURATION -> "DURATION"
  }

  /**
   * Case-sensitive inverse of __WorkoutState_enumToString. Branch order does not matter because
   * each text matches exactly one constant.
   */
  private fun __WorkoutState_stringToEnum(_value: String): WorkoutState = when (_value) {
    "RUNNING" -> WorkoutState.RUNNING
    "ARCHIVED" -> WorkoutState.ARCHIVED
    "LIBRARY" -> WorkoutState.LIBRARY
    "COMPLETED" -> WorkoutState.COMPLETED
    "ROUTINE" -> WorkoutState.ROUTINE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Appends each set row to the list stored under its exerciseId in _map. The map's keys are the
   * exercise ids to load, and its values are the lists callers later hand to ExerciseWithSets. An
   * empty map issues no query.
   */
  private fun __fetchRelationshipsetsAsorgSyraroDbEntitySet(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<Set>>) {
    if (_map.isEmpty()) {
      return
    }
    // Above 999 ids the work is split so each IN list stays within the 999 bound-parameter limit
    // of older SQLite builds. recursiveFetchLongSparseArray calls this method again on chunks of
    // at most 999 keys, so 2500 ids become queries for 999, 999 and 502. With true, each chunk
    // holds the same list objects, so appends reach _map directly.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipsetsAsorgSyraroDbEntitySet(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Columns are listed explicitly so their positions are known without a name lookup.
    _stringBuilder.append("SELECT `id`,`load`,`reps`,`elapsedTime`,`completed`,`exerciseId` FROM `sets` WHERE `exerciseId` IN (")
    val _inputSize: Int = _map.size()
    // appendPlaceholders adds _inputSize comma-separated question marks, e.g. 3 gives ?,?,?, which
    // the bind loop below must match.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _mapSize: Int = _map.size()
    // keyAt walks the keys in index order, and each key is bound as the next parameter starting
    // from 1.
    for (i in 0 until _mapSize) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // The key column is found by name to route each row back into _map. Since the SELECT lists
      // exerciseId, the lookup finds it and the -1 return is not taken with this SQL.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "exerciseId")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed indexes 0 to 5 follow the SELECT list above, so the two must change together.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfLoad: Int = 1
      val _columnIndexOfReps: Int = 2
      val _columnIndexOfElapsedTime: Int = 3
      val _columnIndexOfCompleted: Int = 4
      val _columnIndexOfExerciseId: Int = 5
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // The IN filter returns only bound ids, so each row finds its list. A key missing from the
        // map would skip the row rather than throw.
        val _tmpRelation: MutableList<org.syraro.db.entity.Set>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: org.syraro.db.entity.Set
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLoad: Weight
          val _tmp: Double?
          if (_stmt.isNull(_columnIndexOfLoad)) {
            _tmp = null
          } else {
            _tmp = _stmt.getDouble(_columnIndexOfLoad)
          }
          val _tmp_1: Weight? = __weightConverter.fromDouble(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'org.syraro.models.Weight', but it was NULL.")
          } else {
            _tmpLoad = _tmp_1
          }
          val _tmpReps: Int
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          val _tmpElapsedTime: Int
          _tmpElapsedTime = _stmt.getLong(_columnIndexOfElapsedTime).toInt()
          val _tmpCompleted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfCompleted).toInt()
          _tmpCompleted = _tmp_2 != 0
          val _tmpExerciseId: Long
          _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId)
          _item_1 = org.syraro.db.entity.Set(_tmpId,_tmpLoad,_tmpReps,_tmpElapsedTime,_tmpCompleted,_tmpExerciseId)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces the null placeholder for each dataset id in _map with the ExerciseDC whose id
   * matches. Ids with no dataset row stay null, and the caller rejects them.
   */
  private fun __fetchRelationshipdatasetAsorgSyraroDbEntityExerciseDC(_connection: SQLiteConnection, _map: ArrayMap<String, ExerciseDC?>) {
    // Set in this file is the entity type imported from org.syraro.db.entity, so the collection
    // type must be named in full.
    val __mapKeySet: kotlin.collections.Set<String> = _map.keys
    if (__mapKeySet.isEmpty()) {
      return
    }
    // With false, recursiveFetchArrayMap gives each chunk of up to 999 keys its own map with null
    // values and copies the loaded ExerciseDC values back into _map, because these values are
    // replaced rather than appended to.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, false) { _tmpMap ->
        __fetchRelationshipdatasetAsorgSyraroDbEntityExerciseDC(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Selects the twelve dataset columns in exactly the order the fixed indexes below expect.
    _stringBuilder.append("SELECT `id`,`name`,`force`,`level`,`mechanic`,`equipment`,`primaryMuscles`,`secondaryMuscles`,`instructions`,`category`,`images`,`isCustomExercise` FROM `dataset` WHERE `id` IN (")
    val _inputSize: Int = __mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in the key set's iteration order. That order does not matter, because results
    // are matched back by id, not by position.
    for (_item in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // The id column both builds the ExerciseDC and serves as the lookup key into _map.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "id")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfName: Int = 1
      val _columnIndexOfForce: Int = 2
      val _columnIndexOfLevel: Int = 3
      val _columnIndexOfMechanic: Int = 4
      val _columnIndexOfEquipment: Int = 5
      val _columnIndexOfPrimaryMuscles: Int = 6
      val _columnIndexOfSecondaryMuscles: Int = 7
      val _columnIndexOfInstructions: Int = 8
      val _columnIndexOfCategory: Int = 9
      val _columnIndexOfImages: Int = 10
      val _columnIndexOfIsCustomExercise: Int = 11
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        // containsKey is used instead of a null check because every wanted key is present with a
        // null value until this loop fills it.
        if (_map.containsKey(_tmpKey)) {
          val _item_1: ExerciseDC
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpForce: Force?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfForce)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfForce)
          }
          // Force, mechanic and equipment may be NULL and reach the converter as null. Level, the
          // muscle lists, instructions, category and images are read as text with no NULL check.
          _tmpForce = __exerciseDCConverter.fromForce(_tmp)
          val _tmpLevel: Level
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfLevel)
          _tmpLevel = __exerciseDCConverter.fromLevel(_tmp_1)
          val _tmpMechanic: Mechanic?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMechanic)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMechanic)
          }
          _tmpMechanic = __exerciseDCConverter.fromMechanic(_tmp_2)
          val _tmpEquipment: Equipment?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfEquipment)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfEquipment)
          }
          _tmpEquipment = __exerciseDCConverter.fromEquipment(_tmp_3)
          val _tmpPrimaryMuscles: List<Muscle>
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfPrimaryMuscles)
          // Both muscle columns go through fromMuscleList, so they must hold text in the form that
          // converter parses.
          _tmpPrimaryMuscles = __exerciseDCConverter.fromMuscleList(_tmp_4)
          val _tmpSecondaryMuscles: List<Muscle>
          val _tmp_5: String
          _tmp_5 = _stmt.getText(_columnIndexOfSecondaryMuscles)
          _tmpSecondaryMuscles = __exerciseDCConverter.fromMuscleList(_tmp_5)
          val _tmpInstructions: List<String>
          val _tmp_6: String
          _tmp_6 = _stmt.getText(_columnIndexOfInstructions)
          _tmpInstructions = __exerciseDCConverter.fromStringList(_tmp_6)
          val _tmpCategory: Category
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfCategory)
          _tmpCategory = __exerciseDCConverter.fromCategory(_tmp_7)
          val _tmpImages: List<String>
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __exerciseDCConverter.fromStringList(_tmp_8)
          val _tmpIsCustomExercise: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfIsCustomExercise).toInt()
          // isCustomExercise follows the same non-zero-is-true rule as Set.completed.
          _tmpIsCustomExercise = _tmp_9 != 0
          _item_1 =
              ExerciseDC(_tmpId,_tmpName,_tmpForce,_tmpLevel,_tmpMechanic,_tmpEquipment,_tmpPrimaryMuscles,_tmpSecondaryMuscles,_tmpInstructions,_tmpCategory,_tmpImages,_tmpIsCustomExercise)
          // put overwrites the null placeholder. Another row with the same id would overwrite it
          // again, leaving the last one.
          _map.put(_tmpKey, _item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Case-sensitive inverse of __SetMode_enumToString. Stored text outside these four names throws
   * IllegalArgumentException.
   */
  private fun __SetMode_stringToEnum(_value: String): SetMode = when (_value) {
    "DURATION" -> SetMode.DURATION
    "LOAD" -> SetMode.LOAD
    "BODYWEIGHT" -> SetMode.BODYWEIGHT
    "BODYWEIGHT_WITH_LOAD" -> SetMode.BODYWEIGHT_WITH_LOAD
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Fills each workout's list in _map with its exercises, and each exercise with its sets and its
   * dataset entry, so one call loads the whole tree under a group of workouts. It nests the same
   * two-pass pattern as getExercisesFromWorkout: gather exercise and dataset keys, fetch both,
   * then build one ExerciseWithSets per row.
   */
  private fun __fetchRelationshipexercisesAsorgSyraroDbRelationsExerciseWithSets(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<ExerciseWithSets>>) {
    if (_map.isEmpty()) {
      return
    }
    // Chunking over 999 workout ids works as in the sets fetch. Each chunk then triggers its own
    // nested sets and dataset fetches.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipexercisesAsorgSyraroDbRelationsExerciseWithSets(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Exercise columns are listed explicitly so that indexes 0 to 6 below stay fixed.
    _stringBuilder.append("SELECT `id`,`idExerciseDC`,`notes`,`setMode`,`restTime`,`position`,`workoutId` FROM `exercises` WHERE `workoutId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _mapSize: Int = _map.size()
    for (i in 0 until _mapSize) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // workoutId routes each exercise row to its parent workout's list.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "workoutId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfIdExerciseDC: Int = 1
      val _columnIndexOfNotes: Int = 2
      val _columnIndexOfSetMode: Int = 3
      val _columnIndexOfRestTime: Int = 4
      val _columnIndexOfPosition: Int = 5
      val _columnIndexOfWorkoutId: Int = 6
      // These maps belong to this batch only, so the child queries cover just the exercises of the
      // workouts in the current chunk.
      val _collectionSets: LongSparseArray<MutableList<Set>> = LongSparseArray<MutableList<Set>>()
      val _collectionExerciseDC: ArrayMap<String, ExerciseDC?> = ArrayMap<String, ExerciseDC?>()
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_columnIndexOfId)
        if (!_collectionSets.containsKey(_tmpKey)) {
          _collectionSets.put(_tmpKey, mutableListOf())
        }
        val _tmpKey_1: String
        _tmpKey_1 = _stmt.getText(_columnIndexOfIdExerciseDC)
        _collectionExerciseDC.put(_tmpKey_1, null)
      }
      // Rewinds the exercise rows so the second loop can build objects once both child maps are
      // filled.
      _stmt.reset()
      __fetchRelationshipsetsAsorgSyraroDbEntitySet(_connection, _collectionSets)
      __fetchRelationshipdatasetAsorgSyraroDbEntityExerciseDC(_connection, _collectionExerciseDC)
      // The exercise query has no ORDER BY, so exercises appear in each workout's list in SQLite's
      // row order, whereas getExercisesFromWorkout sorts by position and id.
      while (_stmt.step()) {
        val _tmpKey_2: Long
        _tmpKey_2 = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<ExerciseWithSets>? = _map.get(_tmpKey_2)
        if (_tmpRelation != null) {
          val _item_1: ExerciseWithSets
          val _tmpExercise: Exercise
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdExerciseDC: String
          _tmpIdExerciseDC = _stmt.getText(_columnIndexOfIdExerciseDC)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSetMode: SetMode
          _tmpSetMode = __SetMode_stringToEnum(_stmt.getText(_columnIndexOfSetMode))
          val _tmpRestTime: Int
          _tmpRestTime = _stmt.getLong(_columnIndexOfRestTime).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpWorkoutId: Long
          _tmpWorkoutId = _stmt.getLong(_columnIndexOfWorkoutId)
          _tmpExercise = Exercise(_tmpId,_tmpIdExerciseDC,_tmpNotes,_tmpSetMode,_tmpRestTime,_tmpPosition,_tmpWorkoutId)
          val _tmpSetsList: List<org.syraro.db.entity.Set>
          val _tmpKey_3: Long
          _tmpKey_3 = _stmt.getLong(_columnIndexOfId)
          // Never null, because the first loop stored a list for every exercise id read here.
          _tmpSetsList = checkNotNull(_collectionSets.get(_tmpKey_3))
          val _tmpExerciseDCList: ExerciseDC?
          val _tmpKey_4: String
          _tmpKey_4 = _stmt.getText(_columnIndexOfIdExerciseDC)
          _tmpExerciseDCList = _collectionExerciseDC.get(_tmpKey_4)
          // A missing dataset row for any exercise throws and fails the whole load, including
          // every other workout in the batch.
          if (_tmpExerciseDCList == null) {
            error("Relationship item 'exerciseDC' was expected to be NON-NULL but is NULL in @Relation involving a parent column named 'idExerciseDC' and entityColumn named 'id'.")
          }
          _item_1 = ExerciseWithSets(_tmpExercise,_tmpSetsList,_tmpExerciseDCList)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns no converter classes. The three converters this class uses are created in its own
     * fields, so the database does not have to supply any.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
