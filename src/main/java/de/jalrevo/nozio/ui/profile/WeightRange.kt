/*
 * Body-metric ranges with a short label and a length in days.
 */
package de.jalrevo.nozio.ui.profile

enum class WeightRange(
    val label: String,
    val days: Long?,
) {
    DAYS_14("14T", 14L),
    DAYS_60("60T", 60L),
    DAYS_180("180T", 180L),
    YEAR_1("1J", 365L),
}
