/*
 * The parts of the day a supplement is planned for, each with a German label and a default minute
 * of the day.
 */
package de.jalrevo.nozio.data.local

/**
 * Stored by name in supplement_plan_items.dayPart. A new plan item starts at its part's default time.
 */
enum class SupplementDayPart(val label: String, val defaultMinutesOfDay: Int) {
    /**
     * 8 * 60 = 480 minutes, which is 08:00. The other parts give 12:00, 18:00 and 22:00.
     */
    MORNING("Morgens", 8 * 60),
    MIDDAY("Mittags", 12 * 60),
    EVENING("Abends", 18 * 60),
    NIGHT("Nachts", 22 * 60),
}
