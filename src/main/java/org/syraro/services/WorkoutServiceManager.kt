package org.syraro.services

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.syraro.helpers.NotificationHelper

/**
 * Starts and stops [WorkoutService], which keeps the app alive with the running workout's
 * notification while the workout runs.
 */
class WorkoutServiceManager(private val context: Context) : KoinComponent {
    private val notificationHelper: NotificationHelper by inject()

    /** Starts the service (or updates its notification) for the running workout [workoutId]. */
    fun start(workoutId: Long, title: String, timeElapsed: Int = 0) {
        ContextCompat.startForegroundService(
            context,
            Intent(context, WorkoutService::class.java)
                .putExtra(WorkoutService.EXTRA_WORKOUT_ID, workoutId)
                .putExtra(WorkoutService.EXTRA_TITLE, title)
                .putExtra(WorkoutService.EXTRA_TIME_ELAPSED, timeElapsed),
        )
    }

    /** The workout was saved or discarded: the service ends and its notifications go. */
    fun stop() {
        context.stopService(Intent(context, WorkoutService::class.java))
        notificationHelper.cancel(NotificationHelper.WORKOUT_NOTIFICATION_ID)
        notificationHelper.cancel(NotificationHelper.REST_TIMER_NOTIFICATION_ID)
    }

    /** The rest timer of [workoutId] ended while its screen was not shown. */
    fun notifyRestTimeOver(workoutId: Long) = notificationHelper.notifyRestTimeOver(workoutId)
}
