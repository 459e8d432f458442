/*
 * Builds the whole UI: the stored preferences set the theme, a bottom bar switches tabs, a NavHost
 * maps every AppRoute to its screen, and the meal tracker sheet is drawn on top. View models come
 * from viewModel factories fed by the application's repositories. The meals view model belongs to
 * the composition's owner and is shared by the meals screen, the tracker sheet and both picker
 * routes. The search sub-screens look up the SEARCH back stack entry to share its view model. The
 * widget launch action runs in an effect placed after the NavHost, and the resumed day is pushed
 * into every search view model.
 */
package de.jalrevo.nozio

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import de.jalrevo.nozio.data.repository.UserPreferences
import de.jalrevo.nozio.ui.meals.MealTrackerSheet
import de.jalrevo.nozio.ui.meals.MealsScreen
import de.jalrevo.nozio.ui.meals.MealsViewModel
import de.jalrevo.nozio.ui.dashboard.DashboardScreen
import de.jalrevo.nozio.ui.dashboard.DashboardViewModel
import de.jalrevo.nozio.ui.dashboard.StreakGoalsScreen
import de.jalrevo.nozio.ui.search.CreateCustomFoodScreen
import de.jalrevo.nozio.ui.search.EditCustomFoodScreen
import de.jalrevo.nozio.ui.search.ProductDetailsScreen
import de.jalrevo.nozio.ui.search.SearchScreen
import de.jalrevo.nozio.ui.search.SearchViewModel
import de.jalrevo.nozio.ui.supplements.SupplementsEditScreen
import de.jalrevo.nozio.ui.supplements.SupplementsEditViewModel
import de.jalrevo.nozio.ui.profile.ProfileEditScreen
import de.jalrevo.nozio.ui.profile.ProfileScreen
import de.jalrevo.nozio.ui.profile.ProfileViewModel
import de.jalrevo.nozio.ui.settings.BackupSettingsScreen
import de.jalrevo.nozio.ui.settings.LegalScreen
import de.jalrevo.nozio.ui.settings.MealReminderSettingsScreen
import de.jalrevo.nozio.ui.settings.SettingsScreen
import de.jalrevo.nozio.ui.settings.settingsViewModel
import de.jalrevo.nozio.ui.theme.NozioTheme
import java.time.LocalDate

/**
 * The app's [NozioApplication], which holds the repositories and stores. A screen gets its view
 * model with lifecycle-viewmodel-compose's initializer, e.g.
 * `val app = nozioApplication(); val vm = viewModel { XViewModel(app.xRepository) }`.
 */
@Composable
internal fun nozioApplication(): NozioApplication =
    LocalContext.current.applicationContext as NozioApplication

/**
 * Theme from the stored preferences, the bottom bar of [AppDestination] tabs and the NavHost over
 * the [AppRoute] routes. [launchAction] is acted on once, then reported through
 * [onLaunchActionHandled]. `today` is re-read on every resume, so screens showing today's data
 * move to the new day when the app comes back after midnight.
 */
@Composable
fun NozioApp(
    launchAction: WidgetLaunchAction,
    onLaunchActionHandled: () -> Unit,
) {
    val app = nozioApplication()
    // Until the store emits, the default UserPreferences supply the theme, so the first frames may
    // use default theme settings before the stored ones arrive.
    val preferences by app.userPreferencesStore.userPreferences.collectAsState(initial = UserPreferences())
    val navController = rememberNavController()
    // The route is null until the graph has a destination; a null route selects no tab and does
    // not hide the tracker sheet.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    // One meals view model for the meals screen, the tracker below and the ingredient pickers.
    val mealsViewModel = viewModel { MealsViewModel(app.mealTemplateRepository) }
    // Every change to the meals state recomposes this whole function, which is how the tracker
    // sheet below appears and disappears.
    val mealsState by mealsViewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Keyed on the message, so the effect restarts only when the text changes; the message is
    // cleared in the view model after the toast, and a null message shows nothing.
    LaunchedEffect(mealsState.message) {
        mealsState.message?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            mealsViewModel.clearMessage()
        }
    }

    // Held in composition state, so a new value recomposes every screen that passes it on through
    // searchViewModel.
    var today by remember { mutableStateOf(LocalDate.now()) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: a new owner disposes the old effect and registers a fresh
    // observer. The block must end in a DisposableEffectResult, which ObserverDisposable is built
    // as from this owner and observer.
    DisposableEffect(lifecycleOwner) {
        // Adding an observer to a lifecycle that is already resumed delivers ON_RESUME at once, so
        // today is also refreshed right after registration, not only after the next resume.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) today = LocalDate.now()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverDisposable(lifecycleOwner, observer)
    }

    // Theme mode and colour source change live whenever the preferences flow emits.
    NozioTheme(themeMode = preferences.themeMode, colorSource = preferences.colorSource) {
        Scaffold(
            bottomBar = {
                NavigationBar {
                    // The bar shows the destinations in enum order; matches picks the highlighted
                    // tab from the current route.
                    AppDestination.entries.forEach { destination ->
                        NavigationBarItem(
                            selected = destination.matches(currentRoute),
                            onClick = { navController.navigateToTab(destination.route) },
                            icon = { Icon(destination.icon, contentDescription = null) },
                            label = { Text(destination.label) },
                        )
                    }
                }
            },
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = AppRoute.HOME,
                modifier = Modifier.padding(innerPadding),
            ) {
                composable(AppRoute.HOME) {
                    // Inside a NavHost destination, viewModel is scoped to that back stack entry,
                    // so this DashboardViewModel lives as long as the Home entry and its factory
                    // runs only once for it.
                    DashboardScreen(
                        viewModel = viewModel { dashboardViewModel(app) },
                        onOpenSearch = { navController.navigate(AppRoute.SEARCH) },
                        onOpenStreakGoals = { navController.navigate(AppRoute.STREAK_GOALS) },
                        onEditSupplements = { navController.navigate(AppRoute.SUPPLEMENTS_EDIT) },
                    )
                }
                composable(AppRoute.SUPPLEMENTS_EDIT) {
                    SupplementsEditScreen(
                        viewModel = viewModel { SupplementsEditViewModel(app.supplementRepository, app) },
                        onBack = { navController.popBackStack() },
                    )
                }
                composable(AppRoute.PROFILE) {
                    // PROFILE and PROFILE_EDIT each get their own ProfileViewModel instance, built
                    // by the same factory but scoped to their own back stack entries.
                    ProfileScreen(viewModel { profileViewModel(app) }, onEditGoals = { navController.navigate(AppRoute.PROFILE_EDIT) })
                }
                composable(AppRoute.PROFILE_EDIT) {
                    ProfileEditScreen(viewModel { profileViewModel(app) }, onBack = { navController.popBackStack() })
                }
                composable(AppRoute.STREAK_GOALS) {
                    // This is a second DashboardViewModel, scoped to the streak goals entry and
                    // separate from the Home one.
                    StreakGoalsScreen(viewModel = viewModel { dashboardViewModel(app) }, onBack = { navController.popBackStack() })
                }
                composable(AppRoute.MEALS) {
                    // Passes the shared view model instead of creating one, so ingredients picked
                    // on SEARCH_PICK_EDITOR land in the same state this screen shows.
                    MealsScreen(mealsViewModel, onPickIngredient = { navController.navigate(AppRoute.SEARCH_PICK_EDITOR) })
                }
                composable(AppRoute.SEARCH) {
                    // Scoped to this SEARCH entry. Choosing a meal template opens the tracker on
                    // the shared meals view model, and the sheet below shows whenever its tracker
                    // state is non-null.
                    SearchScreen(
                        viewModel = searchViewModel(it, today),
                        onBack = { navController.popBackStack() },
                        onOpenProductDetails = { navController.navigate(AppRoute.SEARCH_PRODUCT_DETAILS) },
                        onCreateCustomFood = { navController.navigate(AppRoute.SEARCH_CREATE_CUSTOM_PRODUCT) },
                        onMealTemplateClick = mealsViewModel::openTracker,
                    )
                }
                // getBackStackEntry throws IllegalArgumentException when SEARCH is not on the back
                // stack, so this route must be reached from the search screen; remember(entry)
                // keeps the lookup for this entry.
                composable(AppRoute.SEARCH_PRODUCT_DETAILS) { entry ->
                    // Shares the search screen's view model, which holds the selected food.
                    val searchEntry = remember(entry) { navController.getBackStackEntry(AppRoute.SEARCH) }
                    ProductDetailsScreen(
                        viewModel = searchViewModel(searchEntry, today),
                        onBack = { navController.popBackStack() },
                        onEditCustomFood = { navController.navigate(AppRoute.SEARCH_EDIT_CUSTOM_PRODUCT) },
                    )
                }
                // The picked food goes to the meal editor or tracker that opened the picker.
                listOf(AppRoute.SEARCH_PICK_TRACKER, AppRoute.SEARCH_PICK_EDITOR).forEach { route ->
                    composable(route) {
                        // Each picker route has its own SearchViewModel on its own entry, apart
                        // from the SEARCH one, so picking leaves an open search untouched; popping
                        // after the pick returns to the editor or tracker that opened it.
                        SearchScreen(
                            viewModel = searchViewModel(it, today),
                            onBack = { navController.popBackStack() },
                            onFoodPicked = { food ->
                                if (route == AppRoute.SEARCH_PICK_EDITOR) {
                                    mealsViewModel.addEditorIngredient(food)
                                } else {
                                    mealsViewModel.addTrackerIngredient(food)
                                }
                                navController.popBackStack()
                            },
                        )
                    }
                }
                // Same precondition as the details route: SEARCH must be on the back stack.
                composable(AppRoute.SEARCH_CREATE_CUSTOM_PRODUCT) { entry ->
                    val searchEntry = remember(entry) { navController.getBackStackEntry(AppRoute.SEARCH) }
                    CreateCustomFoodScreen(
                        viewModel = searchViewModel(searchEntry, today),
                        onBack = { navController.popBackStack() },
                        onOpenProductDetails = {
                            navController.navigate(AppRoute.SEARCH_PRODUCT_DETAILS) {
                                // Removes the create form before showing the details, so back from
                                // the details goes to the search screen. Example: SEARCH > CREATE
                                // becomes SEARCH > DETAILS.
                                popUpTo(AppRoute.SEARCH_CREATE_CUSTOM_PRODUCT) { inclusive = true }
                            }
                        },
                    )
                }
                // Reached from the details screen, so the shared view model still holds the
                // selected food.
                composable(AppRoute.SEARCH_EDIT_CUSTOM_PRODUCT) { entry ->
                    val searchEntry = remember(entry) { navController.getBackStackEntry(AppRoute.SEARCH) }
                    EditCustomFoodScreen(viewModel = searchViewModel(searchEntry, today), onBack = { navController.popBackStack() })
                }
                // The settings screen hands back a route and this pushes it; the reminder, backup
                // and legal routes return with popBackStack.
                composable(AppRoute.SETTINGS_MAIN) { SettingsScreen(settingsViewModel()) { navController.navigate(it) } }
                composable(AppRoute.SETTINGS_REMINDER) { MealReminderSettingsScreen(settingsViewModel()) { navController.popBackStack() } }
                composable(AppRoute.SETTINGS_BACKUP) { BackupSettingsScreen(settingsViewModel()) { navController.popBackStack() } }
                composable(AppRoute.SETTINGS_LEGAL) { LegalScreen { navController.popBackStack() } }
            }
            // Drawn after the NavHost in the same content, so the sheet overlays the current
            // screen; it hides only while its own ingredient picker shows. Example: tapping add
            // ingredient makes the route SEARCH_PICK_TRACKER and the sheet hides; after the pick
            // pops, the route changes back and the sheet returns with its state kept in the view
            // model.
            val tracker = mealsState.tracker
            if (tracker != null && currentRoute != AppRoute.SEARCH_PICK_TRACKER) {
                // Each callback object is remembered per view model, so the same instances are
                // passed on every recomposition.
                MealTrackerSheet(
                    state = tracker,
                    onClose = remember(mealsViewModel) { CloseTracker(mealsViewModel) },
                    onTrack = remember(mealsViewModel) { TrackMeal(mealsViewModel) },
                    onRemoveIngredient = remember(mealsViewModel) { RemoveTrackerIngredient(mealsViewModel) },
                    onAmountChange = remember(mealsViewModel) { UpdateTrackerIngredientAmount(mealsViewModel) },
                    onUnitChange = remember(mealsViewModel) { UpdateTrackerIngredientUnit(mealsViewModel) },
                    onMealTypeChange = remember(mealsViewModel) { UpdateTrackerMealType(mealsViewModel) },
                    onAddIngredient = { navController.navigate(AppRoute.SEARCH_PICK_TRACKER) },
                    modifier = Modifier.padding(innerPadding),
                )
            }
            // After the NavHost, so its graph is set when the effect navigates.
            LaunchedEffect(launchAction) {
                // NONE returns without reporting. OPEN_HOME clears the stack down to Home like a
                // tab tap, while ADD_FOOD pushes the search screen on top of whatever is showing.
                when (launchAction) {
                    WidgetLaunchAction.NONE -> return@LaunchedEffect
                    WidgetLaunchAction.OPEN_HOME -> navController.navigateToTab(AppRoute.HOME)
                    WidgetLaunchAction.ADD_FOOD -> navController.navigate(AppRoute.SEARCH)
                }
                // Reported only after a real navigation; if the caller then passes NONE, the
                // restarted effect returns at once.
                onLaunchActionHandled()
            }
        }
    }
}

/**
 * Returns the SearchViewModel held by owner, so all callers passing the SEARCH entry share one
 * instance and the factory runs once per owner. The SideEffect runs after every successful
 * composition and copies the current day into selectedDate, so a new today from a resume reaches
 * the view model on the next recomposition.
 */
@Composable
private fun searchViewModel(owner: ViewModelStoreOwner, today: LocalDate): SearchViewModel {
    val app = nozioApplication()
    val viewModel = viewModel(owner) {
        SearchViewModel(app.foodRepository, app.diaryRepository, app.mealTemplateRepository, app.widgetRefreshDelegate, app.visionClient)
    }
    // Foods are logged for the day the app last resumed on, not the day the search first opened.
    SideEffect { viewModel.selectedDate.value = today }
    return viewModel
}

/**
 * A tab opens on top of the start screen only, so back from any tab leads to Home.
 */
private fun NavController.navigateToTab(route: String) {
    // Example: with Home > Search > Details on the stack, tapping Profile leaves Home > Profile,
    // and the screens above Home are discarded, not saved. launchSingleTop keeps a tap on the tab
    // already on top from adding a second copy.
    navigate(route) {
        popUpTo(graph.findStartDestination().id)
        launchSingleTop = true
    }
}

/**
 * Called only inside viewModel factories, so a new instance is built only when the owner holds
 * none.
 */
private fun profileViewModel(app: NozioApplication) =
    ProfileViewModel(app.userPreferencesStore, app.database.dailyActivityDao(), app.goalTargetHistoryRepository)

private fun dashboardViewModel(app: NozioApplication) = DashboardViewModel(
    app.database.diaryDao(), app.database.dailyActivityDao(), app.goalTargetHistoryRepository,
    app.userPreferencesStore, app.supplementRepository, app.database.supplementIntakeDao(),
)
