/*
 * Defines the app font and a Typography that differs from the Material 3 default only in font
 * family. Each baseline and emphasized style is copied from a default Typography with its
 * fontFamily replaced by one variable font, while size, weight, line height and letter spacing
 * keep the default values. Because the font is variable, the weights asked for by the default
 * styles are drawn from that single resource instead of separate files. SyraRoTheme passes the
 * result to MaterialExpressiveTheme, so text that reads MaterialTheme.typography inside the theme
 * gets this font.
 */
package org.syraro.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import org.syraro.R

/**
 * The app font. It is a variable font, so one file serves every weight.
 */
val RobotoFlex = FontFamily(Font(R.font.roboto_flex_variable))

/**
 * Built once at file level and used as the source of every style below. Typography.copy keeps any
 * style not named in the call, so a style left out would keep the default font family rather than
 * RobotoFlex. Each TextStyle.copy changes only fontFamily, so the scale's sizes and weights stay
 * as the library defines them.
 */
private val defaultTypography = Typography()

/**
 * The Material 3 type scale, emphasized styles included, with every style in [RobotoFlex].
 */
val SyraRoTypography = defaultTypography.copy(
    displayLarge = defaultTypography.displayLarge.copy(fontFamily = RobotoFlex),
    displayMedium = defaultTypography.displayMedium.copy(fontFamily = RobotoFlex),
    displaySmall = defaultTypography.displaySmall.copy(fontFamily = RobotoFlex),
    headlineLarge = defaultTypography.headlineLarge.copy(fontFamily = RobotoFlex),
    headlineMedium = defaultTypography.headlineMedium.copy(fontFamily = RobotoFlex),
    headlineSmall = defaultTypography.headlineSmall.copy(fontFamily = RobotoFlex),
    titleLarge = defaultTypography.titleLarge.copy(fontFamily = RobotoFlex),
    titleMedium = defaultTypography.titleMedium.copy(fontFamily = RobotoFlex),
    titleSmall = defaultTypography.titleSmall.copy(fontFamily = RobotoFlex),
    bodyLarge = defaultTypography.bodyLarge.copy(fontFamily = RobotoFlex),
    bodyMedium = defaultTypography.bodyMedium.copy(fontFamily = RobotoFlex),
    bodySmall = defaultTypography.bodySmall.copy(fontFamily = RobotoFlex),
    labelLarge = defaultTypography.labelLarge.copy(fontFamily = RobotoFlex),
    labelMedium = defaultTypography.labelMedium.copy(fontFamily = RobotoFlex),
    labelSmall = defaultTypography.labelSmall.copy(fontFamily = RobotoFlex),
    displayLargeEmphasized = defaultTypography.displayLargeEmphasized.copy(fontFamily = RobotoFlex),
    displayMediumEmphasized = defaultTypography.displayMediumEmphasized.copy(fontFamily = RobotoFlex),
    displaySmallEmphasized = defaultTypography.displaySmallEmphasized.copy(fontFamily = RobotoFlex),
    headlineLargeEmphasized = defaultTypography.headlineLargeEmphasized.copy(fontFamily = RobotoFlex),
    headlineMediumEmphasized = defaultTypography.headlineMediumEmphasized.copy(fontFamily = RobotoFlex),
    headlineSmallEmphasized = defaultTypography.headlineSmallEmphasized.copy(fontFamily = RobotoFlex),
    titleLargeEmphasized = defaultTypography.titleLargeEmphasized.copy(fontFamily = RobotoFlex),
    titleMediumEmphasized = defaultTypography.titleMediumEmphasized.copy(fontFamily = RobotoFlex),
    titleSmallEmphasized = defaultTypography.titleSmallEmphasized.copy(fontFamily = RobotoFlex),
    bodyLargeEmphasized = defaultTypography.bodyLargeEmphasized.copy(fontFamily = RobotoFlex),
    bodyMediumEmphasized = defaultTypography.bodyMediumEmphasized.copy(fontFamily = RobotoFlex),
    bodySmallEmphasized = defaultTypography.bodySmallEmphasized.copy(fontFamily = RobotoFlex),
    labelLargeEmphasized = defaultTypography.labelLargeEmphasized.copy(fontFamily = RobotoFlex),
    labelMediumEmphasized = defaultTypography.labelMediumEmphasized.copy(fontFamily = RobotoFlex),
    labelSmallEmphasized = defaultTypography.labelSmallEmphasized.copy(fontFamily = RobotoFlex),
)
