package org.syraro.ui.components.animations.morphShape

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Dp
import androidx.graphics.shapes.Morph
import androidx.graphics.shapes.RoundedPolygon

/**
 * Cycles through [polygons]: each shape holds for [delayMillis], then morphs into the next one
 * over [durationMillis]; the last one morphs back into the first. The fill moves through [colors]
 * in step with the shapes, so a single colour fills every shape.
 *
 * @param polygons Normalized shapes (within 0..1, as MaterialShapes are), drawn at [size].
 * @param onCycleCompleted Called each time the cycle is back at the first shape.
 */
@Composable
fun AnimatedMorphShapes(
    durationMillis: Int,
    delayMillis: Int,
    size: Dp,
    polygons: List<RoundedPolygon>,
    colors: List<Color>,
    onCycleCompleted: () -> Unit,
) {
    // One morph per step, from each shape to the next.
    val morphs = remember(polygons) {
        polygons.indices.map { Morph(polygons[it], polygons[(it + 1) % polygons.size]) }
    }
    val stepMillis = delayMillis + durationMillis
    val cycleMillis = stepMillis * polygons.size

    // The time within the whole cycle. An infinite transition pauses with the composition and is
    // not run by Compose tests, which keeps them idle.
    val cycleTime = rememberInfiniteTransition(label = "morph").animateFloat(
        initialValue = 0f,
        targetValue = cycleMillis.toFloat(),
        animationSpec = infiniteRepeatable(tween(cycleMillis, easing = LinearEasing)),
        label = "cycleTime",
    )

    // The time only goes back when the cycle restarts.
    val currentOnCycleCompleted by rememberUpdatedState(onCycleCompleted)
    LaunchedEffect(cycleTime) {
        var last = 0f
        snapshotFlow { cycleTime.value }.collect { time ->
            if (time < last) currentOnCycleCompleted()
            last = time
        }
    }

    val path = remember { Path() }
    Canvas(Modifier.size(size)) {
        // Read only here, so each frame redraws without recomposing.
        val time = cycleTime.value
        val step = (time / stepMillis).toInt().coerceAtMost(morphs.lastIndex)
        val morphTime = time - step * stepMillis - delayMillis
        val progress = FastOutSlowInEasing.transform((morphTime / durationMillis).coerceIn(0f, 1f))
        val color = lerp(colors[step % colors.size], colors[(step + 1) % colors.size], progress)

        // The cubics are in the 0..1 space of the shapes, so they are scaled to the canvas.
        val scale = this.size.minDimension
        val cubics = morphs[step].asCubics(progress)
        path.reset()
        path.moveTo(cubics.first().anchor0X * scale, cubics.first().anchor0Y * scale)
        cubics.forEach {
            path.cubicTo(
                it.control0X * scale, it.control0Y * scale,
                it.control1X * scale, it.control1Y * scale,
                it.anchor1X * scale, it.anchor1Y * scale,
            )
        }
        path.close()
        drawPath(path, color)
    }
}
