package org.syraro.ui.screens.calendar

import androidx.lifecycle.ViewModel
import org.syraro.db.repository.WorkoutRepository

// STUB (phase A): the smallest form that compiles; the feature work replaces it.
class CalendarScreenViewModel(private val workoutRepository: WorkoutRepository) : ViewModel()
