package org.syraro.routineimport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives importing a routine from shared text.
 *
 * Decoding a link only leads to a preview; the payload is handed to
 * [RoutineImporter.commit] only through an explicit [confirm] call.
 */
class RoutineImportViewModel(
    private val importer: RoutineImporter,
) : ViewModel() {

    sealed interface UiState {
        data object Idle : UiState
        data object Loading : UiState
        data class Preview(val preview: RoutineImporter.ImportPreview) : UiState
        /**
         * A null reason marks a failed commit; decode failures always carry the codec's reason.
         */
        data class Error(val reason: RoutineLinkCodec.Reason?) : UiState
        data class Done(val title: String) : UiState
    }

    private val _state = MutableStateFlow<UiState>(UiState.Idle)
    val state: StateFlow<UiState> = _state.asStateFlow()

    /** Decodes the shared/pasted text and, on success, loads a preview of the routine. */
    fun onIncomingText(text: String?) {
        // Null or blank text is ignored and leaves the current state as is, with no Error shown.
        if (text.isNullOrBlank()) return
        when (val result = RoutineLinkCodec.decodeFromText(text)) {
            is RoutineLinkCodec.DecodeResult.Failure ->
                _state.value = UiState.Error(result.reason)
            is RoutineLinkCodec.DecodeResult.Success -> {
                _state.value = UiState.Loading
                viewModelScope.launch {
                    _state.value = UiState.Preview(importer.preview(result.payload))
                }
            }
        }
    }

    /**
     * The user confirmed the preview. Commits it through [RoutineImporter.commit];
     * [fallbackTitle] is shown when the previewed title is blank.
     */
    fun confirm(fallbackTitle: String) {
        // Only acts from Preview; calls in any other state are ignored.
        val current = _state.value as? UiState.Preview ?: return
        // A preview that cannot import stays on screen unchanged.
        if (!current.preview.canImport) return
        // Set Loading synchronously before launching, so a repeated confirm finds no Preview and
        // returns instead of committing twice.
        _state.value = UiState.Loading
        viewModelScope.launch {
            runCatching { importer.commit(current.preview, fallbackTitle) }
                .onSuccess { _state.value = UiState.Done(current.preview.title.ifBlank { fallbackTitle }) }
                .onFailure { _state.value = UiState.Error(null) }
        }
    }

    fun dismiss() { _state.value = UiState.Idle }
}
