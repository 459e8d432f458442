/*
 * Enumerates the two targets, NUTRITION_QUICK and FOOD_PHOTO, that an image input can address.
 */
package de.jalrevo.nozio.ui.search

internal enum class ImageInputTarget {
    NUTRITION_QUICK,
    FOOD_PHOTO,
}
