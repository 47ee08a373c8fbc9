/*
 * Room's concrete AppDatabase. It supplies the open delegate that builds, checks and opens the
 * schema, the invalidation tracker that drives the DAO flows, and the converter and migration
 * lists the builder asks for. Room drives the delegate by the file's stored version:
 * createAllTables and onCreate build a new file; for an older file the migrations run between
 * onPreMigrate and onPostMigrate and are checked by onValidateSchema; onOpen then runs on every
 * open. The CREATE statements, the TableInfo blocks, the tracker's names and the clearAllTables
 * names all describe the same five tables, so a schema change must touch all of them together.
 */
package org.syraro.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.collections.List
import kotlin.collections.Map
import kotlin.collections.MutableList
import kotlin.collections.MutableMap
import kotlin.collections.MutableSet
import kotlin.reflect.KClass
import org.syraro.db.dao.DatasetDao
import org.syraro.db.dao.DatasetDao_Impl
import org.syraro.db.dao.MeasurementDao
import org.syraro.db.dao.MeasurementDao_Impl
import org.syraro.db.dao.WorkoutDao
import org.syraro.db.dao.WorkoutDao_Impl

/**
 * Implements AppDatabase. Room.databaseBuilder finds this class by its name and creates it through
 * the no-argument constructor. It creates the version 5 schema on a new file, checks the schema
 * after every migration, and hands out one instance of each DAO.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so each DAO is built once, on first access, even
   * when several threads ask at the same moment.
   */
  private val _workoutDao: Lazy<WorkoutDao> = lazy {
    WorkoutDao_Impl(this)
  }

  /**
   * Gets this database so that its queries run through the database's own connections and
   * transactions.
   */
  private val _measurementDao: Lazy<MeasurementDao> = lazy {
    MeasurementDao_Impl(this)
  }

  private val _datasetDao: Lazy<DatasetDao> = lazy {
    DatasetDao_Impl(this)
  }

  /**
   * Room asks for this delegate when it opens the file. The 5 is compared with the file's stored
   * version to choose between creating, migrating or opening as is.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The identity hash is written to room_master_table on create and after migrations. A file
    // holding another hash is refused on open, so the hash must change whenever the schema does.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5, "ae60852af5aee4f77587e7791f3f7c79", "ae60852af5aee4f77587e7791f3f7c79") {
      // Runs only on a file with no schema yet. exercises names dataset as a parent before dataset
      // exists, which SQLite accepts because it resolves foreign keys only when rows are written,
      // so the order of these statements does not matter.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The DEFAULT 0 of position must stay, because onValidateSchema expects the default "0"
        // and compares defaults as well as types.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workouts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `routineId` INTEGER NOT NULL, `notes` TEXT NOT NULL, `title` TEXT NOT NULL, `state` TEXT NOT NULL, `timeElapsed` INTEGER NOT NULL, `position` INTEGER NOT NULL DEFAULT 0, `created` TEXT NOT NULL, `completed` TEXT NOT NULL)")
        // The same table the 4 -> 5 migration builds, so new and migrated files agree.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercises` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idExerciseDC` TEXT NOT NULL, `notes` TEXT NOT NULL, `setMode` TEXT NOT NULL, `restTime` INTEGER NOT NULL, `position` INTEGER NOT NULL DEFAULT 0, `workoutId` INTEGER NOT NULL, FOREIGN KEY(`workoutId`) REFERENCES `workouts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`idExerciseDC`) REFERENCES `dataset`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Cascading deletes from workouts look up child rows by workoutId, so this index keeps
        // them from scanning the whole exercises table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_workoutId` ON `exercises` (`workoutId`)")
        // Index names are compared during validation, so each name here must match its
        // TableInfo.Index entry letter for letter.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_workoutId_position` ON `exercises` (`workoutId`, `position`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_idExerciseDC` ON `exercises` (`idExerciseDC`)")
        // Together with the exercises keys, this forms a chain when foreign keys are on: deleting
        // a workout removes its exercises, and each of those removes its sets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `load` REAL NOT NULL, `reps` INTEGER NOT NULL, `elapsedTime` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `exerciseId` INTEGER NOT NULL, FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sets_exerciseId` ON `sets` (`exerciseId`)")
        // id is a TEXT primary key. exercises.idExerciseDC cascades from it, so deleting a dataset
        // entry also removes every exercise row that uses it, and then their sets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dataset` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `force` TEXT, `level` TEXT NOT NULL, `mechanic` TEXT, `equipment` TEXT, `primaryMuscles` TEXT NOT NULL, `secondaryMuscles` TEXT NOT NULL, `instructions` TEXT NOT NULL, `category` TEXT NOT NULL, `images` TEXT NOT NULL, `isCustomExercise` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The same statement MIGRATION_2_3 runs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `measurements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bodyWeight` REAL NOT NULL, `fatMass` REAL, `leanMass` REAL, `date` TEXT NOT NULL)")
        // Room's own bookkeeping table. It is not an entity, so dropAllTables, validation and
        // clearAllTables leave it alone.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed key keeps exactly one hash row, however often the schema is
        // rebuilt.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ae60852af5aee4f77587e7791f3f7c79')")
      }

      // Room calls this only when it rebuilds the file destructively; createAllTables then runs
      // again on the empty file.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `workouts`")
        connection.execSQL("DROP TABLE IF EXISTS `exercises`")
        connection.execSQL("DROP TABLE IF EXISTS `sets`")
        connection.execSQL("DROP TABLE IF EXISTS `dataset`")
        connection.execSQL("DROP TABLE IF EXISTS `measurements`")
      }

      // Nothing is seeded, so a new file starts with every table empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite leaves foreign keys off per connection. They are switched on only after any
        // migration, so the migrations' DROP TABLE of exercises does not cascade into sets.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Must run on each open. It ties change tracking to this connection so that writes to the
        // tables named in createInvalidationTracker wake the DAO flows.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // This schema has no FTS tables, so there are no sync triggers for it to find.
        dropFtsSyncTriggers(connection)
      }

      // Nothing follows the migrations; the identity hash is updated by Room itself.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      /**
       * Compares every table with what the entities declare: columns, foreign keys and indices.
       * A migration that leaves any of them different fails the open with both versions in the
       * message.
       */
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Column arguments are name, SQL type, NOT NULL, position in the primary key (0 means not
        // part of it), default text and origin.
        val _columnsWorkouts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkouts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("routineId", TableInfo.Column("routineId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("timeElapsed", TableInfo.Column("timeElapsed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // A migration that added position without DEFAULT 0 would read back a null default, which
        // differs from "0", and the open would fail.
        _columnsWorkouts.put("position", TableInfo.Column("position", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("created", TableInfo.Column("created", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("completed", TableInfo.Column("completed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty sets still take part in the comparison, so an index or key added to workouts
        // by hand would also fail the check.
        val _foreignKeysWorkouts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkouts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWorkouts: TableInfo = TableInfo("workouts", _columnsWorkouts, _foreignKeysWorkouts, _indicesWorkouts)
        // Reads the table's real columns, foreign keys and indices from the file, to be compared
        // with the declared ones.
        val _existingWorkouts: TableInfo = read(connection, "workouts")
        // The first table that differs ends the check, so later tables are only reported once
        // earlier ones match.
        if (!_infoWorkouts.equals(_existingWorkouts)) {
          return RoomOpenDelegate.ValidationResult(false, """workouts(org.syraro.db.entity.Workout).
              | Expected:
              |""".trimMargin() + _infoWorkouts + """
              |
              | Found:
              |""".trimMargin() + _existingWorkouts)
        }
        val _columnsExercises: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExercises.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("idExerciseDC", TableInfo.Column("idExerciseDC", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("setMode", TableInfo.Column("setMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("restTime", TableInfo.Column("restTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Matches both the ADD COLUMN of MIGRATION_2_3 and createAllTables, so migrated and new
        // files pass the same check.
        _columnsExercises.put("position", TableInfo.Column("position", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("workoutId", TableInfo.Column("workoutId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExercises: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns.
        _foreignKeysExercises.add(TableInfo.ForeignKey("workouts", "CASCADE", "NO ACTION", listOf("workoutId"), listOf("id")))
        _foreignKeysExercises.add(TableInfo.ForeignKey("dataset", "CASCADE", "NO ACTION", listOf("idExerciseDC"), listOf("id")))
        val _indicesExercises: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExercises.add(TableInfo.Index("index_exercises_workoutId", false, listOf("workoutId"), listOf("ASC")))
        // Column order matters: an index on (position, workoutId) would not equal this one.
        _indicesExercises.add(TableInfo.Index("index_exercises_workoutId_position", false, listOf("workoutId", "position"), listOf("ASC", "ASC")))
        _indicesExercises.add(TableInfo.Index("index_exercises_idExerciseDC", false, listOf("idExerciseDC"), listOf("ASC")))
        val _infoExercises: TableInfo = TableInfo("exercises", _columnsExercises, _foreignKeysExercises, _indicesExercises)
        val _existingExercises: TableInfo = read(connection, "exercises")
        if (!_infoExercises.equals(_existingExercises)) {
          return RoomOpenDelegate.ValidationResult(false, """exercises(org.syraro.db.entity.Exercise).
              | Expected:
              |""".trimMargin() + _infoExercises + """
              |
              | Found:
              |""".trimMargin() + _existingExercises)
        }
        val _columnsSets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSets.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("load", TableInfo.Column("load", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("reps", TableInfo.Column("reps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("elapsedTime", TableInfo.Column("elapsedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("completed", TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("exerciseId", TableInfo.Column("exerciseId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // sets has only one parent, so a set goes away only through its exercise.
        _foreignKeysSets.add(TableInfo.ForeignKey("exercises", "CASCADE", "NO ACTION", listOf("exerciseId"), listOf("id")))
        val _indicesSets: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSets.add(TableInfo.Index("index_sets_exerciseId", false, listOf("exerciseId"), listOf("ASC")))
        val _infoSets: TableInfo = TableInfo("sets", _columnsSets, _foreignKeysSets, _indicesSets)
        val _existingSets: TableInfo = read(connection, "sets")
        if (!_infoSets.equals(_existingSets)) {
          return RoomOpenDelegate.ValidationResult(false, """sets(org.syraro.db.entity.Set).
              | Expected:
              |""".trimMargin() + _infoSets + """
              |
              | Found:
              |""".trimMargin() + _existingSets)
        }
        val _columnsDataset: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The only TEXT primary key; its position 1 matches PRIMARY KEY(`id`) in createAllTables.
        _columnsDataset.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // force, mechanic and equipment are the only nullable dataset columns here, matching the
        // nullable converter pairs of ExerciseDCConverter; level and category stay NOT NULL, like
        // their converters.
        _columnsDataset.put("force", TableInfo.Column("force", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("level", TableInfo.Column("level", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("mechanic", TableInfo.Column("mechanic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("equipment", TableInfo.Column("equipment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("primaryMuscles", TableInfo.Column("primaryMuscles", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("secondaryMuscles", TableInfo.Column("secondaryMuscles", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("instructions", TableInfo.Column("instructions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("images", TableInfo.Column("images", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataset.put("isCustomExercise", TableInfo.Column("isCustomExercise", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDataset: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDataset: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDataset: TableInfo = TableInfo("dataset", _columnsDataset, _foreignKeysDataset, _indicesDataset)
        val _existingDataset: TableInfo = read(connection, "dataset")
        if (!_infoDataset.equals(_existingDataset)) {
          return RoomOpenDelegate.ValidationResult(false, """dataset(org.syraro.db.entity.ExerciseDC).
              | Expected:
              |""".trimMargin() + _infoDataset + """
              |
              | Found:
              |""".trimMargin() + _existingDataset)
        }
        val _columnsMeasurements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMeasurements.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasurements.put("bodyWeight", TableInfo.Column("bodyWeight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // fatMass and leanMass are nullable because MeasurementDao_Impl binds NULL for a missing
        // value; bodyWeight must never be NULL.
        _columnsMeasurements.put("fatMass", TableInfo.Column("fatMass", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasurements.put("leanMass", TableInfo.Column("leanMass", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasurements.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMeasurements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMeasurements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMeasurements: TableInfo = TableInfo("measurements", _columnsMeasurements, _foreignKeysMeasurements, _indicesMeasurements)
        val _existingMeasurements: TableInfo = read(connection, "measurements")
        if (!_infoMeasurements.equals(_existingMeasurements)) {
          return RoomOpenDelegate.ValidationResult(false, """measurements(org.syraro.db.entity.Measurement).
              | Expected:
              |""".trimMargin() + _infoMeasurements + """
              |
              | Found:
              |""".trimMargin() + _existingMeasurements)
        }
        // Reached only when all five tables match.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Flows of the DAOs re-run their query when one of these tables changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // There are no FTS shadow tables and no views, so both maps stay empty.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "workouts", "exercises", "sets", "dataset", "measurements")
  }

  /**
   * Empties every table. true tells Room that the tables have foreign keys, so it handles them
   * while deleting and the order of the names does not matter.
   */
  public override fun clearAllTables() {
    // room_master_table is not in the list, so the identity hash survives a clear and the next
    // open does not treat the file as foreign.
    super.performClear(true, "workouts", "exercises", "sets", "dataset", "measurements")
  }

  /**
   * Room checks these lists against the converter instances given to the builder.
   * MeasurementDao_Impl's list is empty because it creates its own converters.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(WorkoutDao::class, WorkoutDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MeasurementDao::class, MeasurementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DatasetDao::class, DatasetDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * None of the three auto migrations uses a spec class, so none has to be supplied to the
   * builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * 2 -> 3 is not here: it is the manual AppDatabase.MIGRATION_2_3, which the builder adds.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // Room picks the steps by their from and to numbers, not by list order. For example, a file at
    // version 1 runs 1 -> 2, then MIGRATION_2_3, then 3 -> 4 and 4 -> 5.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(AppDatabase_AutoMigration_1_2_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_3_4_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_4_5_Impl())
    return _autoMigrations
  }

  /**
   * The first read builds the DAO through its lazy holder; every later read returns that same
   * instance.
   */
  public override val workoutDao: WorkoutDao
    get() = _workoutDao.value

  public override val measurementDao: MeasurementDao
    get() = _measurementDao.value

  public override val datasetDao: DatasetDao
    get() = _datasetDao.value
}
