/*
 * Wraps a ProfileViewModel as a one-argument function that forwards each chosen LocalDate to
 * onGoalStartDateChange. Any other receiver makes invoke throw ClassCastException.
 */
package de.jalrevo.nozio.ui.profile

import java.time.LocalDate
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GoalStartDateChangeFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, ProfileViewModel::class.java, "onGoalStartDateChange", "onGoalStartDateChange(Ljava/time/LocalDate;)V", 0), Function1<LocalDate, Any?> {
    override fun invoke(value: LocalDate) {
        (this.receiver as ProfileViewModel).onGoalStartDateChange(value)
    }
}
