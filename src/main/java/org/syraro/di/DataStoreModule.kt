/*
 * Supplies the app's preferences DataStore to Koin as a singleton, stored in a file named after
 * USER_PREFERENCES_NAME.
 */
package org.syraro.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

private const val USER_PREFERENCES_NAME = "user_preferences"
/**
 * The delegate gives one instance per process for this name, since two DataStores on the same file
 * are not allowed.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = USER_PREFERENCES_NAME)

val dataStoreModule = module {
    // androidContext() needs Koin to have been started with an Android context.
    single<DataStore<Preferences>> { androidContext().dataStore }
}
