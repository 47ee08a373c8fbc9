package org.syraro.util

object OneRepMaxCalculator {
    private fun epley(weight: Double, reps: Int): Double {
        return weight * (1f + reps / 30f)
    }

    private fun brzycki(weight: Double, reps: Int): Double {
        return (36 * weight) / (37 - reps)
    }

    fun calculate(weight: Double, reps: Int): Double {
        if (!(weight >= 0 && reps >= 0)) throw IllegalArgumentException("Weight and reps must be positive values.")

        // A single rep is already the maximum.
        if (reps == 1) return weight
        // Low rep ranges use Epley alone; higher ones average Epley and Brzycki, which divides by
        // 37 - reps and so holds only below 37 reps: from there on Epley stands alone again.
        if (reps in 2..5 || reps >= 37) return epley(weight, reps)

        // For 100 at 10 reps, Epley and Brzycki both give about 133.3.
        return (epley(weight, reps) + brzycki(weight, reps)) / 2
    }
}
