/*
 * Routine update setting as a DialogPreference: never, always, or ask.
 */
package org.syraro.enums.userPreferences

enum class RoutineUpdateMode: DialogPreference {NEVER, ALWAYS, ASK}
