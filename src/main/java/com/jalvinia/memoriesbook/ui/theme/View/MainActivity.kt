/*
 * Hosts the whole app in one activity. It applies the secure-screen and dark-mode settings, turns
 * launch and later intents into pending routes, and builds the navigation graph. AppRoot sits
 * above the graph: it first decides whether an access-block or force-update screen replaces
 * everything, then shows the scaffold. The scaffold has a bottom bar on top-level routes, an
 * in-app message banner, upload progress and, on home, the announcement dialogs. Routes from links
 * wait in PendingAppRoute until a user is signed in and an ordinary screen is current. Many
 * screens share view models held by the activity through activityViewModel.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Tools.NotificationRoutePayload
import com.jalvinia.memoriesbook.ui.theme.Tools.MemoriesBookTheme
import com.jalvinia.memoriesbook.ui.theme.Tools.PendingAppRoute
import com.jalvinia.memoriesbook.ui.theme.Tools.UploadProgressFlow
import com.jalvinia.memoriesbook.ui.theme.Tools.navigatePendingRoute
import com.jalvinia.memoriesbook.ui.theme.Tools.markProfileCompletionShownForCurrentUser
import com.jalvinia.memoriesbook.ui.theme.Tools.showUploadFailureToast
import com.jalvinia.memoriesbook.ui.theme.Tools.syncInAppNotification
import com.jalvinia.memoriesbook.ui.theme.Tools.trackCurrentScreen
import com.jalvinia.memoriesbook.ui.theme.Util.BottomNavigationBar
import com.jalvinia.memoriesbook.ui.theme.Util.defaultNavItems
import com.jalvinia.memoriesbook.ui.theme.View.Enterance.LoginScreen
import com.jalvinia.memoriesbook.ui.theme.View.Enterance.RegisterScreen
import com.jalvinia.memoriesbook.ui.theme.View.Enterance.WellComeScreen
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.CameraPickerScreen
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.CategorySelectorScreen
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.CreatePostScreen
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.LocationPickerScreen
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.PostOptionsScreen
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.ThumbnailSelectorScreen
import com.jalvinia.memoriesbook.ui.theme.View.MediaPicker.MediaPickerScreen
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeScreen
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.MediaViewerScreen
import com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.MemoriesScreen
import com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.MemoryBookDetailScreen
import com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.MemoryBookScreen
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.ChatScreen
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.FullScreenImageScreen
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.MessagesScreen
import com.jalvinia.memoriesbook.ui.theme.ViewModel.VideoPlaybackViewModelFactory
import android.app.Application
import androidx.compose.ui.layout.ContentScale
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.EditProfileScreen
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.PostDetailScreen
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.ProfileScreen
import com.jalvinia.memoriesbook.ui.theme.View.SearchScreen.SearchScreen
import com.jalvinia.memoriesbook.ui.theme.View.WelcomeMessage.WelcomeMessageDialog
import com.jalvinia.memoriesbook.ui.theme.View.Admin.AppAccessAdminScreen
import com.jalvinia.memoriesbook.ui.theme.View.Admin.ModerationAdminScreen
import com.jalvinia.memoriesbook.ui.theme.View.HtmlContent.HtmlDuyuruAdminScreen
import com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen.WelcomeMessageAdminScreen
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.CloseFriendsScreen
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.ExploreScreen
import com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen.BlockedUsersScreen
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.ConnectionsScreen
import com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen.NotificationPreferencesScreen
import com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen.CreateStoryScreen
import com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen.StoryViewerScreen
import com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen.StoryPreviewScreen
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.ImagePreviewScreen
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.ChatMediaScreen
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.MemoryGameSelectScreen
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MEMORY_GAME_MODE_CHALLENGE
import com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen.SecuritySettingsScreen
import com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen.SettingsScreen
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModelFactory
import com.jalvinia.memoriesbook.ui.theme.ViewModel.PostDetailViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.AppAccessState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.AppAccessViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HtmlDuyuruViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.InAppNotificationEvent
import com.jalvinia.memoriesbook.ui.theme.ViewModel.InAppNotificationViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.VersionManagementState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.VersionManagementViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.WelcomeMessageViewModel
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import unnamed.MessagesViewModel
import com.jalvinia.memoriesbook.ui.theme.Tools.markChatReadOptimistically
import unnamed.MessagesViewModelFactory

/**
 * The app's one activity: the theme and secure-mode choices, links and notification taps turned
 * into routes, and the navigation graph behind the access, update and announcement gates.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launch intent's route is queued before any UI exists. AppRoot navigates to it later,
        // once a signed-in screen is showing.
        PendingAppRoute.push(AppDeepLinkRoutes.fromIntent(intent))
        val settings = AppSettingsDataStore(applicationContext)
        // Tied to the activity's lifecycle, this follows every change of the secure-mode setting.
        // It adds or clears FLAG_SECURE so screenshots and the recent-apps preview follow the
        // setting without a restart.
        lifecycleScope.launch {
            settings.getSecureMode.collect { secure ->
                if (secure) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        setContent {
            // null, which is also the value before the store has been read, means no override, so
            // the theme follows the system.
            val darkOverride by settings.getDarkModeOverride.collectAsState(initial = null)
            MemoriesBookTheme(darkTheme = darkOverride ?: isSystemInDarkTheme()) {
                AppRoot(settings)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this one instead of the launch intent. Its
        // route is then queued the same way as at launch.
        setIntent(intent)
        PendingAppRoute.push(AppDeepLinkRoutes.fromIntent(intent))
    }
}

/**
 * The order of this list gives the bottom bar's indices, so an index from the bar maps straight
 * back to a route and a route maps to its index.
 */
private val bottomBarRoutes = defaultNavItems.map { it.route }

@Composable
private fun AppRoot(settings: AppSettingsDataStore) {
    val context = LocalContext.current
    val navController = rememberNavController()
    val backStackEntry = navController.currentBackStackEntryAsState()
    // These viewModel() calls use the composition's default owner, which under setContent is the
    // activity, so these view models last as long as the activity.
    val inAppNotifications: InAppNotificationViewModel = viewModel()
    val messages: MessagesViewModel = viewModel(factory = MessagesViewModelFactory(context.applicationContext as android.app.Application))
    val accessState by viewModel<AppAccessViewModel>().state.collectAsState()
    val versionState by viewModel<VersionManagementViewModel>().state.collectAsState()
    // Feeds the unread badge passed to the bottom bar.
    val unreadCount by messages.totalUnreadCount.collectAsState()
    val pendingRoute = PendingAppRoute.route.collectAsState()

    // Remembered so that one flow, with its BooleanRef and set created here, survives
    // recomposition. It watches WorkManager jobs tagged media_upload.
    val uploadFlow = remember {
        UploadProgressFlow(WorkManager.getInstance(context).getWorkInfosByTagFlow("media_upload"), Ref.BooleanRef(), mutableSetOf())
    }
    val uploadState = uploadFlow.collectAsState(initial = null)
    val inAppEvent = inAppNotifications.notificationEvent.collectAsState(initial = null)
    // Holds the event currently shown as a banner. It is kept apart from inAppEvent so a tap can
    // clear the banner without changing the view model's flow.
    val shownEvent = remember { mutableStateOf<InAppNotificationEvent?>(null) }

    // Runs on every back-stack change so the notification view model always knows which screen is
    // current.
    LaunchedEffect(backStackEntry.value) { trackCurrentScreen(inAppNotifications, backStackEntry) }
    LaunchedEffect(pendingRoute.value, backStackEntry.value?.destination?.route) {
        // Routes from links wait until someone is signed in and the app's screens are in place.
        val route = backStackEntry.value?.destination?.route
        val inAuthFlow = backStackEntry.value?.destination?.parent?.route == "auth_flow"
        // Each condition must hold before navigating. For example, a link tapped while the splash
        // is up stays pending; the effect runs again when the route becomes home_screen and
        // navigates then. With nobody signed in, the route stays queued through the whole auth
        // flow.
        if (FirebaseAuth.getInstance().currentUser != null && route != null && route != "splash_screen" && !inAuthFlow) {
            navigatePendingRoute(pendingRoute, navController)
        }
    }
    // Copies each new event into shownEvent through syncInAppNotification whenever the view model
    // emits.
    LaunchedEffect(inAppEvent.value) { syncInAppNotification(inAppEvent, shownEvent) }
    // Re-run for each new upload state, so a failure is reported once per state change.
    LaunchedEffect(uploadState.value) { showUploadFailureToast(context, uploadState) }

    // The gates are checked before the scaffold is built. Returning early means neither the bar
    // nor the graph is composed while a gate is up. The access block is checked first, so a
    // blocked user sees that screen even when an update is also forced.
    when (val access = accessState) {
        is AppAccessState.Blocked -> return GateScreen(access.config.baslik, access.config.mesaj)
        else -> Unit
    }
    (versionState as? VersionManagementState.ForceUpdate)?.let { update ->
        return GateScreen(update.config.baslik, update.config.mesaj, "Güncelle") {
            // Opens apkUrl with whatever app handles it. The force-update screen stays until the
            // version state changes.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.config.apkUrl)))
        }
    }

    // The route with its user filled in, so the Profil tab's "profile_screen/me" keeps the bar.
    val currentRoute = backStackEntry.value?.let { entry ->
        entry.destination.route?.replace("{userId}", entry.arguments?.getString("userId").orEmpty())
    }
    // The bar appears only when the filled-in route is one of the bar's own routes. Any pushed
    // screen hides it.
    Scaffold(
        bottomBar = {
            if (currentRoute in bottomBarRoutes) {
                // selectedIndex comes from the same list the bar's routes come from, so the
                // highlighted tab always matches the current route.
                BottomNavigationBar(
                    selectedIndex = bottomBarRoutes.indexOf(currentRoute),
                    onItemSelected = { index ->
                        navController.navigate(bottomBarRoutes[index]) {
                            // popUpTo home_screen keeps home at the bottom of the stack, so back
                            // from any tab returns home.
                            popUpTo("home_screen")
                            // launchSingleTop stops a second tap on the current tab from stacking
                            // another copy of it.
                            launchSingleTop = true
                        }
                    },
                    messageCount = unreadCount
                )
            }
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // The banner and the upload host come after the graph in the Box, so they are drawn on
            // top of the current screen.
            AppNavHost(navController, settings)
            shownEvent.value?.let { event ->
                InAppNotificationBanner(event) {
                    // The banner is cleared before navigating, so it is gone when the chat for
                    // that sender opens.
                    shownEvent.value = null
                    navController.navigate(AppDeepLinkRoutes.buildChatRoute(event.friendId))
                }
            }
            // Given the latest upload state, including the initial null before WorkManager
            // reports.
            UploadProgressBannerHost(uploadState.value)
        }
    }
    // The dialogs are composed only on the home route, so they never cover screens opened from
    // links, settings or the auth flow.
    if (currentRoute == "home_screen") AnnouncementDialogs()
}

@Composable
private fun AppNavHost(navController: NavHostController, settings: AppSettingsDataStore) {
    // This scope belongs to the nav host, not to a single screen, so saves launched from it finish
    // even after the screen that started them leaves composition.
    val appScope = rememberCoroutineScope()
    // After a sign-in, an account not yet offered the profile setup on this device gets it first,
    // as a new registration does.
    val offeredProfileSetup by settings.profileCompletionShownUids.collectAsState(initial = emptySet())
    // Used on login. A null uid counts as already offered, so it goes home instead of to setup.
    // Popping auth_flow inclusive removes the whole sign-in graph from the stack, so back does not
    // return to login.
    val enterApp: () -> Unit = {
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        val offered = uid == null || uid in offeredProfileSetup
        navController.navigate(if (offered) "home_screen" else "edit_profile_screen?isSetup=true") { popUpTo("auth_flow") { inclusive = true } }
    }
    val app = LocalContext.current.applicationContext as Application
    NavHost(navController = navController, startDestination = "splash_screen") {
        composable("splash_screen") {
            // Both settings start at null, meaning not yet read, so the splash waits for real
            // values before choosing a target.
            val rememberMe by settings.getRememberMe.collectAsState(initial = null)
            val onboarded by settings.getOnboardingCompleted.collectAsState(initial = null)
            LaunchedEffect(rememberMe, onboarded) {
                if (rememberMe == null || onboarded == null) return@LaunchedEffect
                // The splash stays composed while it animates out; a later emission of the settings
                // must not send the user home again from where a link has taken them.
                if (navController.currentDestination?.route != "splash_screen") return@LaunchedEffect
                val auth = FirebaseAuth.getInstance()
                // Without remember-me a session ends with the app: the next start asks again.
                if (auth.currentUser != null && rememberMe == false) auth.signOut()
                // Onboarding comes before the session. For example, onboarded false with a
                // signed-in user still goes to welcome_screen, and the sign-out above has already
                // run if remember-me is off.
                val target = when {
                    onboarded == false -> "welcome_screen"
                    auth.currentUser != null -> "home_screen"
                    else -> "auth_flow"
                }
                // The splash is popped inclusively, so back never returns to it.
                navController.navigate(target) { popUpTo("splash_screen") { inclusive = true } }
            }
        }
        navigation(route = "auth_flow", startDestination = "login_screen") {
            composable("welcome_screen") {
                // Navigates first, then saves the flag in the nav host's scope so the write is not
                // cancelled when this screen leaves.
                WellComeScreen(onFinished = {
                    navController.navigate("login_screen") { popUpTo("welcome_screen") { inclusive = true } }
                    appScope.launch { settings.setOnboardingCompleted(true) }
                })
            }
            composable("login_screen") {
                // enterApp decides between home and profile setup from the offered-setup set.
                LoginScreen(onLoginSuccess = enterApp, onNavigateToRegister = { navController.navigate("register_screen") })
            }
            composable("register_screen") {
                // A new account completes its profile first (isSetup), then enters the app.
                RegisterScreen(onRegisterSuccess = {
                    navController.navigate("edit_profile_screen?isSetup=true") { popUpTo("auth_flow") { inclusive = true } }
                }, onNavigateToLogin = { navController.popBackStack() })
            }
        }
        composable("home_screen") {
            // HomeViewModel is created through its factory the first time and then comes from the
            // activity's store. The feed therefore shares it with close friends, chat, post detail
            // and the media viewer.
            HomeScreen(navController, activityViewModel(HomeViewModelFactory(app)), activityViewModel(), activityViewModel(), activityViewModel())
        }
        composable("search_screen") { SearchScreen(navController) }
        composable("connections_screen") { ConnectionsScreen(navController) }
        composable("blocked_users") { BlockedUsersScreen(navController) }
        composable("admin_moderation") { ModerationAdminScreen(navController) }
        composable("admin_app_access") { AppAccessAdminScreen(navController) }
        composable("admin_announcement") { HtmlDuyuruAdminScreen(navController) }
        composable("admin_welcome_message") { WelcomeMessageAdminScreen(navController) }
        composable("close_friends") { CloseFriendsScreen(navController, activityViewModel(HomeViewModelFactory(app))) }
        composable("movements_screen") { MovementsScreen(navController, activityViewModel()) }
        composable("memories_screen") { MemoriesScreen(navController) }
        composable("full_screen_image/{url}") { entry ->
            // Links from the media gallery are encoded twice; navigation undoes one.
            FullScreenImageScreen(navController, java.net.URLDecoder.decode(entry.arguments?.getString("url").orEmpty(), "UTF-8"))
        }
        // Every argument is an optional string that defaults to null, so a link may give any
        // subset and the payload carries null for the rest.
        composable(
            "notification_open?memoryBookEntryId={memoryBookEntryId}&sourceType={sourceType}&friendId={friendId}&postId={postId}" +
                "&messageId={messageId}&commentId={commentId}&targetParentCommentId={targetParentCommentId}&notificationType={notificationType}",
            arguments = listOf("memoryBookEntryId", "sourceType", "friendId", "postId", "messageId", "commentId", "targetParentCommentId", "notificationType")
                .map { name -> navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null } }
        ) { entry ->
            val args = entry.arguments
            // The resolver gets the whole payload; notificationType is passed under the notifType
            // name.
            NotificationResolverScreen(
                navController,
                NotificationRoutePayload(
                    memoryBookEntryId = args?.getString("memoryBookEntryId"),
                    sourceType = args?.getString("sourceType"),
                    friendId = args?.getString("friendId"),
                    postId = args?.getString("postId"),
                    messageId = args?.getString("messageId"),
                    commentId = args?.getString("commentId"),
                    targetParentCommentId = args?.getString("targetParentCommentId"),
                    notifType = args?.getString("notificationType")
                )
            )
        }
        composable("memory_book_screen") { MemoryBookScreen(navController) }
        composable("memory_book_detail/{entryId}") { entry -> MemoryBookDetailScreen(navController, entry.arguments?.getString("entryId").orEmpty()) }
        composable("messages_screen") { MessagesScreen(navController, activityViewModel()) }
        // Archived chats use the same screen and the same shared view model, with archived set to
        // true.
        composable("archived_chats") { MessagesScreen(navController, activityViewModel(), archived = true) }
        composable(
            "chat_screen/{friendId}?targetMessageId={targetMessageId}",
            arguments = listOf(navArgument("targetMessageId") { type = NavType.StringType; nullable = true; defaultValue = null })
        ) { entry ->
            val friendId = entry.arguments?.getString("friendId").orEmpty()
            // Taken from the activity, so it is the same instance whose unread total feeds the
            // bottom bar.
            val messagesViewModel: MessagesViewModel = activityViewModel()
            // However the chat is opened, the list and the bottom bar count it read at once.
            LaunchedEffect(friendId) { markChatReadOptimistically(messagesViewModel, friendId) }
            ChatScreen(
                navController,
                friendId,
                activityViewModel(HomeViewModelFactory(app)),
                entry.arguments?.getString("targetMessageId")
            )
        }
        // uri defaults to an empty string rather than null, so the preview always receives a
        // string.
        composable(
            "image_preview?uri={uri}",
            arguments = listOf(navArgument("uri") { type = NavType.StringType; defaultValue = "" })
        ) { entry -> ImagePreviewScreen(navController, entry.arguments?.getString("uri").orEmpty()) }
        composable("chat_media/{chatRoomId}") { entry -> ChatMediaScreen(navController, entry.arguments?.getString("chatRoomId").orEmpty()) }
        composable(
            "memory_game_select/{friendId}?mode={mode}&gameId={gameId}",
            arguments = listOf(
                navArgument("mode") { type = NavType.StringType; defaultValue = MEMORY_GAME_MODE_CHALLENGE },
                navArgument("gameId") { type = NavType.StringType; nullable = true; defaultValue = null }
            )
        ) { entry ->
            val args = entry.arguments
            // mode has a default in the argument and again through ?:, so the screen never
            // receives null for it. gameId alone may be null.
            MemoryGameSelectScreen(navController, args?.getString("friendId").orEmpty(), args?.getString("mode") ?: MEMORY_GAME_MODE_CHALLENGE, args?.getString("gameId"))
        }
        composable("camera_picker_screen") { CameraPickerScreen(navController, activityViewModel()) }
        composable("createPost_screen") { CreatePostScreen(navController, activityViewModel()) }
        composable("location_picker") { LocationPickerScreen(navController, activityViewModel()) }
        composable("category_selector") { CategorySelectorScreen(navController, activityViewModel()) }
        composable("thumbnail_selector") { ThumbnailSelectorScreen(navController, activityViewModel()) }
        composable("other_options") { PostOptionsScreen(navController, activityViewModel()) }
        composable(
            "media_picker?mode={mode}&max={max}&allowVideo={allowVideo}",
            arguments = listOf(
                navArgument("mode") { type = NavType.StringType; defaultValue = "post" },
                navArgument("max") { type = NavType.IntType; defaultValue = 1 },
                navArgument("allowVideo") { type = NavType.BoolType; defaultValue = true }
            )
        ) { MediaPickerScreen(navController) }
        composable("create_story") { CreateStoryScreen(navController) }
        composable(
            "story_preview?mediaUri={mediaUri}&mediaType={mediaType}&mediaPayload={mediaPayload}&postId={postId}",
            arguments = listOf("mediaUri", "mediaType", "mediaPayload", "postId")
                .map { name -> navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null } }
        ) { entry ->
            // The entry's own handle doesn't hold the route's arguments; the view model reads them from this one.
            val args = entry.arguments
            // getString is applied to every key in the bundle, so the handle holds only strings or
            // nulls.
            StoryPreviewScreen(navController, SavedStateHandle(args?.keySet().orEmpty().associateWith { args?.getString(it) }))
        }
        composable(
            "story_viewer/{userId}?initialStoryId={initialStoryId}&groupIds={groupIds}",
            arguments = listOf(
                navArgument("initialStoryId") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("groupIds") { type = NavType.StringType; nullable = true; defaultValue = null }
            )
        ) { entry ->
            val args = entry.arguments
            StoryViewerScreen(
                navController,
                args?.getString("userId").orEmpty(),
                args?.getString("initialStoryId"),
                args?.getString("groupIds")?.split(",")?.filter { it.isNotBlank() }.orEmpty()
            )
        }
        composable(
            "edit_profile_screen?isSetup={isSetup}",
            arguments = listOf(navArgument("isSetup") { type = NavType.BoolType; defaultValue = false })
        ) { entry ->
            val isSetup = entry.arguments?.getBoolean("isSetup") == true
            // onCompleted exists only in setup mode. It records that this account was offered
            // setup, which is the set enterApp checks, and then goes home.
            EditProfileScreen(navController, isSetup, onCompleted = if (isSetup) ({
                appScope.launch { markProfileCompletionShownForCurrentUser(settings) }
                // popUpTo names the route pattern because the destination is registered under it.
                // The setup screen is removed, so back from home does not reopen it.
                navController.navigate("home_screen") { popUpTo("edit_profile_screen?isSetup={isSetup}") { inclusive = true } }
            }) else null)
        }
        composable("settings_screen") { SettingsScreen(navController) }
        composable("notification_preferences") { NotificationPreferencesScreen(navController) }
        composable("security_settings") { SecuritySettingsScreen(navController) }
        // Several route shapes open the same profile screen. A missing id becomes "me", the same
        // value the Profil tab's route fills in.
        composable("profile_screen/{userId}") { entry -> ProfileScreen(navController, entry.arguments?.getString("userId") ?: "me") }
        composable("profile_screen") { ProfileScreen(navController, "me") }
        composable("profile/{uid}") { entry -> ProfileScreen(navController, entry.arguments?.getString("uid") ?: "me") }
        composable("explore/hashtag/{tag}") { entry -> ExploreScreen(navController, entry.arguments?.getString("tag").orEmpty()) }
        composable("user_profile/{userId}") { entry -> ProfileScreen(navController, entry.arguments?.getString("userId") ?: "me") }
        composable(
            "media_viewer/{postId}/{initialIndex}?openComments={openComments}&targetCommentId={targetCommentId}&targetParentCommentId={targetParentCommentId}&initialSeekPositionMs={initialSeekPositionMs}",
            arguments = listOf(
                navArgument("initialIndex") { type = NavType.IntType },
                navArgument("openComments") { type = NavType.BoolType; defaultValue = false },
                navArgument("targetCommentId") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("targetParentCommentId") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("initialSeekPositionMs") { type = NavType.StringType; nullable = true; defaultValue = null }
            )
        ) { entry ->
            val args = entry.arguments
            // Only the playback view model uses the default owner, this back-stack entry. Each
            // viewer therefore gets its own playback state, which is cleared when the entry is
            // popped.
            MediaViewerScreen(
                navController = navController,
                homeViewModel = activityViewModel(HomeViewModelFactory(app)),
                commentsViewModel = activityViewModel(),
                userViewModel = activityViewModel(),
                videoPlaybackViewModel = viewModel(factory = VideoPlaybackViewModelFactory(app)),
                postId = args?.getString("postId").orEmpty(),
                initialIndex = args?.getInt("initialIndex") ?: 0,
                openCommentsOnLaunch = args?.getBoolean("openComments") ?: false,
                targetCommentId = args?.getString("targetCommentId"),
                targetReplyId = args?.getString("targetParentCommentId"),
                initialSeekPositionMs = args?.getString("initialSeekPositionMs")?.toLongOrNull()
            )
        }
        composable(
            "post_detail/{postId}?openComments={openComments}&targetCommentId={targetCommentId}&targetParentCommentId={targetParentCommentId}",
            arguments = listOf(
                navArgument("openComments") { type = NavType.BoolType; defaultValue = false },
                navArgument("targetCommentId") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("targetParentCommentId") { type = NavType.StringType; nullable = true; defaultValue = null }
            )
        ) { entry ->
            val args = entry.arguments
            val postId = args?.getString("postId").orEmpty()
            // Any value other than FIT, including the initial BALANCED before the setting loads,
            // gives ContentScale.Crop.
            val scaleMode by settings.getContentScale.collectAsState(initial = "BALANCED")
            PostDetailScreen(
                navController = navController,
                postDetailViewModel = viewModel(key = "post_detail_$postId") { PostDetailViewModel(postId) },
                homeViewModel = activityViewModel(HomeViewModelFactory(app)),
                commentsViewModel = activityViewModel(),
                userViewModel = activityViewModel(),
                contentScale = if (scaleMode == "FIT") ContentScale.Fit else ContentScale.Crop,
                openCommentsOnLaunch = args?.getBoolean("openComments") ?: false,
                targetCommentId = args?.getString("targetCommentId"),
                targetParentCommentId = args?.getString("targetParentCommentId")
            )
        }
    }
}

/** The access-block and force-update screens: the app waits behind them. */
@Composable
private fun GateScreen(title: String, message: String, actionText: String? = null, onAction: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Text(message, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 12.dp))
        // The button is shown only when actionText is given. The access block has no action; the
        // update screen gets one.
        actionText?.let { TextButton(onClick = onAction) { Text(it) } }
    }
}

/** The announcement and the welcome message, each shown once when it is active. */
@Composable
private fun AnnouncementDialogs() {
    val context = LocalContext.current
    val announcements: HtmlDuyuruViewModel = viewModel()
    val welcome: WelcomeMessageViewModel = viewModel()
    val announcement by announcements.uiState.collectAsState()
    val welcomeState by welcome.uiState.collectAsState()
    val duyuru = announcement.duyuru
    val message = welcomeState.message
    // The announcement takes priority. The welcome message shows only when no announcement is due,
    // so the two dialogs never stack.
    if (announcement.shouldShow && duyuru != null) {
        AlertDialog(
            onDismissRequest = announcements::dismiss,
            title = { Text(duyuru.baslik) },
            text = { Text(duyuru.mesaj) },
            confirmButton = {
                TextButton(onClick = {
                    if (duyuru.url.isNotBlank()) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(duyuru.url)))
                    announcements.dismiss()
                }) { Text(duyuru.butonMetni.ifBlank { "Tamam" }) }
            }
        )
    } else if (welcomeState.shouldShow && message != null) {
        WelcomeMessageDialog(message, welcome::dismiss)
    }
}

@Composable
private fun InAppNotificationBanner(event: InAppNotificationEvent, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .clickable(onClick = onClick)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(event.senderName, style = MaterialTheme.typography.titleSmall)
            // maxLines = 2 stops a long message from growing the banner over the screen.
            Text(event.messageText, style = MaterialTheme.typography.bodyMedium, maxLines = 2)
        }
    }
}

/**
 * A view model shared by the app's screens for as long as the activity lives, so the feed, post
 * detail and media viewer see the same posts.
 */
@Composable
private inline fun <reified T : ViewModel> activityViewModel(factory: ViewModelProvider.Factory? = null): T =
    viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity, factory = factory)
