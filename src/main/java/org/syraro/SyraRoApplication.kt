package org.syraro

import android.app.Application
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.syraro.di.syraRoModules
import org.syraro.util.GlobalExceptionHandler

/**
 * Starts Koin with the application as its Android context, so androidApplication() and
 * androidContext() resolve in every module, then installs the crash handler.
 */
class SyraRoApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@SyraRoApplication)
            modules(syraRoModules)
        }
        // An uncaught exception opens the crash screen instead of closing the app silently.
        get<GlobalExceptionHandler>().install()
    }
}
