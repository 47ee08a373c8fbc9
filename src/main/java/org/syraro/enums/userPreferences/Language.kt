package org.syraro.enums.userPreferences

/**
 * The app languages with their BCP 47 tags, as AppCompatDelegate takes them. SYSTEM has an empty
 * tag, which means the device language.
 */
enum class Language(val tag: String) : DialogPreference {
    SYSTEM(""),
    ARABIC("ar"),
    BRAZILIAN_PORTUGUESE("pt-BR"),
    CATALAN("ca"),
    CHINESE_SIMPLIFIED("zh-CN"),
    CZECH("cs"),
    DUTCH("nl"),
    ENGLISH("en"),
    FRENCH("fr"),
    GERMAN("de"),
    HINDI("hi"),
    INDONESIAN("id"),
    ITALIAN("it"),
    KOREAN("ko"),
    POLISH("pl"),
    PORTUGUESE("pt"),
    RUSSIAN("ru"),
    SPANISH("es"),
    SWEDISH("sv"),
    UKRAINIAN("uk"),
    URDU("ur"),
}
