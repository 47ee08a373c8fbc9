/*
 * Implements the measurement DAO with hand-written statements. Three entity adapters, built in
 * init, turn a Measurement into the parameters of an INSERT, UPDATE or DELETE, and the insert and
 * update share __bindFields for the value slots. The two reads prepare a SELECT and build each row
 * back into a Measurement through __readMeasurement. Both directions go through one
 * WeightConverter and one LocalDateTimeConverter held as fields. Writes run through
 * performSuspending as writable and inside a transaction; the cutoff read runs read-only without
 * one, and the list read is a flow tied to the measurements table.
 */
package org.syraro.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import java.time.LocalDateTime
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import org.syraro.db.converters.LocalDateTimeConverter
import org.syraro.db.converters.WeightConverter
import org.syraro.db.entity.Measurement
import org.syraro.models.Weight

/**
 * Implements MeasurementDao over the measurements table. Weights are stored as kilograms and the
 * date as ISO text, so ordering and comparing the text follows time order.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE")
public class MeasurementDao_Impl(
  __db: RoomDatabase,
) : MeasurementDao {
  private val __db: RoomDatabase

  private val __weightConverter: WeightConverter = WeightConverter()

  private val __localDateTimeConverter: LocalDateTimeConverter = LocalDateTimeConverter()

  private val __insertAdapterOfMeasurement: EntityInsertAdapter<Measurement>

  private val __deleteAdapterOfMeasurement: EntityDeleteOrUpdateAdapter<Measurement>

  private val __updateAdapterOfMeasurement: EntityDeleteOrUpdateAdapter<Measurement>
  /**
   * The adapters are built once here and reused by every write. Their bind methods reach the
   * converter fields, whose initializers run first because they are declared above this block.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfMeasurement = object : EntityInsertAdapter<Measurement>() {
      // An id of 0 is sent as NULL through nullif, so the table picks the key of a new
      // measurement.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `measurements` (`id`,`bodyWeight`,`fatMass`,`leanMass`,`date`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Measurement) {
        statement.bindLong(1, entity.id)
        __bindFields(statement, entity)
      }
    }
    this.__deleteAdapterOfMeasurement = object : EntityDeleteOrUpdateAdapter<Measurement>() {
      protected override fun createQuery(): String = "DELETE FROM `measurements` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Measurement) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfMeasurement = object : EntityDeleteOrUpdateAdapter<Measurement>() {
      // Slots 1 and 6 both take entity.id, so an update only rewrites the row that has that id.
      protected override fun createQuery(): String = "UPDATE OR ABORT `measurements` SET `id` = ?,`bodyWeight` = ?,`fatMass` = ?,`leanMass` = ?,`date` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Measurement) {
        statement.bindLong(1, entity.id)
        __bindFields(statement, entity)
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Binds slots 2 to 5, shared by the insert and the update. A null fat or lean mass is bound as
   * SQL NULL; the columns allow it.
   */
  private fun __bindFields(statement: SQLiteStatement, entity: Measurement) {
    val _tmpBodyWeight: Double? = __weightConverter.fromWeight(entity.bodyWeight)
    if (_tmpBodyWeight == null) {
      statement.bindNull(2)
    } else {
      statement.bindDouble(2, _tmpBodyWeight)
    }
    val _tmpFatMass: Double? = __weightConverter.fromWeight(entity.fatMass)
    if (_tmpFatMass == null) {
      statement.bindNull(3)
    } else {
      statement.bindDouble(3, _tmpFatMass)
    }
    val _tmpLeanMass: Double? = __weightConverter.fromWeight(entity.leanMass)
    if (_tmpLeanMass == null) {
      statement.bindNull(4)
    } else {
      statement.bindDouble(4, _tmpLeanMass)
    }
    val _tmpDate: String? = __localDateTimeConverter.fromLocalDateTime(entity.date)
    if (_tmpDate == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpDate)
    }
  }

  /**
   * Returns the row id the table assigned, so a measurement passed with id 0 comes back with its
   * new key. A nonzero id that is already stored breaks the primary key, and under OR ABORT the
   * call then throws.
   */
  public override suspend fun addMeasurement(measurement: Measurement): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfMeasurement.insertAndReturnId(_connection, measurement)
    _result
  }

  /**
   * The count of changed rows is discarded, so a measurement whose id is not stored changes
   * nothing and raises no error.
   */
  public override suspend fun updateMeasurement(measurement: Measurement): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfMeasurement.handle(_connection, measurement)
  }

  /**
   * Matches by id alone, so the other fields of the passed measurement play no part in finding the
   * row.
   */
  public override suspend fun deleteMeasurement(measurement: Measurement): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfMeasurement.handle(_connection, measurement)
  }

  public override fun getMeasurements(): Flow<List<Measurement>> {
    // Newest first. The flow re-runs the query whenever the measurements table changes.
    val _sql: String = "SELECT * FROM measurements ORDER BY date DESC"
    // The statement is closed in finally even when building a row throws, for example when
    // Weight.kilograms rejects a stored value.
    return createFlow(__db, false, arrayOf("measurements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Measurement> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readMeasurement(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastMeasurementByCutoff(cutoff: LocalDateTime): Measurement? {
    // The latest measurement taken at or before the cutoff, or null when there is none.
    val _sql: String = "SELECT * FROM measurements WHERE date <= ? ORDER BY date DESC LIMIT 1"
    // Read-only and without a transaction, since it is a single SELECT. For example, with
    // measurements at 08:00 on two days and a cutoff at noon of the second day, both rows qualify,
    // and DESC with LIMIT 1 returns the second day's row.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmpCutoff: String? = __localDateTimeConverter.fromLocalDateTime(cutoff)
        if (_tmpCutoff == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpCutoff)
        }
        val _result: Measurement?
        if (_stmt.step()) {
          // Only the first row is read, which is the newest that qualifies.
          _result = __readMeasurement(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds a Measurement from the current row of a SELECT * statement. Columns are looked up by
   * name, so a renamed column fails the read instead of reading the wrong index.
   */
  private fun __readMeasurement(_stmt: SQLiteStatement): Measurement {
    // getMeasurements calls this once per row, so these lookups repeat for every row. With SELECT
    // * they give the same indices each time.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfBodyWeight: Int = getColumnIndexOrThrow(_stmt, "bodyWeight")
    val _columnIndexOfFatMass: Int = getColumnIndexOrThrow(_stmt, "fatMass")
    val _columnIndexOfLeanMass: Int = getColumnIndexOrThrow(_stmt, "leanMass")
    val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
    val _tmpId: Long
    _tmpId = _stmt.getLong(_columnIndexOfId)
    val _tmpBodyWeight: Weight
    val _tmp: Double?
    if (_stmt.isNull(_columnIndexOfBodyWeight)) {
      _tmp = null
    } else {
      _tmp = _stmt.getDouble(_columnIndexOfBodyWeight)
    }
    // The bodyWeight column is NOT NULL, so a stored value normally arrives here, and fromDouble
    // turns it back into a Weight.
    val _tmp_1: Weight? = __weightConverter.fromDouble(_tmp)
    if (_tmp_1 == null) {
      // error throws IllegalStateException, which ends the read rather than returning a
      // Measurement without a body weight.
      error("Expected NON-NULL 'org.syraro.models.Weight', but it was NULL.")
    } else {
      _tmpBodyWeight = _tmp_1
    }
    val _tmpFatMass: Weight?
    val _tmp_2: Double?
    if (_stmt.isNull(_columnIndexOfFatMass)) {
      _tmp_2 = null
    } else {
      _tmp_2 = _stmt.getDouble(_columnIndexOfFatMass)
    }
    // A NULL fatMass stays null through fromDouble, so an unmeasured value reads back as absent
    // rather than as zero.
    _tmpFatMass = __weightConverter.fromDouble(_tmp_2)
    val _tmpLeanMass: Weight?
    val _tmp_3: Double?
    if (_stmt.isNull(_columnIndexOfLeanMass)) {
      _tmp_3 = null
    } else {
      _tmp_3 = _stmt.getDouble(_columnIndexOfLeanMass)
    }
    _tmpLeanMass = __weightConverter.fromDouble(_tmp_3)
    val _tmpDate: LocalDateTime
    val _tmp_4: String?
    if (_stmt.isNull(_columnIndexOfDate)) {
      _tmp_4 = null
    } else {
      _tmp_4 = _stmt.getText(_columnIndexOfDate)
    }
    // Parsing text that is not in ISO-8601 form throws a DateTimeParseException here, before the
    // null check below is reached.
    val _tmp_5: LocalDateTime? = __localDateTimeConverter.toLocalDateTime(_tmp_4)
    if (_tmp_5 == null) {
      error("Expected NON-NULL 'java.time.LocalDateTime', but it was NULL.")
    } else {
      _tmpDate = _tmp_5
    }
    // The arguments follow the constructor's order: id, body weight, fat mass, lean mass, date.
    return Measurement(_tmpId,_tmpBodyWeight,_tmpFatMass,_tmpLeanMass,_tmpDate)
  }

  public companion object {
    /**
     * Returns an empty list because both converters are constructed inside this class itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
