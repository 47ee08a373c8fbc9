/*
 * Registers one application-wide coroutine scope in Koin, fetched with the ApplicationScope
 * qualifier.
 */
package org.syraro.di

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.syraro.di.qualifiers.ApplicationScope

val coroutineScopeModule = module {
    single<CoroutineScope>(named<ApplicationScope>()) {
        // SupervisorJob keeps a failing child coroutine from cancelling the scope's other
        // children.
        CoroutineScope(SupervisorJob() +  Dispatchers.Default)
    }
}
