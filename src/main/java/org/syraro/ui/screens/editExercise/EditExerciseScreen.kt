/*
 * Shows a form for a custom exercise and passes every edit to EditExerciseScreenViewModel, which
 * holds the exercise in a StateFlow. EditExerciseScreen collects that flow and wires the view
 * model's update, save and delete into a stateless content composable. Each field change, chip tap
 * or text change becomes a transform of the whole exercise, which the view model applies to its
 * latest value. Save and delete run their navigation callback after the repository call returns,
 * and deleting asks for confirmation first.
 */
package org.syraro.ui.screens.editExercise

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.collections.immutable.toImmutableList
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.syraro.R
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.ExerciseProperty
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle
import org.syraro.nav.Route
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.dialogs.ConfirmDialog
import org.syraro.ui.models.UiExerciseDC
import org.syraro.ui.screens.exercises.ExercisePropertyChips

/**
 * Creates a custom exercise or edits one ([route] names it); saving goes on to the success
 * screen, deleting goes back.
 */
@Composable
fun EditExerciseScreen(
    animatedVisibilityScope: AnimatedVisibilityScope,
    id: Long,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    route: Route.EditExerciseScreen,
    viewModel: EditExerciseScreenViewModel = koinViewModel { parametersOf(route) },
) {
    // Starts as an empty custom exercise; when editing, it switches to the stored one once the
    // repository returns it, which recomposes the form with those values.
    val exercise by viewModel.exercise.collectAsStateWithLifecycle()

    // Saving calls onSaved only after the upsert, and not at all for a blank name; deleting calls
    // onBack after the exercise is deleted.
    EditExerciseScreenContent(
        exercise = exercise,
        isNew = viewModel.isNew,
        onBack = onBack,
        onUpdate = viewModel::update,
        onSave = { viewModel.save(onSaved) },
        onDelete = { viewModel.delete(onBack) },
    )
}

/**
 * Holds no exercise state of its own. onUpdate receives a function from the old exercise to the
 * new one, and the view model applies it with MutableStateFlow.update, so two quick edits both
 * land on the latest value.
 */
@Composable
private fun EditExerciseScreenContent(
    exercise: UiExerciseDC,
    isNew: Boolean,
    onBack: () -> Unit,
    onUpdate: ((UiExerciseDC) -> UiExerciseDC) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
) {
    // Set by the toolbar delete icon and reset by both buttons of the dialog at the bottom.
    var showDeleteDialog by remember { mutableStateOf(false) }
    // The steps as typed, one a line; kept as text so blank lines can be typed.
    var instructions by remember(exercise.id) { mutableStateOf(exercise.instructions.joinToString("\n")) }

    // An exercise is new when the route carried an empty id; only then does the title use the
    // create text and the delete action stay out.
    SyraRoScaffold(
        title = AnnotatedString(stringResource(if (isNew) R.string.create_exercise else R.string.edit_exercise)),
        onNavigateBack = onBack,
        actions = {
            if (!isNew) {
                IconButton(onClick = { showDeleteDialog = true }) {
                    Icon(painterResource(R.drawable.ic_delete), stringResource(R.string.delete_exercise_from_dataset))
                }
            }
            // The name is required.
            TextButton(onClick = onSave, enabled = exercise.name.isNotBlank()) { Text(stringResource(R.string.save)) }
        },
    ) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            item {
                // Blank or whitespace-only names show the error state; save in the view model
                // checks the same rule and stores the name trimmed.
                OutlinedTextField(
                    value = exercise.name,
                    onValueChange = { name -> onUpdate { it.copy(name = name) } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.name)) },
                    isError = exercise.name.isBlank(),
                    singleLine = true,
                )
            }
            // Category and level are always set; force, mechanic and equipment are cleared by
            // tapping the chosen one again.
            item { SingleChoice(R.string.category, Category.entries, exercise.category) { p -> onUpdate { it.copy(category = p as Category) } } }
            item { SingleChoice(R.string.level, Level.entries, exercise.level) { p -> onUpdate { it.copy(level = p as Level) } } }
            // Worked case: with force A stored, tapping A makes takeIf see p equal to e.force and
            // return null, clearing it, while tapping B stores B. The check reads e, the latest
            // value, not the one composed here.
            item { SingleChoice(R.string.force, Force.entries, exercise.force) { p -> onUpdate { e -> e.copy(force = (p as Force).takeIf { p != e.force }) } } }
            item { SingleChoice(R.string.mechanic, Mechanic.entries, exercise.mechanic) { p -> onUpdate { e -> e.copy(mechanic = (p as Mechanic).takeIf { p != e.mechanic }) } } }
            item { SingleChoice(R.string.equipment, Equipment.entries, exercise.equipment) { p -> onUpdate { e -> e.copy(equipment = (p as Equipment).takeIf { p != e.equipment }) } } }
            item {
                // Chip selection is list membership; the primary and secondary lists are toggled
                // separately, so one muscle can sit in both.
                ExercisePropertyChips(stringResource(R.string.primary_muscles), Muscle.entries, { it in exercise.primaryMuscles }) { p ->
                    onUpdate { it.copy(primaryMuscles = it.primaryMuscles.toggled(p as Muscle)) }
                }
            }
            item {
                ExercisePropertyChips(stringResource(R.string.secondary_muscles), Muscle.entries, { it in exercise.secondaryMuscles }) { p ->
                    onUpdate { it.copy(secondaryMuscles = it.secondaryMuscles.toggled(p as Muscle)) }
                }
            }
            item {
                // Each keystroke keeps the raw text here and stores only its non-blank lines: "Lie
                // down\n\nPress" stores two steps while the field still shows the empty line.
                OutlinedTextField(
                    value = instructions,
                    onValueChange = { text ->
                        instructions = text
                        onUpdate { it.copy(instructions = text.lines().filter(String::isNotBlank).toImmutableList()) }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.instructions)) },
                    minLines = 3,
                )
            }
        }
    }

    // Joins two messages with a blank line between them; confirming hides the dialog before the
    // delete starts.
    if (showDeleteDialog) {
        ConfirmDialog(
            title = stringResource(R.string.delete_exercise_question),
            text = stringResource(R.string.delete_exercise_from_dataset_desc) + "\n\n" +
                stringResource(R.string.warning_delete_exercise_from_routine),
            confirmText = stringResource(R.string.confirm_delete),
            onConfirm = { showDeleteDialog = false; onDelete() },
            onDismiss = { showDeleteDialog = false },
        )
    }
}

/**
 * Marks the one entry equal to chosen, or none when chosen is null. The clicked entry comes back
 * as ExerciseProperty, which callers cast to the enum whose entries they passed.
 */
@Composable
private fun SingleChoice(titleId: Int, entries: List<ExerciseProperty>, chosen: ExerciseProperty?, onClick: (ExerciseProperty) -> Unit) =
    ExercisePropertyChips(stringResource(titleId), entries, { it == chosen }, onClick)

/**
 * Removes the muscle if present, else appends it: [A, B] toggled with B gives [A], toggled with C
 * gives [A, B, C].
 */
private fun List<Muscle>.toggled(muscle: Muscle) = (if (muscle in this) this - muscle else this + muscle).toImmutableList()
