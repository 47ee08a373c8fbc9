/*
 * Measurement unit choice, metric or imperial, implemented as a DialogPreference.
 */
package org.syraro.enums.userPreferences

enum class UnitSystem: DialogPreference {METRIC, IMPERIAL}
