/*
 * Holds stateless formatting helpers: a locale-dependent short date, a round trip between
 * colon-separated time text and seconds, a rounded weight string, and two lookups from preference
 * and exercise enums to string resource ids. The two lookups switch first on the enum's type and
 * then on the constant. Both are when expressions with no else branch, so they must be exhaustive:
 * a new constant or a new type fails to compile until it gets a resource here.
 */
package org.syraro.util

import androidx.annotation.StringRes
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import org.syraro.R
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.ExerciseProperty
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle
import org.syraro.enums.userPreferences.DialogPreference
import org.syraro.enums.userPreferences.Language
import org.syraro.enums.userPreferences.RoutineUpdateMode
import org.syraro.enums.userPreferences.ThemeMode
import org.syraro.enums.userPreferences.UnitSystem

/**
 * Turns values into display text and enums into their string resources.
 */
object Formatter {

    /**
     * The date in the device locale's short form, e.g. "3/14/25" in the US; the time is dropped.
     */
    fun getShortDateFromLocalDate(date: LocalDateTime): String =
        date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))

    /**
     * Reads "mm:ss" or "hh:mm:ss" (any number of colon-separated parts, each worth 60 of the next)
     * as seconds, e.g. "01:30" gives 90. A part that is not a number counts as 0.
     */
    fun parseTimeInputToSeconds(input: String): Int =
        input.split(':').fold(0) { seconds, part -> seconds * 60 + (part.trim().toIntOrNull() ?: 0) }

    /**
     * "m:ss" below an hour and "h:mm:ss" from an hour on, e.g. 90 gives "1:30" and 3690 gives
     * "1:01:30".
     */
    fun formatSeconds(seconds: Int): String {
        // Integer division gives whole hours with no upper cap, e.g. 3690 / 3600 = 1, and 360000
        // seconds gives 100 hours.
        val hours = seconds / 3600
        // Dropping the full hours first keeps minutes below 60: 3690 % 3600 = 90, then 90 / 60 =
        // 1.
        val minutes = seconds % 3600 / 60
        // Seconds within the current minute, e.g. 3690 % 60 = 30.
        val rest = seconds % 60
        // parseTimeInputToSeconds reads either form back, e.g. "1:01:30" folds to (1 × 60 + 1) ×
        // 60 + 30 = 3690.
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, rest) else "%d:%02d".format(minutes, rest)
    }

    /**
     * The weight rounded to at most [decimals] places, without trailing zeros, e.g. 20.0 gives
     * "20" and 22.456 gives "22.46". The separator is always a dot, so the text can be read back.
     */
    fun formatWeight(weight: Double, decimals: Int = 2): String =
        BigDecimal.valueOf(weight).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /**
     * The label of a preference option as PreferenceDialog lists it. Languages are named in their
     * own language, so everyone can find theirs.
     */
    @StringRes
    fun preferenceToStringId(preference: DialogPreference): Int = when (preference) {
        is ThemeMode -> when (preference) {
            // ThemeMode.SYSTEM and Language.SYSTEM share the follow_system resource, so both
            // dialogs show the same text for following the device.
            ThemeMode.SYSTEM -> R.string.follow_system
            ThemeMode.LIGHT -> R.string.theme_light
            ThemeMode.DARK -> R.string.theme_dark
        }
        is UnitSystem -> when (preference) {
            UnitSystem.METRIC -> R.string.metric
            UnitSystem.IMPERIAL -> R.string.imperial
        }
        is RoutineUpdateMode -> when (preference) {
            // Resource names do not mirror the constants: NEVER shows dont_update and ASK shows
            // always_ask.
            RoutineUpdateMode.NEVER -> R.string.dont_update
            RoutineUpdateMode.ALWAYS -> R.string.always_update
            RoutineUpdateMode.ASK -> R.string.always_ask
        }
        is Language -> when (preference) {
            // Uses the shared follow_system resource rather than a language name.
            Language.SYSTEM -> R.string.follow_system
            // Every language constant has its own resource, so a new Language constant needs both
            // a string and a branch here.
            Language.ARABIC -> R.string.language_arabic_nt
            Language.BRAZILIAN_PORTUGUESE -> R.string.language_brazilian_portuguese_nt
            Language.CATALAN -> R.string.language_catalan_nt
            Language.CHINESE_SIMPLIFIED -> R.string.language_chinese_simplified_nt
            Language.CZECH -> R.string.language_czech_nt
            Language.DUTCH -> R.string.language_dutch_nt
            Language.ENGLISH -> R.string.language_english_nt
            Language.FRENCH -> R.string.language_french_nt
            Language.GERMAN -> R.string.language_german_nt
            Language.HINDI -> R.string.language_hindi_nt
            Language.INDONESIAN -> R.string.language_indonesian_nt
            Language.ITALIAN -> R.string.language_italian_nt
            Language.KOREAN -> R.string.language_korean_nt
            Language.POLISH -> R.string.language_polish_nt
            Language.PORTUGUESE -> R.string.language_portuguese_nt
            Language.RUSSIAN -> R.string.language_russian_nt
            Language.SPANISH -> R.string.language_spanish_nt
            Language.SWEDISH -> R.string.language_swedish_nt
            Language.UKRAINIAN -> R.string.language_ukrainian_nt
            Language.URDU -> R.string.language_urdu_nt
        }
    }

    /**
     * The display name of an exercise property (muscle, level, category, ...).
     */
    @StringRes
    fun exerciseEnumToStringId(property: ExerciseProperty): Int = when (property) {
        is Muscle -> when (property) {
            // Each muscle maps to its own muscle_ resource. The inner when runs on the already
            // narrowed type, so every Muscle constant must appear.
            Muscle.ABDOMINALS -> R.string.muscle_abdominals
            Muscle.ABDUCTORS -> R.string.muscle_abductors
            Muscle.ADDUCTORS -> R.string.muscle_adductors
            Muscle.BICEPS -> R.string.muscle_biceps
            Muscle.CALVES -> R.string.muscle_calves
            Muscle.CHEST -> R.string.muscle_chest
            Muscle.FOREARMS -> R.string.muscle_forearms
            Muscle.GLUTES -> R.string.muscle_glutes
            Muscle.HAMSTRINGS -> R.string.muscle_hamstrings
            Muscle.LATS -> R.string.muscle_lats
            Muscle.LOWER_BACK -> R.string.muscle_lower_back
            Muscle.MIDDLE_BACK -> R.string.muscle_middle_back
            Muscle.NECK -> R.string.muscle_neck
            Muscle.QUADRICEPS -> R.string.muscle_quadriceps
            Muscle.SHOULDERS -> R.string.muscle_shoulders
            Muscle.TRAPS -> R.string.muscle_traps
            Muscle.TRICEPS -> R.string.muscle_triceps
        }
        is Level -> when (property) {
            // Levels, mechanics and forces follow the same pattern, with a resource prefix naming
            // the property type.
            Level.BEGINNER -> R.string.level_beginner
            Level.INTERMEDIATE -> R.string.level_intermediate
            Level.EXPERT -> R.string.level_expert
        }
        is Mechanic -> when (property) {
            Mechanic.ISOLATION -> R.string.mechanic_isolation
            Mechanic.COMPOUND -> R.string.mechanic_compound
        }
        is Force -> when (property) {
            Force.PULL -> R.string.force_pull
            Force.PUSH -> R.string.force_push
            Force.STATIC -> R.string.force_static
        }
        is Category -> when (property) {
            // Category resources keep the constant names in lower case, e.g. OLYMPIC_WEIGHTLIFTING
            // gives category_olympic_weightlifting.
            Category.CARDIO -> R.string.category_cardio
            Category.OLYMPIC_WEIGHTLIFTING -> R.string.category_olympic_weightlifting
            Category.PLYOMETRICS -> R.string.category_plyometrics
            Category.POWERLIFTING -> R.string.category_powerlifting
            Category.STRENGTH -> R.string.category_strength
            Category.STRETCHING -> R.string.category_stretching
            Category.STRONGMAN -> R.string.category_strongman
        }
        is Equipment -> when (property) {
            // Fourteen branches, one per equipment constant, each with its own equipment_
            // resource.
            Equipment.BANDS -> R.string.equipment_bands
            Equipment.BARBELL -> R.string.equipment_barbell
            Equipment.BODY_ONLY -> R.string.equipment_body_only
            Equipment.CABLE -> R.string.equipment_cable
            Equipment.DUMBBELL -> R.string.equipment_dumbbell
            Equipment.EXERCISE_BALL -> R.string.equipment_exercise_ball
            Equipment.EZ_CURL_BAR -> R.string.equipment_ez_curl_bar
            Equipment.FOAM_ROLL -> R.string.equipment_foam_roll
            Equipment.KETTLEBELLS -> R.string.equipment_kettlebells
            Equipment.MACHINE -> R.string.equipment_machine
            Equipment.MEDICINE_BALL -> R.string.equipment_medicine_ball
            Equipment.OTHER -> R.string.equipment_other
            Equipment.PULL_UP_BAR -> R.string.equipment_pull_up_bar
            Equipment.RINGS -> R.string.equipment_rings
        }
    }
}
