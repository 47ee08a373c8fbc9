package org.syraro.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.ServiceCompat
import org.koin.android.ext.android.inject
import org.syraro.helpers.NotificationHelper

/**
 * Foreground service of the running workout: its ongoing notification keeps the process, and so
 * the workout's timers, alive while the app is in the background.
 */
class WorkoutService : Service() {
    private val notificationHelper: NotificationHelper by inject()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(
            NotificationHelper.WORKOUT_NOTIFICATION_ID,
            notificationHelper.workoutNotification(
                workoutId = intent?.getLongExtra(EXTRA_WORKOUT_ID, 0L) ?: 0L,
                title = intent?.getStringExtra(EXTRA_TITLE).orEmpty(),
                timeElapsed = intent?.getIntExtra(EXTRA_TIME_ELAPSED, 0) ?: 0,
            ),
        )
        // Not restarted after the process dies: the workout's timers died with it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_WORKOUT_ID = "org.syraro.extra.SERVICE_WORKOUT_ID"
        const val EXTRA_TITLE = "org.syraro.extra.SERVICE_TITLE"
        const val EXTRA_TIME_ELAPSED = "org.syraro.extra.SERVICE_TIME_ELAPSED"
    }
}
