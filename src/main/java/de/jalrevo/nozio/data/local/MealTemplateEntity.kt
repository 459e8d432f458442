/*
 * Room row of a named meal template with its default meal type and its creation and update times
 * in epoch milliseconds.
 */
package de.jalrevo.nozio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "meal_templates")
data class MealTemplateEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val defaultMealType: MealType,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
)
