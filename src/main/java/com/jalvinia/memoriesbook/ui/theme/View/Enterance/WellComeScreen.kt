/*
 * Shows the first-run onboarding as a three-page swipeable pager inside the shared auth layout.
 * The pager state is the single source for the page counter pill, the main button's label and the
 * `isLast` check. The main button animates to the next page until the last one, where it calls
 * `onFinished`. The skip button calls the same callback from any page, so both ways out end up in
 * the same place.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Enterance

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.AuthButton
import com.jalvinia.memoriesbook.ui.theme.Util.AuthScreenLayout
import com.jalvinia.memoriesbook.ui.theme.Util.authAccent
import com.jalvinia.memoriesbook.ui.theme.Util.authInk
import com.jalvinia.memoriesbook.ui.theme.Util.authSubtleInk
import kotlinx.coroutines.launch

/**
 * Pages show in list order. Only the first entry passes a fourth argument, the eyebrow, so the
 * accent line above the title appears only on the first page.
 */
private val onboardingPages = listOf(
    OnboardingPageUi(R.drawable.memories, "Anılarını sakla", "Fotoğraflarını ve videolarını tarihleriyle birlikte paylaş.", "Anı Defteri"),
    OnboardingPageUi(R.drawable.ic_together, "Sevdiklerinle paylaş", "Arkadaşlarınla mesajlaş, hikâyeler ve ortak anılar biriktir."),
    OnboardingPageUi(R.drawable.ic_calendar, "Bugün geçmişte", "Geçmiş yıllarda bugün neler yaşadığını sana hatırlatalım.")
)

/** The first-run pages; skipping or finishing them marks onboarding completed. */
@Composable
fun WellComeScreen(onFinished: () -> Unit) {
    // The page count comes from the list size, so adding an entry extends both the pager and the
    // counter.
    val pagerState = rememberPagerState { onboardingPages.size }
    val scope = rememberCoroutineScope()
    // Recomputed on every recomposition from the zero-based current page. With three pages
    // lastIndex is 2, so this is true only on the third page.
    val isLast = pagerState.currentPage == onboardingPages.lastIndex

    // The current page is zero-based, hence the + 1: the second page reads "2 / 3".
    AuthScreenLayout(
        title = "MemoriesBook'a hoş geldin",
        subtitle = "Anılarını biriktirmek için birkaç adım.",
        pillLabel = "${pagerState.currentPage + 1} / ${onboardingPages.size}"
    ) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(320.dp)) { index ->
            val page = onboardingPages[index]
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                // The image has no description because the title and subtitle below carry the
                // page's meaning.
                Image(painterResource(page.image), contentDescription = null, modifier = Modifier.size(140.dp))
                Spacer(modifier = Modifier.height(20.dp))
                // A page without an eyebrow renders nothing here and starts directly with its
                // title.
                page.eyebrow?.let { Text(it, color = authAccent, style = MaterialTheme.typography.labelLarge) }
                Text(page.title, color = authInk, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(8.dp))
                Text(page.subtitle, color = authSubtleInk, textAlign = TextAlign.Center)
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        AuthButton(
            text = if (isLast) "Başla" else "İleri",
            onClick = { if (isLast) onFinished() else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } },
            enabled = true
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            // Skipping ends onboarding from any page through the same callback as finishing it.
            TextButton(onClick = onFinished, content = ComposableSingletonsWellComeScreen.`lambda-1812908712`)
        }
    }
}
