package org.syraro.util

import android.content.Context
import android.content.Intent
import android.os.Process
import org.syraro.activities.ErrorActivity
import org.syraro.db.repository.UserPreferencesRepository

/**
 * Catches exceptions that nothing else handled and shows their stack trace in ErrorActivity, in a
 * new task, before the process ends.
 */
class GlobalExceptionHandler(
    private val context: Context,
    private val userPreferencesRepository: UserPreferencesRepository,
) : Thread.UncaughtExceptionHandler {
    // The handler that was installed before this one, kept for what ErrorActivity cannot show.
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /** Makes this the handler of every thread that has none of its own. */
    fun install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching {
            context.startActivity(
                Intent(context, ErrorActivity::class.java)
                    .putExtra(ErrorActivity.EXTRA_STACK_TRACE, throwable.stackTraceToString())
                    // The crash screen keeps the user's theme.
                    .putExtra(ErrorActivity.EXTRA_THEME_MODE, userPreferencesRepository.themeMode.value.value)
                    .putExtra(ErrorActivity.EXTRA_DYNAMIC_COLOR, userPreferencesRepository.materialMode.value)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }.onFailure {
            // ErrorActivity could not start, so the previous handler reports the crash.
            defaultHandler?.uncaughtException(thread, throwable)
            return
        }
        // The crashed process cannot go on (a main thread that threw has left its loop); it ends
        // as the platform's own handler ends it, and ErrorActivity starts in a fresh one.
        Process.killProcess(Process.myPid())
    }
}
