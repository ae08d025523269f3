package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.Tools.applyContentScale
import com.jalvinia.memoriesbook.ui.theme.Tools.toggleDarkMode
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.produceState
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.ViewModel.SettingsViewModel
import kotlinx.coroutines.launch
import android.Manifest
import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppAnalytics
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppNotificationManager
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppObservability
import com.jalvinia.memoriesbook.ui.theme.Firebase.TelemetryConsent

/** The shape of the settings cards. */
val CardShape = RoundedCornerShape(20.dp)

/**
 * The settings: privacy switches stored on the user, the app's own switches kept on the device
 * (with the consent to usage analytics and crash reports), the notification and security screens,
 * clearing the story history, and signing out.
 */
@Composable
fun SettingsScreen(navController: NavController, viewModel: SettingsViewModel = viewModel()) {
    val context = LocalContext.current
    val store = remember(context) { AppSettingsDataStore(context) }
    val scope = rememberCoroutineScope()
    val privacy by viewModel.privacyState.collectAsState()
    val secureMode by viewModel.isSecureModeEnabled.collectAsState()
    val rememberMe by viewModel.rememberMeEnabled.collectAsState()
    val autoPlay by viewModel.autoPlayVideosEnabled.collectAsState()
    val haptics by viewModel.hapticFeedbackEnabled.collectAsState()
    val reduceMotion by viewModel.reduceMotionEnabled.collectAsState()
    val darkMode by store.getDarkMode.collectAsState(initial = false)
    val contentScale by store.getContentScale.collectAsState(initial = "BALANCED")
    var analyticsConsent by remember { mutableStateOf(TelemetryConsent.isAnalyticsEnabled(context)) }
    var crashReportsConsent by remember { mutableStateOf(TelemetryConsent.isCrashReportingEnabled(context)) }

    LaunchedEffect(Unit) { viewModel.signOutCompleted.collect { navigateToAuthFlow(navController) } }
    LaunchedEffect(Unit) { viewModel.successEvent.collect(ToastCollector(context)) }

    SettingsPage("Ayarlar", navController) {
        item { SectionTitle("Gizlilik") }
        item { SettingSwitch("Gizli hesap", privacy.accountPrivate) { privateAccountEnabledReference(viewModel, it) } }
        item { SettingSwitch("Çevrimiçi durumumu göster", privacy.showActivityStatus) { activityStatusEnabledReference(viewModel, it) } }
        item { SettingSwitch("Bahsedilmeme izin ver", privacy.allowMentions) { allowMentionsEnabledReference(viewModel, it) } }
        item { SettingSwitch("Konumda etiketlenmeye izin ver", privacy.allowLocationTagging) { allowLocationTaggingEnabledReference(viewModel, it) } }
        item { SettingSwitch("Özel bildirimler", privacy.privateNotifications, viewModel.privateNotificationsSetter()) }
        item { SettingSwitch("Anı hatırlatmalarını kapat", privacy.disableThrowbackMemories, viewModel::setDisableThrowbackMemories) }
        item {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                Text("Kimler mesaj atabilir?")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf("everyone" to "Herkes", "followers" to "Takipçiler", "nobody" to "Kimse").forEach { (value, label) ->
                        FilterChip(
                            selected = privacy.directMessagePermission == value,
                            onClick = { viewModel.setDirectMessagePermission(value) },
                            label = { Text(label) }
                        )
                    }
                }
            }
        }
        item { SectionTitle("Uygulama") }
        item { SettingSwitch("Karanlık mod", darkMode) { scope.launch { toggleDarkMode(store, darkMode) } } }
        item { SettingSwitch("Güvenli mod (ekran görüntüsü engeli)", secureMode, viewModel.secureModeSetter()) }
        item { SettingSwitch("Videoları otomatik oynat", autoPlay, viewModel.autoPlayVideosSetter()) }
        item { SettingSwitch("Dokunsal geri bildirim", haptics, viewModel.hapticFeedbackSetter()) }
        item { SettingSwitch("Hareketi azalt", reduceMotion, viewModel.reduceMotionSetter()) }
        item { SettingSwitch("Beni hatırla", rememberMe, viewModel.rememberMeSetter()) }
        item {
            SettingSwitch("Görselleri kırpmadan göster", contentScale == "FIT") { fit ->
                scope.launch { applyContentScale(store, if (fit) "FIT" else "BALANCED") }
            }
        }
        item {
            SettingSwitch("Kullanım analizlerini paylaş", analyticsConsent) { enabled ->
                TelemetryConsent.setAnalyticsEnabled(context, enabled)
                AppAnalytics.setEnabled(enabled)
                analyticsConsent = enabled
            }
        }
        item {
            SettingSwitch("Çökme raporlarını gönder", crashReportsConsent) { enabled ->
                TelemetryConsent.setCrashReportingEnabled(context, enabled)
                AppObservability.setCrashCollectionEnabled(enabled)
                crashReportsConsent = enabled
            }
        }
        item { SettingLink("Bildirim tercihleri") { navController.navigate("notification_preferences") } }
        item { SettingLink("Güvenlik") { navController.navigate("security_settings") } }
        item { SettingLink("Yakın çevre") { navController.navigate("close_friends") } }
        item { SettingLink("Engellenen kullanıcılar") { navController.navigate("blocked_users") } }
        item { SettingLink("İzlenen hikâye geçmişini temizle", viewModel::clearSeenStoryHistory) }
        item { SectionTitle("Yönetim") }
        item { SettingLink("Şikayetler") { navController.navigate("admin_moderation") } }
        item { SettingLink("Uygulama erişimi") { navController.navigate("admin_app_access") } }
        item { SettingLink("Duyuru") { navController.navigate("admin_announcement") } }
        item { SettingLink("Karşılama mesajı") { navController.navigate("admin_welcome_message") } }
        item {
            TextButton(onClick = viewModel::signOut, modifier = Modifier.padding(16.dp)) {
                Text("Çıkış yap", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/** Which kinds of notification arrive; each switch is kept on the device. */
@Composable
fun NotificationPreferencesScreen(navController: NavController) {
    val context = LocalContext.current
    val store = remember(context) { AppSettingsDataStore(context) }
    val scope = rememberCoroutineScope()
    val likes by store.notifLikesEnabled.collectAsState(initial = true)
    val comments by store.notifCommentsEnabled.collectAsState(initial = true)
    val follows by store.notifFollowsEnabled.collectAsState(initial = true)
    val mentions by store.notifMentionsEnabled.collectAsState(initial = true)
    val storyReplies by store.notifStoryRepliesEnabled.collectAsState(initial = true)
    val reminders by store.notifRemindersEnabled.collectAsState(initial = true)
    // Mutes that have run out are left out; MessagingService lets their messages through.
    val muted = store.mutedUsersFlow.collectAsState(initial = emptyMap()).value.filter { (_, until) -> until == 0L || until > System.currentTimeMillis() }
    val activity = context as? Activity
    val permissionAsked by store.notificationPermissionAsked.collectAsState(initial = false)
    val notificationsAllowed = { AppNotificationManager.isPostNotificationsPermissionGranted(context) && AppNotificationManager.areNotificationsEnabled(context) }
    val hasNotificationPermission = remember { mutableStateOf(notificationsAllowed()) }
    val askPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        scope.launch { updateNotificationPermission(granted, store, hasNotificationPermission) }
        hasNotificationPermission.value = notificationsAllowed()
    }
    // Checked again when the user comes back, as from the system's notification settings.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                hasNotificationPermission.value = notificationsAllowed()
                if (hasNotificationPermission.value) scope.launch { resetNotificationPermissionPrompt(store) }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    SettingsPage(null, navController) {
        item {
            SettingLink(if (hasNotificationPermission.value) "Bildirimlere izin verildi" else "Bildirimlere izin ver") {
                when {
                    AppNotificationManager.shouldRequestPostNotificationsPermission(context, activity, permissionAsked) -> {
                        scope.launch {
                            markNotificationPermissionAsked(store)
                            store.incrementNotificationPromptCount()
                        }
                        askPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    AppNotificationManager.shouldOpenNotificationSettings(context, activity, permissionAsked) ->
                        AppNotificationManager.openNotificationSettings(context)
                }
            }
        }
        item { SettingSwitch("Beğeniler", likes) { scope.launch { saveNotifLikes(store, it) } } }
        item { SettingSwitch("Yorumlar", comments) { scope.launch { saveNotifComments(store, it) } } }
        item { SettingSwitch("Takipler", follows) { scope.launch { saveNotifFollows(store, it) } } }
        item { SettingSwitch("Bahsetmeler", mentions) { scope.launch { saveNotifMentions(store, it) } } }
        item { SettingSwitch("Hikâye yanıtları", storyReplies) { scope.launch { saveNotifStoryReplies(store, it) } } }
        item { SettingSwitch("Hatırlatıcılar", reminders) { scope.launch { saveNotifReminders(store, it) } } }
        item(content = `ComposableSingletons$NotificationPreferencesScreenKt`.muteTipCard)
        if (muted.isNotEmpty()) item { SectionTitle("Sessize alınanlar") }
        muted.forEach { (userId, untilMs) ->
            item(key = userId) {
                val name by produceState(userId, userId) { value = runCatching { UserRepository().getUserProfile(userId)?.username }.getOrNull() ?: userId }
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(name)
                        Text(
                            if (untilMs == 0L) "Süresiz" else "${java.text.DateFormat.getDateTimeInstance().format(java.util.Date(untilMs))} tarihine kadar",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    IconButton(onClick = { scope.launch { unmuteSelectedUser(store, userId) } }, content = `ComposableSingletons$NotificationPreferencesScreenKt`.unmuteIcon)
                }
            }
        }
    }
}

/** Changing the password with the current one, or asking for a reset e-mail. */
@Composable
fun SecuritySettingsScreen(navController: NavController, viewModel: SettingsViewModel = viewModel()) {
    val context = LocalContext.current
    var current by remember { mutableStateOf("") }
    var new by remember { mutableStateOf("") }
    SettingsPage("Güvenlik", navController) {
        item {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(current, { current = it }, label = { Text("Mevcut şifre") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
                OutlinedTextField(new, { new = it }, label = { Text("Yeni şifre") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
                Button(onClick = {
                    viewModel.changePassword(current, new) { ok, message ->
                        showToast(context, message)
                        if (ok) { current = ""; new = "" }
                    }
                }, modifier = Modifier.fillMaxWidth()) { Text("Şifreyi değiştir") }
                TextButton(onClick = { viewModel.sendPasswordResetEmail { _, message -> showToast(context, message) } }) {
                    Text("Şifre sıfırlama e-postası gönder")
                }
            }
        }
    }
}

@Composable
private fun SettingsPage(title: String?, navController: NavController, content: androidx.compose.foundation.lazy.LazyListScope.() -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { if (title != null) Text(title, fontWeight = FontWeight.Bold) else `ComposableSingletons$NotificationPreferencesScreenKt`.titleText() },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri")
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding), content = content)
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp))
}

@Composable
private fun SettingSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onChange(!checked) }.padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

@Composable
private fun SettingLink(label: String, onClick: () -> Unit) {
    Text(label, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp))
}
