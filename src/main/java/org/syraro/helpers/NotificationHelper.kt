package org.syraro.helpers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import org.syraro.R
import org.syraro.activities.MainActivity

/**
 * Builds the app's two notifications: the ongoing one of the running workout and the one that
 * tells the rest time is over. Their channels are created with the helper (a no-op when they
 * already exist).
 */
class NotificationHelper(private val context: Context) {
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Channels exist from Android 8; older versions take the priority of each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannels(
                listOf(
                    channel(WORKOUT_INFO_CHANNEL_ID, R.string.workout_info_channel_title, R.string.workout_info_channel_desc, NotificationManager.IMPORTANCE_LOW),
                    channel(REST_TIMER_CHANNEL_ID, R.string.rest_timer_channel_title, R.string.rest_timer_channel_desc, NotificationManager.IMPORTANCE_HIGH),
                )
            )
        }
    }

    private fun channel(id: String, name: Int, description: Int, importance: Int) =
        NotificationChannel(id, context.getString(name), importance).apply {
            this.description = context.getString(description)
        }

    /**
     * The ongoing notification of the running workout [workoutId]; its chronometer counts on from
     * [timeElapsed] seconds and a tap opens the workout again.
     */
    fun workoutNotification(workoutId: Long, title: String, timeElapsed: Int): Notification =
        NotificationCompat.Builder(context, WORKOUT_INFO_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_monochrome)
            .setContentTitle(title)
            .setContentText(context.getString(R.string.workout_info_channel_title))
            .setWhen(System.currentTimeMillis() - timeElapsed * 1000L)
            .setUsesChronometer(true)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(openWorkout(workoutId))
            .build()

    /**
     * Posted when the rest timer reaches zero while the workout screen is not shown.
     */
    fun notifyRestTimeOver(workoutId: Long) {
        notificationManager.notify(
            REST_TIMER_NOTIFICATION_ID,
            NotificationCompat.Builder(context, REST_TIMER_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_monochrome)
                .setContentTitle(context.getString(R.string.rest_time_is_over))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(openWorkout(workoutId))
                .build()
        )
    }

    fun cancel(id: Int) = notificationManager.cancel(id)

    // MainActivity turns the extra into the workout screen of that id (singleTop: onNewIntent).
    private fun openWorkout(workoutId: Long): PendingIntent =
        PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java)
                .putExtra(MainActivity.EXTRA_WORKOUT_ID, workoutId)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

    companion object {
        const val WORKOUT_INFO_CHANNEL_ID = "workout_info_channel"
        const val REST_TIMER_CHANNEL_ID = "rest_timer_channel"
        const val WORKOUT_NOTIFICATION_ID = 1
        const val REST_TIMER_NOTIFICATION_ID = 2
    }
}
