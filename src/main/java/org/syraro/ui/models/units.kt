package org.syraro.ui.models

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.syraro.R
import org.syraro.enums.userPreferences.UnitSystem
import org.syraro.models.Weight
import org.syraro.nav.LocalUnitSystem

/**
 * The weight as a number in the unit system's unit: kilograms or pounds.
 */
// Weight is a value class, so both forms of doubleValue take a Double on the JVM; the JvmName
// keeps their signatures apart.
@JvmName("doubleValueOf")
fun Weight.doubleValue(unitSystem: UnitSystem): Double =
    when (unitSystem) {
        UnitSystem.METRIC -> inKilograms
        UnitSystem.IMPERIAL -> inPounds
    }

/**
 * The same as [Weight.doubleValue], with the weight as a parameter.
 */
fun doubleValue(weight: Weight, unitSystem: UnitSystem): Double = weight.doubleValue(unitSystem)

/**
 * "kg" or "lb", for the unit system provided to the composition.
 */
@Composable
fun autoUnitSuffix(): String =
    stringResource(
        when (LocalUnitSystem.current) {
            UnitSystem.METRIC -> R.string.kg
            UnitSystem.IMPERIAL -> R.string.lb
        }
    )
