package org.syraro.enums

/**
 * What InfoModalBottomSheet shows. DISMISS shows nothing, so a caller can keep the sheet composed
 * and close it by switching back to DISMISS.
 */
enum class InfoMode {
    DISMISS,
    KEEP_ANDROID_OPEN,
}
