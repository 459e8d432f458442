/*
 * Three ordered timing states for a supplement timeline entry.
 */
package de.jalrevo.nozio.ui.dashboard

enum class SupplementTimelineOverdueState {
    ON_TIME,
    SOON_OVERDUE,
    OVERDUE,
}
