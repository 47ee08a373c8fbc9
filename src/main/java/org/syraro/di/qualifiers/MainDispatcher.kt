package org.syraro.di.qualifiers

/**
 * Koin qualifier type of Dispatchers.Main, for work that touches the UI thread.
 */
annotation class MainDispatcher
