/*
 * Chooses a colour scheme and wraps the given content in MaterialExpressiveTheme with the
 * expressive motion scheme and SyraRoTypography. The light or dark decision is made first from the
 * theme mode, and that boolean then drives the scheme choice. On Android 12 and above with dynamic
 * colour on, the scheme comes from the wallpaper. Otherwise it is built from colour resources read
 * through a context whose night bits are overridden. That resource scheme is remembered per
 * context and darkness, so it is rebuilt only when one of those keys changes.
 */
package org.syraro.ui.theme

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialExpressiveTheme
import androidx.compose.material3.MotionScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import org.syraro.R
import org.syraro.enums.userPreferences.ThemeMode

/**
 * The app theme.
 *
 * @param dynamicColor Uses the wallpaper colours (Material You) where the device has them, from
 * Android 12 (API 31); on older devices the app colours are kept.
 * @param themeMode SYSTEM follows the device setting; LIGHT and DARK force one scheme.
 */
@Composable
fun SyraRoTheme(
    dynamicColor: Boolean = false,
    themeMode: ThemeMode = ThemeMode.SYSTEM,
    content: @Composable () -> Unit,
) {
    // darkTheme is settled before the scheme because both branches below depend on it. For SYSTEM,
    // isSystemInDarkTheme reads the current configuration, so a device switch between light and
    // dark recomposes with the new value.
    val darkTheme = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    // The composition's context feeds both the dynamic scheme functions and the base configuration
    // that appColorScheme copies.
    val context = LocalContext.current
    val colorScheme = when {
        // Both conditions must hold. For example, dynamicColor = true on API 30 fails the version
        // check and falls through to the resource scheme. This branch is not wrapped in remember,
        // so the dynamic scheme is requested again on each recomposition of this function.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        // Read once per context and mode, not on every recomposition.
        else -> remember(context, darkTheme) { appColorScheme(context, darkTheme) }
    }

    // Content below reads the colours, motion and typography set here through MaterialTheme.
    MaterialExpressiveTheme(
        colorScheme = colorScheme,
        motionScheme = MotionScheme.expressive(),
        typography = SyraRoTypography,
        content = content,
    )
}

/**
 * Builds the scheme from the md_theme_* colour resources. Their dark values live in
 * values-night, so the resources are read through a configuration whose night mode is set to
 * [darkTheme]; that way a forced LIGHT or DARK mode does not depend on the device setting.
 */
private fun appColorScheme(context: Context, darkTheme: Boolean): ColorScheme {
    // The copy constructor leaves the context's own configuration untouched, so only themedContext
    // sees the forced night mode.
    val configuration = Configuration(context.resources.configuration).apply {
        // The night bits are cleared, then one night value is set, and the UI type bits are kept.
        // For example, a dark device with normal type has uiMode 0x21; forcing LIGHT masks it to
        // 0x01, then ORs in UI_MODE_NIGHT_NO (0x10), giving 0x11.
        uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
            if (darkTheme) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
    }
    // Resources from this new context resolve qualifiers such as values-night against the modified
    // configuration, not the device's.
    val themedContext = context.createConfigurationContext(configuration)
    // ContextCompat.getColor returns an ARGB int, which Color wraps. Every lookup goes through
    // themedContext, so each role picks the light or dark resource matching darkTheme.
    val color = { id: Int -> Color(ContextCompat.getColor(themedContext, id)) }

    // Every role is passed by name, so the result takes no values from lightColorScheme or
    // darkColorScheme. The light and dark split comes solely from which resource folder
    // themedContext resolves.
    return ColorScheme(
        primary = color(R.color.md_theme_primary),
        onPrimary = color(R.color.md_theme_onPrimary),
        primaryContainer = color(R.color.md_theme_primaryContainer),
        onPrimaryContainer = color(R.color.md_theme_onPrimaryContainer),
        inversePrimary = color(R.color.md_theme_inversePrimary),
        secondary = color(R.color.md_theme_secondary),
        onSecondary = color(R.color.md_theme_onSecondary),
        secondaryContainer = color(R.color.md_theme_secondaryContainer),
        onSecondaryContainer = color(R.color.md_theme_onSecondaryContainer),
        tertiary = color(R.color.md_theme_tertiary),
        onTertiary = color(R.color.md_theme_onTertiary),
        tertiaryContainer = color(R.color.md_theme_tertiaryContainer),
        onTertiaryContainer = color(R.color.md_theme_onTertiaryContainer),
        background = color(R.color.md_theme_background),
        onBackground = color(R.color.md_theme_onBackground),
        surface = color(R.color.md_theme_surface),
        onSurface = color(R.color.md_theme_onSurface),
        surfaceVariant = color(R.color.md_theme_surfaceVariant),
        onSurfaceVariant = color(R.color.md_theme_onSurfaceVariant),
        // There is no md_theme_surfaceTint; the tint follows the primary colour.
        surfaceTint = color(R.color.md_theme_primary),
        inverseSurface = color(R.color.md_theme_inverseSurface),
        inverseOnSurface = color(R.color.md_theme_inverseOnSurface),
        error = color(R.color.md_theme_error),
        onError = color(R.color.md_theme_onError),
        errorContainer = color(R.color.md_theme_errorContainer),
        onErrorContainer = color(R.color.md_theme_onErrorContainer),
        outline = color(R.color.md_theme_outline),
        outlineVariant = color(R.color.md_theme_outlineVariant),
        scrim = color(R.color.md_theme_scrim),
        surfaceBright = color(R.color.md_theme_surfaceBright),
        surfaceContainer = color(R.color.md_theme_surfaceContainer),
        surfaceContainerHigh = color(R.color.md_theme_surfaceContainerHigh),
        surfaceContainerHighest = color(R.color.md_theme_surfaceContainerHighest),
        surfaceContainerLow = color(R.color.md_theme_surfaceContainerLow),
        surfaceContainerLowest = color(R.color.md_theme_surfaceContainerLowest),
        surfaceDim = color(R.color.md_theme_surfaceDim),
        primaryFixed = color(R.color.md_theme_primaryFixed),
        primaryFixedDim = color(R.color.md_theme_primaryFixedDim),
        onPrimaryFixed = color(R.color.md_theme_onPrimaryFixed),
        onPrimaryFixedVariant = color(R.color.md_theme_onPrimaryFixedVariant),
        secondaryFixed = color(R.color.md_theme_secondaryFixed),
        secondaryFixedDim = color(R.color.md_theme_secondaryFixedDim),
        onSecondaryFixed = color(R.color.md_theme_onSecondaryFixed),
        onSecondaryFixedVariant = color(R.color.md_theme_onSecondaryFixedVariant),
        tertiaryFixed = color(R.color.md_theme_tertiaryFixed),
        tertiaryFixedDim = color(R.color.md_theme_tertiaryFixedDim),
        onTertiaryFixed = color(R.color.md_theme_onTertiaryFixed),
        onTertiaryFixedVariant = color(R.color.md_theme_onTertiaryFixedVariant),
    )
}
