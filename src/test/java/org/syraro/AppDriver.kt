package org.syraro

import android.os.Looper
import android.view.Choreographer
import android.view.View
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.syraro.db.AppDatabase
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Drives the app's Compose UI under Robolectric without compose ui-test: it collects every
 * compose root (activity, dialogs, sheets), finds semantics nodes by text and acts through their
 * semantics actions. As a JUnit rule it pauses the choreographer (animations then advance only
 * with [idle]) and, after each test, empties the preferences, closes the database and stops Koin,
 * which the next test's Application starts again.
 */
class AppDriver : ExternalResource() {
    private val roots = mutableListOf<ViewRootForTest>()

    override fun before() {
        ShadowChoreographer.setPaused(true)
        // Robolectric drops the choreographer's callbacks between tests, but Compose's main
        // dispatcher (one per process) still counts its frame callback as posted and would wait for
        // it forever: its callback is posted again, so frames reach the next test's compositions.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        Choreographer.getInstance().postFrameCallback(
            AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }
                .get(dispatcher) as Choreographer.FrameCallback,
        )
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    override fun after() {
        ViewRootForTest.onViewCreatedCallback = null
        GlobalContext.getOrNull()?.let { koin ->
            // The DataStore is one per process, so its values would reach the next test.
            runBlocking { koin.get<DataStore<Preferences>>().edit { it.clear() } }
            koin.get<AppDatabase>().close()
        }
        stopKoin()
    }

    /** Runs the main looper for [ms] in 16 ms frames, letting background work finish between. */
    fun idle(ms: Long = 320) {
        repeat((ms / 16).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(2)
        }
    }

    /** Advances frames until [condition] holds, failing after [timeoutMs] of app time and 20 s of real time. */
    fun waitUntil(timeoutMs: Long = 5_000, condition: () -> Boolean) {
        var waited = 0L
        // Background work runs on real threads, so a slow machine also gets 20 s of real time.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(waited < timeoutMs || System.currentTimeMillis() < deadline) { "Condition not met; screen shows: ${texts()}" }
            idle(32)
            waited += 32
        }
    }

    private fun attachedRoots() = roots.filter { (it as View).isAttachedToWindow }

    /** Every semantics node of every attached root, unmerged. */
    fun nodes(): List<SemanticsNode> = attachedRoots().flatMap { root ->
        buildList {
            fun walk(node: SemanticsNode) {
                add(node)
                node.children.forEach(::walk)
            }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map(AnnotatedString::text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** All texts and content descriptions on screen, in tree order. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun has(text: String, substring: Boolean = false): Boolean =
        texts().any { if (substring) it.contains(text) else it == text }

    /** The first node showing [text], or with [last] the last one (e.g. in a dialog over the screen). */
    fun node(text: String, substring: Boolean = false, last: Boolean = false): SemanticsNode =
        nodes().filter { node -> node.texts().any { if (substring) it.contains(text) else it == text } }
            .let { if (last) it.lastOrNull() else it.firstOrNull() }
            ?: error("No node \"$text\"; screen shows: ${texts()}")

    /** Clicks the nearest clickable node at or above the node showing [text]. */
    fun click(text: String, substring: Boolean = false, last: Boolean = false) {
        var node: SemanticsNode? = node(text, substring, last)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the text field showing [text] (its label, placeholder or content). */
    fun type(text: String, value: String, last: Boolean = false) {
        var node: SemanticsNode? = node(text, last = last)
        while (node != null && node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent
        checkNotNull(node) { "\"$text\" is not a text field" }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString(value))
        idle()
    }

    /** Scrolls the first scrollable list down until a node showing [text] is composed. */
    fun scrollTo(text: String, substring: Boolean = false) {
        repeat(60) {
            if (has(text, substring)) return
            nodes().first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .config[SemanticsActions.ScrollBy].action!!.invoke(0f, 400f)
            idle(64)
        }
        error("No node \"$text\" after scrolling; screen shows: ${texts()}")
    }
}
