/*
 * Selects where an uploaded image goes; the upload functions send NUTRITION to
 * onNutritionImageCaptured.
 */
package de.jalrevo.nozio.ui.search

internal enum class CreateImageInputTarget {
    NUTRITION
}
