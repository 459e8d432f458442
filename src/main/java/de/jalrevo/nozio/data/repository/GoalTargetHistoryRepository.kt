/*
 * Maps between the goal-target history DAO and GoalTargets: observed flows convert each emitted
 * entity and pass null through, and writes build an entity keyed by its effective-from date. Raw
 * methods move entities unconverted for bulk reading and replacement. A top-level extension builds
 * GoalTargets from user preferences.
 */
package de.jalrevo.nozio.data.repository

import de.jalrevo.nozio.data.local.GoalTargetHistoryDao
import de.jalrevo.nozio.data.local.GoalTargetHistoryEntity
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GoalTargetHistoryRepository(
    private val goalTargetHistoryDao: GoalTargetHistoryDao,
) {
    fun observeGoalsForDate(date: LocalDate): Flow<GoalTargets?> {
        return goalTargetHistoryDao.observeGoalsForDate(date).map { entity -> entity?.toDomain() }
    }

    fun observeLatestGoals(): Flow<GoalTargets?> {
        return goalTargetHistoryDao.observeLatestGoals().map { entity -> entity?.toDomain() }
    }

    suspend fun getAllRaw(): List<GoalTargetHistoryEntity> {
        return goalTargetHistoryDao.getAll()
    }

    suspend fun replaceAllRaw(entries: List<GoalTargetHistoryEntity>) {
        // Deleting first means rows absent from entries do not survive the replacement.
        goalTargetHistoryDao.deleteAll()
        goalTargetHistoryDao.upsertAll(entries)
    }

    suspend fun upsertGoalsForDate(date: LocalDate, goals: GoalTargets) {
        goalTargetHistoryDao.upsert(
            GoalTargetHistoryEntity(
                effectiveFromDate = date,
                calorieGoal = goals.calorieGoal,
                proteinGoal = goals.proteinGoal,
                fatGoal = goals.fatGoal,
                carbsGoal = goals.carbsGoal,
            ),
        )
    }

    suspend fun ensureBaselineEntryIfEmpty(
        goals: GoalTargets,
        baselineDate: LocalDate = LocalDate.parse("1970-01-01"),
    ) {
        // Any existing row, whatever its date, skips the write, so this only seeds an empty
        // history.
        if (goalTargetHistoryDao.count() > 0) return
        upsertGoalsForDate(baselineDate, goals)
    }
}

fun UserPreferences.toGoalTargets(): GoalTargets {
    // Only the calorie goal is taken as stored; the protein, fat and carbs grams are derived from
    // it with the distribution resolved from these preferences.
    val derivedMacros = deriveMacroGoalsFromCalories(
        calorieGoal,
        resolveMacroDistributionFromPreferences(this),
    )
    return GoalTargets(
        calorieGoal = calorieGoal,
        proteinGoal = derivedMacros.proteinGoalGrams,
        fatGoal = derivedMacros.fatGoalGrams,
        carbsGoal = derivedMacros.carbsGoalGrams,
    )
}

private fun GoalTargetHistoryEntity.toDomain(): GoalTargets {
    return GoalTargets(
        calorieGoal = calorieGoal,
        proteinGoal = proteinGoal,
        fatGoal = fatGoal,
        carbsGoal = carbsGoal,
    )
}
