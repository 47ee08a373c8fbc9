/*
 * Emits the first app-specific locale to the flow, or null when none is set.
 */
package org.syraro.db.repository

import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

suspend fun FlowCollector<Locale?>.emitCurrentLocale(){
    emit(AppCompatDelegate.getApplicationLocales()[0])
}
