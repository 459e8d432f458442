/*
 * A tracking attempt yields either a tracked count on success or an error message.
 */
package de.jalrevo.nozio.data.repository

sealed interface TrackMealTemplateResult {
    data class Success(val trackedCount: Int) : TrackMealTemplateResult
    data class Error(val message: String) : TrackMealTemplateResult
}
