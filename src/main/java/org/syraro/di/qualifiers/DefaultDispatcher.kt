package org.syraro.di.qualifiers

/**
 * Koin qualifier type of Dispatchers.Default, for CPU-bound work.
 */
annotation class DefaultDispatcher
