/*
 * Picks a starting meal type: a non-null preselection wins; otherwise the hour of the supplied
 * time, or of the current time by default, decides.
 */
package de.jalrevo.nozio.ui.search

import de.jalrevo.nozio.data.local.MealType
import java.time.LocalTime

fun resolveInitialMealType(
    preselectedMealType: MealType?,
    localTime: LocalTime = LocalTime.now(),
): MealType = preselectedMealType ?: defaultMealTypeForTime(localTime)

/**
 * Hours 15–17 and 22–4 fall to SNACK; for example, 16:30 gives SNACK.
 */
internal fun defaultMealTypeForTime(localTime: LocalTime): MealType = when (localTime.hour) {
    in 5..10 -> MealType.BREAKFAST
    in 11..14 -> MealType.LUNCH
    in 18..21 -> MealType.DINNER
    else -> MealType.SNACK
}
