/*
 * Turns widget taps into navigation requests: each action's extra string goes into the launch
 * intent, and extractWidgetLaunchAction maps it back.
 */
package de.jalrevo.nozio

import android.content.Intent

/**
 * What a tap on a calorie widget asks the app to open; [extraValue] travels in the intent that
 * MainActivity.createIntent builds.
 */
enum class WidgetLaunchAction(val extraValue: String) {
    NONE("none"),
    OPEN_HOME("open_home"),
    ADD_FOOD("add_food"),
}

/**
 * A missing or unknown extra gives NONE.
 */
internal fun extractWidgetLaunchAction(intent: Intent?): WidgetLaunchAction {
    val value = intent?.getStringExtra("de.jalrevo.nozio.extra.WIDGET_LAUNCH_ACTION")
    // Example: an extra of "add_food" gives ADD_FOOD, and a null intent gives NONE.
    return WidgetLaunchAction.entries.firstOrNull { it.extraValue == value } ?: WidgetLaunchAction.NONE
}
