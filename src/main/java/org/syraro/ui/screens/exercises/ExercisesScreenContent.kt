/*
 * Shows the exercise dataset as a searchable, filterable list, for browsing or for picking
 * exercises to add to a routine or workout. ExercisesScreen collects the view model's flows and
 * hands plain values and callbacks to ExercisesScreenContent, which keeps only local UI flags:
 * whether the filter panel, the menu and the quit dialog are shown. In add mode a tap toggles an
 * exercise in the view model's selection. The confirm button passes that selection to the shared
 * view model and then goes back. ExercisePropertyChips draws one chip row per property kind, and
 * ExerciseImage loads a picture from the app assets or falls back to a placeholder drawable.
 */
package org.syraro.ui.screens.exercises

import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.syraro.R
import org.syraro.db.entity.ExerciseDC
import org.syraro.enums.exercise.Category
import org.syraro.enums.exercise.Equipment
import org.syraro.enums.exercise.ExerciseProperty
import org.syraro.enums.exercise.Force
import org.syraro.enums.exercise.Level
import org.syraro.enums.exercise.Mechanic
import org.syraro.enums.exercise.Muscle
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.dialogs.ConfirmDialog
import org.syraro.ui.components.rememberAssetAspectRatio
import org.syraro.ui.components.rememberDrawableAspectRatio
import org.syraro.ui.models.UiExerciseDC
import org.syraro.ui.models.mappers.toEntity
import org.syraro.ui.screens.shared.SharedViewModel
import org.syraro.util.Formatter
import org.syraro.ui.screens.exercises.ComposableSingletons.ExercisesScreenKt as Singletons

// The property kinds the filters and the editor offer, with their titles, in display order.
val exercisePropertyKinds: List<Pair<Int, List<ExerciseProperty>>> = listOf(
    R.string.muscles to Muscle.entries,
    R.string.equipment to Equipment.entries,
    R.string.category to Category.entries,
    R.string.force to Force.entries,
    R.string.level to Level.entries,
    R.string.mechanic to Mechanic.entries,
)

/**
 * The exercise dataset. With [addExercises] a tap picks an exercise and the button hands the
 * picked ones to [sharedViewModel] for the routine or workout that opened this screen; otherwise a
 * tap opens the exercise's info.
 */
@Composable
fun ExercisesScreen(
    addExercises: Boolean,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onExercise: (ExerciseDC) -> Unit,
    onNewExercise: () -> Unit,
    onSupport: () -> Unit,
    sharedViewModel: SharedViewModel,
    viewModel: ExercisesScreenViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED; exercises
    // stays null until the dataset has been read once.
    val exercises by viewModel.exercises.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    val filters by viewModel.filters.collectAsStateWithLifecycle()
    val showOnlyCustom by viewModel.showOnlyCustom.collectAsStateWithLifecycle()
    val showImages by viewModel.showImages.collectAsStateWithLifecycle()
    // The selection keeps the order of taps and holds whole exercises, because the confirm
    // callback hands them over. The content only needs membership, so it gets a set of their ids.
    val selected by viewModel.selected.collectAsStateWithLifecycle()

    // onExercise maps the UI model back to the entity that the caller's navigation expects.
    ExercisesScreenContent(
        addExercises = addExercises,
        exercises = exercises,
        query = query,
        filters = filters,
        showOnlyCustom = showOnlyCustom,
        showImages = showImages,
        selectedIds = selected.map { it.id }.toSet(),
        onBack = onBack,
        onExercise = { onExercise(it.toEntity()) },
        onNewExercise = onNewExercise,
        onSupport = onSupport,
        onQueryChange = viewModel::updateQuery,
        onToggleFilter = viewModel::toggleFilter,
        onClearFilters = viewModel::clearFilters,
        onShowOnlyCustom = viewModel::setShowOnlyCustom,
        onShowImages = viewModel::setShowImages,
        onToggleSelected = viewModel::toggleSelected,
        onConfirmSelection = {
            // Handed over before going back, so the opener finds them when it is shown again.
            sharedViewModel.addExercises(selected.map(UiExerciseDC::toEntity))
            onBack()
        },
    )
}

/**
 * Add mode changes the title, the floating button, what a tap on a card does, and whether leaving
 * needs confirmation.
 */
@Composable
private fun ExercisesScreenContent(
    addExercises: Boolean,
    exercises: List<UiExerciseDC>?,
    query: String,
    filters: Set<ExerciseProperty>,
    showOnlyCustom: Boolean,
    showImages: Boolean,
    selectedIds: Set<String>,
    onBack: () -> Unit,
    onExercise: (UiExerciseDC) -> Unit,
    onNewExercise: () -> Unit,
    onSupport: () -> Unit,
    onQueryChange: (String) -> Unit,
    onToggleFilter: (ExerciseProperty) -> Unit,
    onClearFilters: () -> Unit,
    onShowOnlyCustom: (Boolean) -> Unit,
    onShowImages: (Boolean) -> Unit,
    onToggleSelected: (UiExerciseDC) -> Unit,
    onConfirmSelection: () -> Unit,
) {
    // rememberSaveable keeps the filter panel open across configuration changes; the menu and
    // dialog flags use plain remember and reset.
    var showFilters by rememberSaveable { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }
    var showQuitDialog by remember { mutableStateOf(false) }

    // Leaving with picked exercises drops them, so that is confirmed first.
    val onLeave = { if (addExercises && selectedIds.isNotEmpty()) showQuitDialog = true else onBack() }
    // System back and the top bar's back icon both go through onLeave, so neither can drop picks
    // unasked. With two exercises picked in add mode, back opens the dialog; with none picked,
    // onBack runs at once.
    BackHandler(onBack = onLeave)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (addExercises) R.string.add_exercise else R.string.exercises)) },
                navigationIcon = { IconButton(onClick = onLeave, content = Singletons.navigateBackIcon) },
                actions = {
                    IconButton(onClick = { showFilters = !showFilters }, content = Singletons.filterIcon)
                    Box {
                        // The button and the menu share a Box, so the DropdownMenu is anchored
                        // next to the button.
                        IconButton(onClick = { showMenu = true }) {
                            Icon(painterResource(R.drawable.ic_more_options), stringResource(R.string.more_options))
                        }
                        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                            // This toggle and the custom-only toggle leave the menu open, so both
                            // can be changed in one visit. Each shows the checkbox icon only while
                            // it is on.
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.show_images)) },
                                onClick = { onShowImages(!showImages) },
                                trailingIcon = if (showImages) Singletons.checkboxIcon else null,
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.show_only_custom_exercises)) },
                                onClick = { onShowOnlyCustom(!showOnlyCustom) },
                                trailingIcon = if (showOnlyCustom) Singletons.checkboxIcon else null,
                            )
                            // Closes the menu before navigating, so it is not still open on
                            // return.
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.support_project)) },
                                onClick = { showMenu = false; onSupport() },
                            )
                        }
                    }
                },
            )
        },
        floatingActionButton = {
            if (!addExercises) {
                // Outside add mode the button creates a new exercise.
                ExtendedFloatingActionButton(
                    text = { Text(stringResource(R.string.create_exercise)) },
                    icon = { Icon(painterResource(R.drawable.ic_add), null) },
                    onClick = onNewExercise,
                )
            } else if (selectedIds.isNotEmpty()) {
                // Appears only once something is picked, and its label counts the picks: with
                // three picked it reads the add string followed by "(3)".
                ExtendedFloatingActionButton(
                    text = { Text("${stringResource(R.string.add)} (${selectedIds.size})") },
                    icon = { Icon(painterResource(R.drawable.ic_check), null) },
                    onClick = onConfirmSelection,
                )
            }
        },
    ) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            // The search field is the first list item, so it scrolls away with the results.
            item {
                OutlinedTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = Singletons.searchFieldLabel,
                    leadingIcon = { Icon(painterResource(R.drawable.ic_search), null) },
                    singleLine = true,
                )
            }
            if (showFilters) {
                // One chip row per property kind. The title string id is the key, since it differs
                // for each kind. A chip shows as selected while its constant is in filters.
                items(exercisePropertyKinds, key = { it.first }) { (titleId, entries) ->
                    ExercisePropertyChips(stringResource(titleId), entries, { it in filters }, onToggleFilter)
                }
                // Empties every filter at once; it is only reachable while the panel is open.
                item { TextButton(onClick = onClearFilters) { Text(stringResource(R.string.clear)) } }
            }
            // Null means the dataset is still loading, so neither results nor the no-results item
            // are shown. An empty list means nothing matched.
            if (exercises?.isEmpty() == true) item(content = Singletons.noResultsItem)
            // Exercise ids as keys keep each row's state with its exercise while search and
            // filters reshuffle the list. In add mode the details button still opens the info,
            // because a tap there only toggles the pick.
            items(exercises.orEmpty(), key = { it.id }) { exercise ->
                ExerciseItem(
                    exercise = exercise,
                    showImage = showImages,
                    selected = if (addExercises) exercise.id in selectedIds else null,
                    onClick = { if (addExercises) onToggleSelected(exercise) else onExercise(exercise) },
                    onDetails = { onExercise(exercise) },
                )
            }
        }
    }

    // Confirming closes the dialog and goes back, which drops the picks; dismissing only closes
    // it.
    if (showQuitDialog) {
        ConfirmDialog(
            title = stringResource(R.string.quit_adding_exercises_question),
            text = stringResource(R.string.quit_adding_exercises_text),
            confirmText = stringResource(R.string.quit_dialog),
            onConfirm = { showQuitDialog = false; onBack() },
            onDismiss = { showQuitDialog = false },
        )
    }
}

/**
 * One exercise: its image when shown, name and primary muscles. [selected] is null outside add
 * mode; in add mode a details button opens the info, since a tap picks the exercise.
 */
@Composable
private fun ExerciseItem(
    exercise: UiExerciseDC,
    showImage: Boolean,
    selected: Boolean?,
    onClick: () -> Unit,
    onDetails: () -> Unit,
) {
    // The whole card takes the tap. A picked card is tinted primaryContainer; an unpicked card, or
    // any card outside add mode, uses the default colors.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = if (selected == true) CardDefaults.cardColors(MaterialTheme.colorScheme.primaryContainer) else CardDefaults.cardColors(),
    ) {
        // The ListItem is transparent so the card's tint shows through. The supporting line joins
        // the names of the primary muscles with ", ", and only the first image is shown, 72dp
        // wide.
        ListItem(
            headlineContent = { Text(exercise.name) },
            supportingContent = {
                Text(exercise.primaryMuscles.map { stringResource(Formatter.exerciseEnumToStringId(it)) }.joinToString())
            },
            leadingContent = if (showImage) {
                { ExerciseImage(exercise.images.firstOrNull(), Modifier.width(72.dp)) }
            } else null,
            trailingContent = if (selected != null) {
                {
                    // Present only in add mode: the checkbox icon while the exercise is picked,
                    // then the details button.
                    Row {
                        if (selected) Singletons.checkboxIcon()
                        IconButton(onClick = onDetails, content = Singletons.detailsIcon)
                    }
                }
            } else null,
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        )
    }
}

/**
 * A row of chips under [title], one per constant of [entries]; the chip's state is read out as
 * selected or not selected.
 */
@Composable
fun ExercisePropertyChips(
    title: String,
    entries: List<ExerciseProperty>,
    isSelected: (ExerciseProperty) -> Boolean,
    onClick: (ExerciseProperty) -> Unit,
) {
    // FlowRow wraps the chips onto further lines when they overflow, with 8dp between chips.
    Column(Modifier.fillMaxWidth()) {
        Text(title, style = MaterialTheme.typography.titleSmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            entries.forEach { property ->
                val selected = isSelected(property)
                // The spoken state is set through semantics, so accessibility services read
                // selected or not selected, not just the visual check.
                val state = stringResource(if (selected) R.string.chip_selected else R.string.chip_not_selected)
                FilterChip(
                    selected = selected,
                    onClick = { onClick(property) },
                    label = { Text(stringResource(Formatter.exerciseEnumToStringId(property))) },
                    modifier = Modifier.semantics { stateDescription = state },
                )
            }
        }
    }
}

/**
 * The picture at [assetPath] under assets/, or the no_image placeholder when there is none or it
 * cannot be read; its height follows the picture's aspect ratio.
 */
@Composable
fun ExerciseImage(assetPath: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on assetPath, so a picture is decoded once per path and not on every recomposition.
    // use closes the stream. runCatching turns a missing or unreadable asset into null, and so
    // does a stream that BitmapFactory cannot decode.
    val bitmap = remember(assetPath) {
        assetPath?.let { path -> runCatching { context.assets.open(path).use(BitmapFactory::decodeStream)?.asImageBitmap() }.getOrNull() }
    }
    // Read on every call, because both branches below use it: as the placeholder's own ratio and
    // as an argument for the asset ratio.
    val placeholderRatio = rememberDrawableAspectRatio(R.drawable.no_image)
    if (bitmap != null) {
        // ContentScale.Fit shows the whole picture inside the box, without cropping.
        Image(bitmap, null, modifier.aspectRatio(rememberAssetAspectRatio(assetPath, placeholderRatio)), contentScale = ContentScale.Fit)
    } else {
        Image(painterResource(R.drawable.no_image), null, modifier.aspectRatio(placeholderRatio))
    }
}
