/*
 * Plays one bundled alert clip while holding transient audio focus that lets other audio duck. The
 * clip is loaded into a single-stream SoundPool when the object is built. playAlert asks for focus
 * and, if it is granted at once, a coroutine on the given dispatcher waits briefly, plays the clip
 * and later gives focus back. close cancels any pending alert, drops focus and releases the pool.
 */
package org.syraro.helpers

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.SoundPool

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.syraro.R

class SoundPlayer(
    context: Context,
    mainDispatcher: CoroutineDispatcher,
) : AutoCloseable {
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val audioAttributes: AudioAttributes =
        AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()

    private val soundPool: SoundPool =
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributes)
            .build()

    private val focusRequest: AudioFocusRequest =
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            .setAudioAttributes(audioAttributes)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener { }
            .build()

    /**
     * Loading starts here, and every play call uses the returned id.
     */
    private val soundId = soundPool.load(context, R.raw.alert_notification, 1)

    /**
     * SupervisorJob keeps one failed alert coroutine from cancelling the scope, so later alerts
     * can still launch until close cancels it.
     */
    private val scope = CoroutineScope(mainDispatcher + SupervisorJob())

    fun playAlert() {
        val requestResult = audioManager.requestAudioFocus(focusRequest)
        if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            scope.launch {
                // Playback starts 300 ms after the grant, and focus is held for 1500 ms after
                // that, about 1.8 s in all.
                delay(300.milliseconds)
                // Full left and right volume, priority 1, no loop and normal rate.
                soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
                delay(1500.milliseconds)
                audioManager.abandonAudioFocusRequest(focusRequest)
            }
        } else {
            // A delayed grant would come later and hold focus with nothing to play.
            audioManager.abandonAudioFocusRequest(focusRequest)
        }
    }

    override fun close() {
        scope.cancel()
        audioManager.abandonAudioFocusRequest(focusRequest)
        soundPool.release()
    }
}
