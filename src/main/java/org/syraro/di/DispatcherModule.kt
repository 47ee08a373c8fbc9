/*
 * Registers the IO, Default and Main coroutine dispatchers as Koin singletons, each bound to
 * CoroutineDispatcher under its own qualifier.
 */
package org.syraro.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module
import org.syraro.di.qualifiers.DefaultDispatcher
import org.syraro.di.qualifiers.IoDispatcher
import org.syraro.di.qualifiers.MainDispatcher

val dispatcherModule =
    module {
        // Injection sites must name the qualifier, because all three entries share the same type.
        single<CoroutineDispatcher>(qualifier<IoDispatcher>()) { Dispatchers.IO }
        single<CoroutineDispatcher>(qualifier<DefaultDispatcher>()) { Dispatchers.Default }
        single<CoroutineDispatcher>(qualifier<MainDispatcher>()) { Dispatchers.Main }
    }
