package org.syraro.di.qualifiers

/**
 * Koin qualifier type of Dispatchers.IO, for blocking disk and database work.
 */
annotation class IoDispatcher
