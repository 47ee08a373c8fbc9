package org.syraro.di.qualifiers

/**
 * Koin qualifier type of the CoroutineScope that lives as long as the app.
 */
annotation class ApplicationScope
