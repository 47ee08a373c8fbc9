/*
 * Shows a headline and paged tutorial images with captions for one TutorialContent, picked by a
 * when over the enum, with a slider below that mirrors the pager. Two LaunchedEffects keep the
 * pager and slider in step: one is keyed on the slider value and one on the pager's target page,
 * and each calls the helper pair that fits the content type. The Done button appears only while
 * the pager's current page is the last one.
 */
package org.syraro.ui.screens.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.syraro.R
import org.syraro.enums.pages.TutorialContent
import org.syraro.ui.components.HeadlineText
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoScaffold

/**
 * The pages of [tutorialContent], one image and text each, turned by swiping or by the slider;
 * done on the last page. Opened from the welcome flow it is the only entry of the stack, so it has
 * no back arrow there.
 */
@Composable
fun TutorialScreen(
    tutorialContent: TutorialContent,
    fromWelcomeScreen: Boolean,
    onBack: () -> Unit,
    onDone: () -> Unit,
) {
    // (image, text) of each page, and the headline.
    val (headline, pages) = when (tutorialContent) {
        // Each page pairs a drawable with a caption string. The list's size sets both the pager's
        // page count and the slider's range.
        TutorialContent.CREATE_ROUTINE -> R.string.tut_create_routine_headline to listOf(
            R.drawable.tut_create_routine_1 to R.string.tut_create_routine_1,
            R.drawable.tut_create_routine_2 to R.string.tut_create_routine_2,
            R.drawable.tut_create_routine_3 to R.string.tut_create_routine_3,
            R.drawable.tut_create_routine_4 to R.string.tut_create_routine_4,
            R.drawable.tut_create_routine_5 to R.string.tut_create_routine_5,
        )
        // Six pages here against five above, so this tutorial's slider gets one more stop.
        TutorialContent.COMPLETE_WORKOUT -> R.string.tut_complete_workout_headline to listOf(
            R.drawable.tut_complete_workout_1 to R.string.tut_complete_workout_1,
            R.drawable.tut_complete_workout_2 to R.string.tut_complete_workout_2,
            R.drawable.tut_complete_workout_3 to R.string.tut_complete_workout_3,
            R.drawable.tut_complete_workout_4 to R.string.tut_complete_workout_4,
            R.drawable.tut_complete_workout_5 to R.string.tut_complete_workout_5,
            R.drawable.tut_complete_workout_6 to R.string.tut_complete_workout_6,
        )
    }
    // The slider's steps argument counts only the inner stops between the two ends. Five pages
    // give steps 3 and range 0..4, so the stops are 0, 1, 2, 3 and 4. Keying remember on
    // tutorialContent rebuilds the slider when the content changes.
    val pagerState = rememberPagerState { pages.size }
    // One slider stop per page.
    val sliderState = remember(tutorialContent) { SliderState(0f, pages.size - 2, 0f..pages.lastIndex.toFloat()) }
    // Handed to both sync helpers that move the slider after a page change.
    val haptic = LocalHapticFeedback.current

    // The slider moves the pager, and a swipe moves the slider; each side only acts on a change,
    // so they don't chase each other.
    LaunchedEffect(sliderState.value) {
        // CREATE_ROUTINE uses the plain helpers and COMPLETE_WORKOUT uses the FromSecond variants;
        // those helpers decide how a slider value maps to a page.
        if (tutorialContent == TutorialContent.CREATE_ROUTINE) scrollPagerToFraction(pagerState, sliderState.value)
        else scrollPagerToFractionFromSecond(pagerState, sliderState.value)
    }
    // Keyed on targetPage rather than currentPage, so the slider follows a swipe as soon as its
    // destination is known.
    LaunchedEffect(pagerState.targetPage) {
        if (tutorialContent == TutorialContent.CREATE_ROUTINE) syncSliderToCurrentPage(sliderState, pagerState, haptic)
        else syncSliderToCurrentPageFromSecond(sliderState, pagerState, haptic)
    }

    // takeUnless yields null when fromWelcomeScreen is true, and that null is what SyraRoScaffold
    // gets instead of a back action.
    SyraRoScaffold(
        title = AnnotatedString(stringResource(R.string.tutorial)),
        onNavigateBack = onBack.takeUnless { fromWelcomeScreen },
        floatingActionButton = {
            if (pagerState.currentPage == pages.lastIndex) {
                SyraRoButton(text = stringResource(R.string.done), icon = painterResource(R.drawable.ic_check), isSelected = true, onClick = onDone)
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            HeadlineText(stringResource(headline))
            // weight(1f) gives the pager all the height that the headline and the padded slider
            // leave free.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(15.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The image fills the page height the caption leaves. It has no content
                    // description, so the caption text carries the page's meaning.
                    Image(painterResource(pages[page].first), contentDescription = null, modifier = Modifier.weight(1f))
                    Text(stringResource(pages[page].second), textAlign = TextAlign.Center)
                }
            }
            // onValueChange writes straight into sliderState, which restarts the slider-keyed
            // effect above. The 80 dp of bottom padding leaves room under the slider.
            Slider(state = sliderState, onValueChange = { sliderState.value = it }, modifier = Modifier.fillMaxWidth().padding(bottom = 80.dp))
        }
    }
}
