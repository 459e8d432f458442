/*
 * Binds the compact widget variant to the shared base provider, and its suspending updateAll only
 * forwards to the base class's updateAll.
 */
package de.jalrevo.nozio.widget

import android.content.Context

open class CalorieWidgetProvider : BaseCalorieWidgetProvider(WidgetVariant.COMPACT) {
    companion object {
        suspend fun updateAll(context: Context) {
            BaseCalorieWidgetProvider.updateAll(context)
        }
    }
}
