/*
 * Stores exercise records in the `dataset` table and reads them back, as a Room DAO over the
 * RoomDatabase given to the constructor. The constructor builds one upsert adapter (an insert with
 * an update fallback) and one delete adapter, and every write method hands its entities to one of
 * them inside a write transaction. Reads either run once as suspend calls or return Flows that
 * Room re-runs whenever the `dataset` table is invalidated. All enum, list and text conversion
 * goes through one shared ExerciseDCConverter, so the write-side `to…` calls and the read-side
 * `from…` calls must stay inverse to each other. Booleans are stored as 1 or 0.
 */
package org.syraro.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import org.syraro.db.converters.ExerciseDCConverter
import org.syraro.db.entity.ExerciseDC
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle

/**
 * Implements DatasetDao over the given RoomDatabase. The SQL texts and adapters are built once in
 * init and reused by every call. Each call gets its own connection from Room through
 * performSuspending or createFlow, so the class keeps no per-call state of its own.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class DatasetDao_Impl(
    __db: RoomDatabase,
) : DatasetDao {
    /**
     * The database every read and write runs against. It is assigned in init from the constructor
     * parameter of the same name, which shadows it there, hence the explicit this.
     */
    private val __db: RoomDatabase

    /**
     * The only converter instance, shared by the insert, update and read paths. It is declared
     * above init, so Kotlin's top-to-bottom initialization sets it before the adapters are built.
     * Those adapters call it later, at bind time, through the enclosing instance.
     */
    private val exerciseDCConverter: ExerciseDCConverter = ExerciseDCConverter()

    /**
     * Used by setDataset and upsertExercise. Room's upsert adapter first runs the insert below,
     * and if that fails on a unique-constraint conflict it runs the paired update for the same
     * entity instead.
     */
    private val __upsertAdapterOfExerciseDC: EntityUpsertAdapter<ExerciseDC>

    /**
     * Used only by deleteExercise. Rows are matched on the `id` column alone.
     */
    private val __deleteAdapterOfExerciseDC: EntityDeleteOrUpdateAdapter<ExerciseDC>

    /**
     * Order matters here: __db and both adapters are vals without initializers, so each must be
     * assigned exactly once in this block before any DAO method can run.
     */
    init {
        this.__db = __db
        // The first object is the insert half and the second is the update half. Both bind the
        // same twelve columns in the same order, so any column added to the table has to be added
        // to both, at matching positions.
        this.__upsertAdapterOfExerciseDC =
            EntityUpsertAdapter<ExerciseDC>(
                object : EntityInsertAdapter<ExerciseDC>() {
                    // Placeholders 1 to 12 follow the column list left to right. The bind method
                    // below must use the same numbering, or values land in the wrong columns.
                    override fun createQuery(): String =
                        "INSERT INTO `dataset` (`id`,`name`,`force`,`level`,`mechanic`,`equipment`,`primaryMuscles`,`secondaryMuscles`,`instructions`,`category`,`images`,`isCustomExercise`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

                    // Converts each ExerciseDC field to a SQLite value. The force, mechanic and
                    // equipment converters may return null, which becomes SQL NULL. Level, the two
                    // muscle lists, the instructions, category and images always produce text.
                    override fun bind(
                        statement: SQLiteStatement,
                        entity: ExerciseDC,
                    ) {
                        statement.bindText(1, entity.id)
                        statement.bindText(2, entity.name)
                        // A null result from toForce is bound as NULL rather than text, and
                        // getDataset reads such a NULL back with isNull and passes null to
                        // fromForce.
                        val _tmpForce: String? = exerciseDCConverter.toForce(entity.force)
                        if (_tmpForce == null) {
                            statement.bindNull(3)
                        } else {
                            statement.bindText(3, _tmpForce)
                        }
                        // toLevel is typed to return a non-null String, so no null branch is
                        // needed for column 4.
                        val _tmpLevel: String = exerciseDCConverter.toLevel(entity.level)
                        statement.bindText(4, _tmpLevel)
                        val _tmpMechanic: String? = exerciseDCConverter.toMechanic(entity.mechanic)
                        if (_tmpMechanic == null) {
                            statement.bindNull(5)
                        } else {
                            statement.bindText(5, _tmpMechanic)
                        }
                        val _tmpEquipment: String? = exerciseDCConverter.toEquipment(entity.equipment)
                        if (_tmpEquipment == null) {
                            statement.bindNull(6)
                        } else {
                            statement.bindText(6, _tmpEquipment)
                        }
                        // Each list is packed into a single text column by the converter. The text
                        // format is whatever toMuscleList produces, and fromMuscleList must be
                        // able to parse it back.
                        val _tmpPrimaryMuscles: String =
                            exerciseDCConverter.toMuscleList(entity.primaryMuscles)
                        statement.bindText(7, _tmpPrimaryMuscles)
                        val _tmpSecondaryMuscles: String =
                            exerciseDCConverter.toMuscleList(entity.secondaryMuscles)
                        statement.bindText(8, _tmpSecondaryMuscles)
                        // Instructions and images share the toStringList and fromStringList pair,
                        // so a change to that format affects both columns.
                        val _tmpInstructions: String =
                            exerciseDCConverter.toStringList(entity.instructions)
                        statement.bindText(9, _tmpInstructions)
                        val _tmpCategory: String = exerciseDCConverter.toCategory(entity.category)
                        statement.bindText(10, _tmpCategory)
                        val _tmpImages: String = exerciseDCConverter.toStringList(entity.images)
                        statement.bindText(11, _tmpImages)
                        // SQLite has no boolean type, so true is bound as 1 and false as 0. The
                        // readers turn any non-zero value back into true.
                        val _tmp: Int = if (entity.isCustomExercise) 1 else 0
                        statement.bindLong(12, _tmp.toLong())
                    }
                }, object : EntityDeleteOrUpdateAdapter<ExerciseDC>() {
                    // Overwrites all twelve columns of the row whose id equals the 13th
                    // placeholder. Since column 1 and the key both come from entity.id, the row
                    // keeps its key.
                    override fun createQuery(): String =
                        "UPDATE `dataset` SET `id` = ?,`name` = ?,`force` = ?,`level` = ?,`mechanic` = ?,`equipment` = ?,`primaryMuscles` = ?,`secondaryMuscles` = ?,`instructions` = ?,`category` = ?,`images` = ?,`isCustomExercise` = ? WHERE `id` = ?"

                    // Binds 1 to 12 exactly as the insert does, then adds the WHERE key. If no row
                    // has that id, the update changes nothing.
                    override fun bind(
                        statement: SQLiteStatement,
                        entity: ExerciseDC,
                    ) {
                        statement.bindText(1, entity.id)
                        statement.bindText(2, entity.name)
                        val _tmpForce: String? = exerciseDCConverter.toForce(entity.force)
                        if (_tmpForce == null) {
                            statement.bindNull(3)
                        } else {
                            statement.bindText(3, _tmpForce)
                        }
                        val _tmpLevel: String = exerciseDCConverter.toLevel(entity.level)
                        statement.bindText(4, _tmpLevel)
                        val _tmpMechanic: String? = exerciseDCConverter.toMechanic(entity.mechanic)
                        if (_tmpMechanic == null) {
                            statement.bindNull(5)
                        } else {
                            statement.bindText(5, _tmpMechanic)
                        }
                        val _tmpEquipment: String? = exerciseDCConverter.toEquipment(entity.equipment)
                        if (_tmpEquipment == null) {
                            statement.bindNull(6)
                        } else {
                            statement.bindText(6, _tmpEquipment)
                        }
                        val _tmpPrimaryMuscles: String =
                            exerciseDCConverter.toMuscleList(entity.primaryMuscles)
                        statement.bindText(7, _tmpPrimaryMuscles)
                        val _tmpSecondaryMuscles: String =
                            exerciseDCConverter.toMuscleList(entity.secondaryMuscles)
                        statement.bindText(8, _tmpSecondaryMuscles)
                        val _tmpInstructions: String =
                            exerciseDCConverter.toStringList(entity.instructions)
                        statement.bindText(9, _tmpInstructions)
                        val _tmpCategory: String = exerciseDCConverter.toCategory(entity.category)
                        statement.bindText(10, _tmpCategory)
                        val _tmpImages: String = exerciseDCConverter.toStringList(entity.images)
                        statement.bindText(11, _tmpImages)
                        val _tmp: Int = if (entity.isCustomExercise) 1 else 0
                        statement.bindLong(12, _tmp.toLong())
                        // The WHERE key is the entity's own id, so the update replaces the
                        // existing row for that id rather than any other row.
                        statement.bindText(13, entity.id)
                    }
                },
            )
        // A delete adapter whose statement uses only the id. Every other field of the passed
        // entity is ignored.
        this.__deleteAdapterOfExerciseDC =
            object : EntityDeleteOrUpdateAdapter<ExerciseDC>() {
                override fun createQuery(): String = "DELETE FROM `dataset` WHERE `id` = ?"

                override fun bind(
                    statement: SQLiteStatement,
                    entity: ExerciseDC,
                ) {
                    // An entity whose id matches no row deletes zero rows. The adapter's handle
                    // call still completes normally.
                    statement.bindText(1, entity.id)
                }
            }
    }

    /**
     * Runs the delete on a writable connection inside a transaction. The row count that handle
     * returns is not passed on, so callers cannot tell whether a row existed.
     */
    override suspend fun deleteExercise(exerciseDC: ExerciseDC) {
        // The arguments mean not read-only and in a transaction. Observers created by createFlow
        // on `dataset` are notified only after the transaction commits.
        performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            __deleteAdapterOfExerciseDC.handle(_connection, exerciseDC)
        }
    }

    /**
     * Upserts every element in one transaction, so either all of them are written or, if one
     * fails, none are. An empty list writes nothing. Rows whose ids are absent from the list are
     * left in place. If the list holds two entities with the same id and id is unique, the second
     * one runs as an update and its values win.
     */
    override suspend fun setDataset(exercises: List<ExerciseDC>) {
        performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            __upsertAdapterOfExerciseDC.upsert(_connection, exercises)
        }
    }

    /**
     * Same path as setDataset for a single entity. It inserts when the id is new and updates the
     * existing row on a unique conflict.
     */
    override suspend fun upsertExercise(exerciseDC: ExerciseDC) {
        performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            __upsertAdapterOfExerciseDC.upsert(_connection, exerciseDC)
        }
    }

    /**
     * Emits the whole table sorted by name and emits again after any committed write to `dataset`.
     * SQLite's default BINARY collation sorts by byte value, so "Zebra" comes before "apple".
     */
    override fun getDataset(): Flow<List<ExerciseDC>> {
        val _sql: String = "SELECT * FROM dataset ORDER BY name"
        // The arguments mean not in a transaction, re-run when the `dataset` table changes. Any
        // write to the table, even one that leaves the sorted result unchanged, triggers a fresh
        // query and emission.
        return createFlow(
            __db,
            false,
            arrayOf("dataset"),
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The finally block closes the statement even when a converter or
            // getColumnIndexOrThrow throws. The exception then reaches the Flow's collector.
            try {
                // Columns are found by name once, before the row loop, because SELECT * leaves
                // their positions to the table definition. A missing column throws here instead of
                // misreading data.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfForce: Int = getColumnIndexOrThrow(_stmt, "force")
                val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
                val _columnIndexOfMechanic: Int = getColumnIndexOrThrow(_stmt, "mechanic")
                val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
                val _columnIndexOfPrimaryMuscles: Int = getColumnIndexOrThrow(_stmt, "primaryMuscles")
                val _columnIndexOfSecondaryMuscles: Int =
                    getColumnIndexOrThrow(_stmt, "secondaryMuscles")
                val _columnIndexOfInstructions: Int = getColumnIndexOrThrow(_stmt, "instructions")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
                val _columnIndexOfIsCustomExercise: Int =
                    getColumnIndexOrThrow(_stmt, "isCustomExercise")
                // Collects every row. An empty table gives an empty list, never null.
                val _result: MutableList<ExerciseDC> = mutableListOf<ExerciseDC>()
                // step advances to the next row and returns false once the rows run out, which
                // ends the loop.
                while (_stmt.step()) {
                    val _item: ExerciseDC
                    val _tmpId: String
                    // The id and name columns are read with getText and no isNull check, so these
                    // reads assume the columns never hold NULL.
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
                    _tmpForce = exerciseDCConverter.fromForce(_tmp)
                    val _tmpLevel: Level
                    val _tmp_1: String
                    // Level is read directly as text, mirroring toLevel's non-null output on the
                    // write side.
                    _tmp_1 = _stmt.getText(_columnIndexOfLevel)
                    _tmpLevel = exerciseDCConverter.fromLevel(_tmp_1)
                    val _tmpMechanic: Mechanic?
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfMechanic)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfMechanic)
                    }
                    _tmpMechanic = exerciseDCConverter.fromMechanic(_tmp_2)
                    val _tmpEquipment: Equipment?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfEquipment)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfEquipment)
                    }
                    _tmpEquipment = exerciseDCConverter.fromEquipment(_tmp_3)
                    val _tmpPrimaryMuscles: List<Muscle>
                    val _tmp_4: String
                    // Each list column is parsed back from its single text value by the converter.
                    // Text that fromMuscleList cannot parse fails the whole query.
                    _tmp_4 = _stmt.getText(_columnIndexOfPrimaryMuscles)
                    _tmpPrimaryMuscles = exerciseDCConverter.fromMuscleList(_tmp_4)
                    val _tmpSecondaryMuscles: List<Muscle>
                    val _tmp_5: String
                    _tmp_5 = _stmt.getText(_columnIndexOfSecondaryMuscles)
                    _tmpSecondaryMuscles = exerciseDCConverter.fromMuscleList(_tmp_5)
                    val _tmpInstructions: List<String>
                    val _tmp_6: String
                    _tmp_6 = _stmt.getText(_columnIndexOfInstructions)
                    _tmpInstructions = exerciseDCConverter.fromStringList(_tmp_6)
                    val _tmpCategory: Category
                    val _tmp_7: String
                    _tmp_7 = _stmt.getText(_columnIndexOfCategory)
                    _tmpCategory = exerciseDCConverter.fromCategory(_tmp_7)
                    val _tmpImages: List<String>
                    val _tmp_8: String
                    _tmp_8 = _stmt.getText(_columnIndexOfImages)
                    _tmpImages = exerciseDCConverter.fromStringList(_tmp_8)
                    val _tmpIsCustomExercise: Boolean
                    val _tmp_9: Int
                    // The stored 0 or 1 comes back as a Long. Any non-zero value, for example 1,
                    // gives true, and 0 gives false.
                    _tmp_9 = _stmt.getLong(_columnIndexOfIsCustomExercise).toInt()
                    _tmpIsCustomExercise = _tmp_9 != 0
                    // The arguments are positional, so their order must match ExerciseDC's
                    // constructor. It is the same column order the insert binds.
                    _item =
                        ExerciseDC(
                            _tmpId,
                            _tmpName,
                            _tmpForce,
                            _tmpLevel,
                            _tmpMechanic,
                            _tmpEquipment,
                            _tmpPrimaryMuscles,
                            _tmpSecondaryMuscles,
                            _tmpInstructions,
                            _tmpCategory,
                            _tmpImages,
                            _tmpIsCustomExercise,
                        )
                    _result.add(_item)
                }
                // The list is the block's value, which createFlow emits to the collector.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits only rows whose isCustomExercise is non-zero, since SQLite treats a bare integer
     * column in WHERE as true when non-zero. Rows written with true (stored as 1) match and rows
     * written with false (0) do not. There is no ORDER BY, so the order of the list is up to
     * SQLite.
     */
    override fun getCustomExercises(): Flow<List<ExerciseDC>> {
        val _sql: String = "SELECT * FROM dataset WHERE isCustomExercise"
        // Observes the whole `dataset` table, so changes to non-custom rows also cause a re-query
        // and a new emission of an unchanged list.
        return createFlow(
            __db,
            false,
            arrayOf("dataset"),
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The same close-in-finally and column lookup as getDataset. Only the WHERE filter
            // differs.
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfForce: Int = getColumnIndexOrThrow(_stmt, "force")
                val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
                val _columnIndexOfMechanic: Int = getColumnIndexOrThrow(_stmt, "mechanic")
                val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
                val _columnIndexOfPrimaryMuscles: Int = getColumnIndexOrThrow(_stmt, "primaryMuscles")
                val _columnIndexOfSecondaryMuscles: Int =
                    getColumnIndexOrThrow(_stmt, "secondaryMuscles")
                val _columnIndexOfInstructions: Int = getColumnIndexOrThrow(_stmt, "instructions")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
                val _columnIndexOfIsCustomExercise: Int =
                    getColumnIndexOrThrow(_stmt, "isCustomExercise")
                // No matching rows give an empty list.
                val _result: MutableList<ExerciseDC> = mutableListOf<ExerciseDC>()
                while (_stmt.step()) {
                    val _item: ExerciseDC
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
                    _tmpForce = exerciseDCConverter.fromForce(_tmp)
                    val _tmpLevel: Level
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfLevel)
                    _tmpLevel = exerciseDCConverter.fromLevel(_tmp_1)
                    val _tmpMechanic: Mechanic?
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfMechanic)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfMechanic)
                    }
                    _tmpMechanic = exerciseDCConverter.fromMechanic(_tmp_2)
                    val _tmpEquipment: Equipment?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfEquipment)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfEquipment)
                    }
                    _tmpEquipment = exerciseDCConverter.fromEquipment(_tmp_3)
                    val _tmpPrimaryMuscles: List<Muscle>
                    val _tmp_4: String
                    _tmp_4 = _stmt.getText(_columnIndexOfPrimaryMuscles)
                    _tmpPrimaryMuscles = exerciseDCConverter.fromMuscleList(_tmp_4)
                    val _tmpSecondaryMuscles: List<Muscle>
                    val _tmp_5: String
                    _tmp_5 = _stmt.getText(_columnIndexOfSecondaryMuscles)
                    _tmpSecondaryMuscles = exerciseDCConverter.fromMuscleList(_tmp_5)
                    val _tmpInstructions: List<String>
                    val _tmp_6: String
                    _tmp_6 = _stmt.getText(_columnIndexOfInstructions)
                    _tmpInstructions = exerciseDCConverter.fromStringList(_tmp_6)
                    val _tmpCategory: Category
                    val _tmp_7: String
                    _tmp_7 = _stmt.getText(_columnIndexOfCategory)
                    _tmpCategory = exerciseDCConverter.fromCategory(_tmp_7)
                    val _tmpImages: List<String>
                    val _tmp_8: String
                    _tmp_8 = _stmt.getText(_columnIndexOfImages)
                    _tmpImages = exerciseDCConverter.fromStringList(_tmp_8)
                    val _tmpIsCustomExercise: Boolean
                    val _tmp_9: Int
                    // Here the value is non-zero for every row, because the WHERE clause already
                    // filtered on this column.
                    _tmp_9 = _stmt.getLong(_columnIndexOfIsCustomExercise).toInt()
                    _tmpIsCustomExercise = _tmp_9 != 0
                    _item =
                        ExerciseDC(
                            _tmpId,
                            _tmpName,
                            _tmpForce,
                            _tmpLevel,
                            _tmpMechanic,
                            _tmpEquipment,
                            _tmpPrimaryMuscles,
                            _tmpSecondaryMuscles,
                            _tmpInstructions,
                            _tmpCategory,
                            _tmpImages,
                            _tmpIsCustomExercise,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                // Closes the statement before the connection goes back to Room.
                _stmt.close()
            }
        }
    }

    /**
     * A one-shot lookup by id that returns null when no row matches. Unlike getExerciseFlowFromId,
     * it does not react to later writes.
     */
    override suspend fun getExerciseFromId(id: String): ExerciseDC? {
        val _sql: String = "SELECT * FROM dataset WHERE id = ?"
        // The arguments mean read-only and no transaction. A single SELECT needs neither a writer
        // connection nor a transaction.
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The query has one placeholder, so the index stays 1.
            var _argIndex: Int = 1
            try {
                // The id must be bound before the first step. An unbound placeholder is treated as
                // NULL, and id = NULL matches no row.
                _stmt.bindText(_argIndex, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfForce: Int = getColumnIndexOrThrow(_stmt, "force")
                val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
                val _columnIndexOfMechanic: Int = getColumnIndexOrThrow(_stmt, "mechanic")
                val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
                val _columnIndexOfPrimaryMuscles: Int = getColumnIndexOrThrow(_stmt, "primaryMuscles")
                val _columnIndexOfSecondaryMuscles: Int =
                    getColumnIndexOrThrow(_stmt, "secondaryMuscles")
                val _columnIndexOfInstructions: Int = getColumnIndexOrThrow(_stmt, "instructions")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
                val _columnIndexOfIsCustomExercise: Int =
                    getColumnIndexOrThrow(_stmt, "isCustomExercise")
                val _result: ExerciseDC?
                if (_stmt.step()) {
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
                    _tmpForce = exerciseDCConverter.fromForce(_tmp)
                    val _tmpLevel: Level
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfLevel)
                    _tmpLevel = exerciseDCConverter.fromLevel(_tmp_1)
                    val _tmpMechanic: Mechanic?
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfMechanic)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfMechanic)
                    }
                    _tmpMechanic = exerciseDCConverter.fromMechanic(_tmp_2)
                    val _tmpEquipment: Equipment?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfEquipment)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfEquipment)
                    }
                    _tmpEquipment = exerciseDCConverter.fromEquipment(_tmp_3)
                    val _tmpPrimaryMuscles: List<Muscle>
                    val _tmp_4: String
                    _tmp_4 = _stmt.getText(_columnIndexOfPrimaryMuscles)
                    _tmpPrimaryMuscles = exerciseDCConverter.fromMuscleList(_tmp_4)
                    val _tmpSecondaryMuscles: List<Muscle>
                    val _tmp_5: String
                    _tmp_5 = _stmt.getText(_columnIndexOfSecondaryMuscles)
                    _tmpSecondaryMuscles = exerciseDCConverter.fromMuscleList(_tmp_5)
                    val _tmpInstructions: List<String>
                    val _tmp_6: String
                    _tmp_6 = _stmt.getText(_columnIndexOfInstructions)
                    _tmpInstructions = exerciseDCConverter.fromStringList(_tmp_6)
                    val _tmpCategory: Category
                    val _tmp_7: String
                    _tmp_7 = _stmt.getText(_columnIndexOfCategory)
                    _tmpCategory = exerciseDCConverter.fromCategory(_tmp_7)
                    val _tmpImages: List<String>
                    val _tmp_8: String
                    _tmp_8 = _stmt.getText(_columnIndexOfImages)
                    _tmpImages = exerciseDCConverter.fromStringList(_tmp_8)
                    val _tmpIsCustomExercise: Boolean
                    val _tmp_9: Int
                    _tmp_9 = _stmt.getLong(_columnIndexOfIsCustomExercise).toInt()
                    _tmpIsCustomExercise = _tmp_9 != 0
                    _result =
                        ExerciseDC(
                            _tmpId,
                            _tmpName,
                            _tmpForce,
                            _tmpLevel,
                            _tmpMechanic,
                            _tmpEquipment,
                            _tmpPrimaryMuscles,
                            _tmpSecondaryMuscles,
                            _tmpInstructions,
                            _tmpCategory,
                            _tmpImages,
                            _tmpIsCustomExercise,
                        )
                } else {
                    // No row for the id gives null, never an exception.
                    _result = null
                }
                _result
            } finally {
                // The statement is closed whether a row was found or not.
                _stmt.close()
            }
        }
    }

    /**
     * Emits the row for id, or null while no such row exists, and emits again after each committed
     * write to `dataset`. For example, collecting id "abc" before it exists emits null, and after
     * upsertExercise commits a row with that id it emits that row.
     */
    override fun getExerciseFlowFromId(id: String): Flow<ExerciseDC?> {
        val _sql: String = "SELECT * FROM dataset WHERE id = ?"
        // Invalidation is table-wide, so writes to other ids also re-run this query and may emit
        // an equal value again.
        return createFlow(
            __db,
            false,
            arrayOf("dataset"),
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            var _argIndex: Int = 1
            try {
                // The same bind as the one-shot lookup. The id is captured once when the Flow is
                // created and re-bound on each run.
                _stmt.bindText(_argIndex, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfForce: Int = getColumnIndexOrThrow(_stmt, "force")
                val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
                val _columnIndexOfMechanic: Int = getColumnIndexOrThrow(_stmt, "mechanic")
                val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
                val _columnIndexOfPrimaryMuscles: Int = getColumnIndexOrThrow(_stmt, "primaryMuscles")
                val _columnIndexOfSecondaryMuscles: Int =
                    getColumnIndexOrThrow(_stmt, "secondaryMuscles")
                val _columnIndexOfInstructions: Int = getColumnIndexOrThrow(_stmt, "instructions")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
                val _columnIndexOfIsCustomExercise: Int =
                    getColumnIndexOrThrow(_stmt, "isCustomExercise")
                val _result: ExerciseDC?
                if (_stmt.step()) {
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
                    _tmpForce = exerciseDCConverter.fromForce(_tmp)
                    val _tmpLevel: Level
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfLevel)
                    _tmpLevel = exerciseDCConverter.fromLevel(_tmp_1)
                    val _tmpMechanic: Mechanic?
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfMechanic)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfMechanic)
                    }
                    _tmpMechanic = exerciseDCConverter.fromMechanic(_tmp_2)
                    val _tmpEquipment: Equipment?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfEquipment)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfEquipment)
                    }
                    _tmpEquipment = exerciseDCConverter.fromEquipment(_tmp_3)
                    val _tmpPrimaryMuscles: List<Muscle>
                    val _tmp_4: String
                    _tmp_4 = _stmt.getText(_columnIndexOfPrimaryMuscles)
                    _tmpPrimaryMuscles = exerciseDCConverter.fromMuscleList(_tmp_4)
                    val _tmpSecondaryMuscles: List<Muscle>
                    val _tmp_5: String
                    _tmp_5 = _stmt.getText(_columnIndexOfSecondaryMuscles)
                    _tmpSecondaryMuscles = exerciseDCConverter.fromMuscleList(_tmp_5)
                    val _tmpInstructions: List<String>
                    val _tmp_6: String
                    _tmp_6 = _stmt.getText(_columnIndexOfInstructions)
                    _tmpInstructions = exerciseDCConverter.fromStringList(_tmp_6)
                    val _tmpCategory: Category
                    val _tmp_7: String
                    _tmp_7 = _stmt.getText(_columnIndexOfCategory)
                    _tmpCategory = exerciseDCConverter.fromCategory(_tmp_7)
                    val _tmpImages: List<String>
                    val _tmp_8: String
                    _tmp_8 = _stmt.getText(_columnIndexOfImages)
                    _tmpImages = exerciseDCConverter.fromStringList(_tmp_8)
                    val _tmpIsCustomExercise: Boolean
                    val _tmp_9: Int
                    _tmp_9 = _stmt.getLong(_columnIndexOfIsCustomExercise).toInt()
                    _tmpIsCustomExercise = _tmp_9 != 0
                    _result =
                        ExerciseDC(
                            _tmpId,
                            _tmpName,
                            _tmpForce,
                            _tmpLevel,
                            _tmpMechanic,
                            _tmpEquipment,
                            _tmpPrimaryMuscles,
                            _tmpSecondaryMuscles,
                            _tmpInstructions,
                            _tmpCategory,
                            _tmpImages,
                            _tmpIsCustomExercise,
                        )
                } else {
                    // Emits null when the row is absent, including after deleteExercise removes
                    // it.
                    _result = null
                }
                _result
            } finally {
                // Each re-run prepares and closes its own statement, so nothing stays open between
                // emissions.
                _stmt.close()
            }
        }
    }

    companion object {
        /**
         * Reports no converter classes. This class builds its own ExerciseDCConverter in a field
         * initializer, so no converter instance has to be supplied from outside.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
