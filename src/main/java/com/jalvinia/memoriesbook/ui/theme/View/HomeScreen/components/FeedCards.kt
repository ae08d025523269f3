package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import com.jalvinia.memoriesbook.ui.theme.Model.ColdStartWelcome
import com.jalvinia.memoriesbook.ui.theme.Model.CuratedMemory
import com.jalvinia.memoriesbook.ui.theme.Model.DailyNostalgia
import com.jalvinia.memoriesbook.ui.theme.Model.FeedTopic
import com.jalvinia.memoriesbook.ui.theme.Model.IceBreaker
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage

private val FeedCardModifier = Modifier
    .fillMaxWidth()
    .padding(horizontal = 4.dp, vertical = 4.dp)

/** The welcome card of a new user's feed, with its call to action when it has one. */
@Composable
fun WelcomePostCard(welcome: ColdStartWelcome, onClick: () -> Unit) {
    Card(modifier = FeedCardModifier.clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(16.dp)) {
            if (welcome.imageUrl.isNotBlank()) {
                FirebaseImage(
                    storagePath = welcome.imageUrl,
                    contentDescription = welcome.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(12.dp))
                )
                Spacer(Modifier.height(12.dp))
            }
            Text(welcome.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(welcome.message, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp))
            if (welcome.authorName.isNotBlank()) {
                Text("— ${welcome.authorName}", style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 4.dp))
            }
            if (welcome.ctaText.isNotBlank()) {
                Button(onClick = onClick, modifier = Modifier.padding(top = 8.dp)) { Text(welcome.ctaText) }
            }
        }
    }
}

/** A memory chosen for new users: the author, the image if any and the text. */
@Composable
fun CuratedMemoryCard(memory: CuratedMemory, onClick: () -> Unit) {
    Card(modifier = FeedCardModifier.clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                FirebaseImage(
                    storagePath = memory.authorPhotoUrl,
                    contentDescription = memory.authorName,
                    isDefaultUser = true,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(36.dp).clip(CircleShape)
                )
                Spacer(Modifier.width(8.dp))
                Text(memory.authorName, fontWeight = FontWeight.Bold)
            }
            if (memory.imageUrl.isNotBlank()) {
                FirebaseImage(
                    storagePath = memory.imageUrl,
                    contentDescription = memory.content,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.padding(top = 8.dp).fillMaxWidth().height(240.dp).clip(RoundedCornerShape(8.dp))
                )
            }
            if (memory.content.isNotBlank()) {
                Text(memory.content, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}

/** A question that invites the user to act, in its own colour; it can be put aside. */
@Composable
fun IceBreakerCard(iceBreaker: IceBreaker, onClick: () -> Unit, onReplyClick: () -> Unit) {
    val background = runCatching { Color(iceBreaker.themeColor.toColorInt()) }.getOrDefault(MaterialTheme.colorScheme.secondaryContainer)
    Card(modifier = FeedCardModifier, colors = CardDefaults.cardColors(containerColor = background, contentColor = Color.Black)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("${iceBreaker.emoji} ${iceBreaker.questionText}".trim(), style = MaterialTheme.typography.titleMedium)
            Row(modifier = Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onClick) { Text(iceBreaker.buttonText) }
                TextButton(onClick = onReplyClick) { Text("Şimdi değil", color = Color.Black) }
            }
        }
    }
}

/** What happened on a day of an earlier year. */
@Composable
fun DailyNostalgiaCard(nostalgia: DailyNostalgia) {
    Card(modifier = FeedCardModifier) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = if (nostalgia.isOnThisDay) "Bugün, ${nostalgia.year}" else "${nostalgia.year}",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary
            )
            if (nostalgia.mediaUrl.isNotBlank()) {
                FirebaseImage(
                    storagePath = nostalgia.mediaUrl,
                    contentDescription = nostalgia.eventDescription,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.padding(top = 8.dp).fillMaxWidth().height(180.dp).clip(RoundedCornerShape(8.dp))
                )
            }
            Text(nostalgia.eventDescription, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 8.dp))
            if (nostalgia.sourceLabel.isNotBlank()) {
                Text(nostalgia.sourceLabel, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
}

/** A row of topics; a tap opens the topic's hashtag page. */
@Composable
fun TopicChipsRow(topics: List<FeedTopic>, onTopicChipClick: (FeedTopic) -> Unit) {
    Column(modifier = FeedCardModifier) {
        Text("Konuları keşfet", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(horizontal = 8.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(topics, key = { it.id.ifBlank { it.name } }) { topic ->
                AssistChip(onClick = { onTopicChipClick(topic) }, label = { Text("#${topic.name}") })
            }
        }
    }
}

/** A grey circle in the stories tray while stories load. */
@Composable
fun ShimmerStoryItem() {
    Box(
        modifier = Modifier
            .padding(6.dp)
            .size(64.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
    )
}
