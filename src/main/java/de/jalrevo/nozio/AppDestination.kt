/*
 * Defines the app's top-level destinations, each pairing a navigation route with a display label
 * and an icon. `matches` maps the current route back to the destination that should show as
 * selected, so some child screens also select their parent destination.
 */
package de.jalrevo.nozio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

enum class AppDestination(
    val route: String,
    val label: String,
    val icon: ImageVector,
) {
    HOME(
        route = AppRoute.HOME,
        label = "Home",
        icon = Icons.Default.Home,
    ),
    MEALS(
        route = AppRoute.MEALS,
        label = "Meals",
        icon = Icons.Default.Restaurant,
    ),
    PROFILE(
        route = AppRoute.PROFILE,
        label = "Profil",
        icon = Icons.Default.Person,
    ),
    SETTINGS(
        route = AppRoute.SETTINGS_MAIN,
        label = "Einstellungen",
        icon = Icons.Default.Settings,
    ),
    ;

    fun matches(currentRoute: String?): Boolean = when (this) {
        HOME -> currentRoute == AppRoute.HOME || currentRoute == AppRoute.SUPPLEMENTS_EDIT
        MEALS -> currentRoute == AppRoute.MEALS
        PROFILE -> currentRoute == AppRoute.PROFILE || currentRoute == AppRoute.PROFILE_EDIT
        // SETTINGS uses a prefix test, so any route such as "settings/backup" selects it. A null
        // route yields null from `?.`, which is not equal to true, so it gives false.
        SETTINGS -> currentRoute?.startsWith("settings/") == true
    }
}
