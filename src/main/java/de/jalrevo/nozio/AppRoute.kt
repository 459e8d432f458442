/*
 * Holds the route strings used as navigation keys. `AppDestination` compares the current route
 * against these to decide which destination is selected.
 */
package de.jalrevo.nozio

internal object AppRoute {
    const val HOME = "home"
    const val SUPPLEMENTS_EDIT = "supplements/edit"
    const val PROFILE = "profile"
    const val PROFILE_EDIT = "profile/edit"
    const val STREAK_GOALS = "streak/goals"
    const val MEALS = "meals"
    const val SEARCH = "search"
    const val SEARCH_PRODUCT_DETAILS = "search/productDetails"
    const val SEARCH_PICK_TRACKER = "search/pickIngredient/tracker"
    const val SEARCH_PICK_EDITOR = "search/pickIngredient/editor"
    const val SEARCH_CREATE_CUSTOM_PRODUCT = "search/createCustomProduct"
    const val SEARCH_EDIT_CUSTOM_PRODUCT = "search/editCustomProduct"
    /**
     * Every settings route keeps the "settings/" prefix, because `AppDestination.SETTINGS` selects
     * by that prefix rather than by exact match.
     */
    const val SETTINGS_MAIN = "settings/main"
    const val SETTINGS_REMINDER = "settings/reminder"
    const val SETTINGS_BACKUP = "settings/backup"
    const val SETTINGS_LEGAL = "settings/legal"
}
