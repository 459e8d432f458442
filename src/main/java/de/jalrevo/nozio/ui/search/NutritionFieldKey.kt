/*
 * Enumerates five keys: calories, then protein, carbs, fat and sugar.
 */
package de.jalrevo.nozio.ui.search

enum class NutritionFieldKey { CALORIES, PROTEIN, CARBS, FAT, SUGAR }
