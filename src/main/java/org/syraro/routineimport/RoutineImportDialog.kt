/*
 * Draws one modal dialog for whichever state the RoutineImportViewModel currently exposes, and
 * redraws whenever that state flow emits. Idle draws nothing, Loading shows a spinner, and Preview
 * lists the routine's notes, exercises and unrecognised exercise ids with confirm and cancel
 * buttons. Error and Done each offer a single OK button. Every button and every dismiss request
 * outside Loading calls back into the view model's confirm or dismiss, so the view model owns all
 * state changes and this composable only reads them.
 */
package org.syraro.routineimport

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.syraro.R

/**
 * Shows the progress of importing a shared routine: a loading dialog, a
 * preview of what the routine contains, the result, or an error.
 */
@Composable
fun RoutineImportDialog(viewModel: RoutineImportViewModel) {
    // Collection pauses while the lifecycle is below STARTED, so no dialog state is gathered while
    // the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Resolved here because stringResource works only during composition, while the confirm
    // onClick lambda below runs outside it and still needs this text.
    val fallbackTitle = stringResource(R.string.import_routine_default_title)

    // Binding the delegated state to a local val lets the is-branches smart-cast to Preview, Error
    // and Done and read their fields.
    when (val current = state) {
        RoutineImportViewModel.UiState.Idle -> Unit

        RoutineImportViewModel.UiState.Loading -> AlertDialog(
            // Not dismissable while loading.
            onDismissRequest = {},
            confirmButton = {},
            title = { CircularProgressIndicator() },
            text = { Text(stringResource(R.string.import_routine_loading)) },
        )

        is RoutineImportViewModel.UiState.Preview -> {
            // The one preview instance feeds every part of this dialog: button enablement, title,
            // notes, exercises and unknown ids.
            val preview = current.preview
            // The confirm button stays visible but disabled when canImport is false, which leaves
            // cancel or dismiss as the only ways out.
            AlertDialog(
                onDismissRequest = viewModel::dismiss,
                confirmButton = {
                    TextButton(
                        onClick = { viewModel.confirm(fallbackTitle) },
                        enabled = preview.canImport,
                    ) { Text(stringResource(R.string.import_routine_confirm)) }
                },
                dismissButton = {
                    TextButton(onClick = viewModel::dismiss) {
                        Text(stringResource(R.string.cancel_dialog))
                    }
                },
                title = {
                    Text(
                        stringResource(
                            R.string.import_routine_question,
                            preview.title.ifBlank { fallbackTitle },
                        ),
                    )
                },
                text = {
                    Column(
                        modifier =
                            Modifier
                                .heightIn(max = 400.dp)
                                .verticalScroll(rememberScrollState()),
                    ) {
                        // Notes are skipped entirely when blank, so whitespace-only notes add no
                        // empty line.
                        if (preview.notes.isNotBlank()) {
                            Text(
                                preview.notes,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // An empty Text serves as a blank-line spacer between the notes and
                            // the exercise list.
                            Text("")
                        }
                        // Each exercise becomes one bullet line, for example "• Squat — " followed
                        // by the set-count string formatted with its setCount.
                        preview.exercises.forEach { item ->
                            Text(
                                "• ${item.name} — " +
                                    stringResource(
                                        R.string.import_routine_sets,
                                        item.setCount,
                                    ),
                            )
                        }
                        // Unknown ids are joined with ", " (ids a and b give "a, b") and shown in
                        // the theme's error colour below the exercise list.
                        if (preview.unknownExerciseIds.isNotEmpty()) {
                            Text("")
                            Text(
                                stringResource(
                                    R.string.import_routine_unknown_exercises,
                                    preview.unknownExerciseIds.joinToString(", "),
                                ),
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                    }
                },
            )
        }

        is RoutineImportViewModel.UiState.Error -> AlertDialog(
            onDismissRequest = viewModel::dismiss,
            confirmButton = {
                TextButton(onClick = viewModel::dismiss) {
                    Text(stringResource(R.string.ok_dialog))
                }
            },
            title = { Text(stringResource(R.string.import_routine_error_title)) },
            text = { Text(stringResource(current.reason.toMessage())) },
        )

        is RoutineImportViewModel.UiState.Done -> AlertDialog(
            onDismissRequest = viewModel::dismiss,
            confirmButton = {
                TextButton(onClick = viewModel::dismiss) {
                    Text(stringResource(R.string.ok_dialog))
                }
            },
            title = { Text(stringResource(R.string.import_routine_done_title)) },
            text = { Text(stringResource(R.string.import_routine_done, current.title)) },
        )
    }
}

/**
 * The receiver is nullable, so a missing reason maps to the generic message. Because the when is
 * an expression, it must cover every Reason case plus null, and adding a case without mapping it
 * fails to compile.
 */
private fun RoutineLinkCodec.Reason?.toMessage(): Int =
    when (this) {
        RoutineLinkCodec.Reason.NOT_A_ROUTINE -> R.string.import_routine_error_not_routine
        RoutineLinkCodec.Reason.TOO_LARGE -> R.string.import_routine_error_too_large
        RoutineLinkCodec.Reason.CORRUPTED -> R.string.import_routine_error_corrupted
        RoutineLinkCodec.Reason.UNSUPPORTED_VERSION -> R.string.import_routine_error_version
        null -> R.string.import_routine_error_generic
    }
