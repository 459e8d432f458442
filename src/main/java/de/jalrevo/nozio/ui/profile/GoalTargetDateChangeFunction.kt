/*
 * Wraps a ProfileViewModel as a one-argument function that forwards each chosen LocalDate to
 * onGoalTargetDateChange. Any other receiver makes invoke throw ClassCastException.
 */
package de.jalrevo.nozio.ui.profile

import java.time.LocalDate
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GoalTargetDateChangeFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, ProfileViewModel::class.java, "onGoalTargetDateChange", "onGoalTargetDateChange(Ljava/time/LocalDate;)V", 0), Function1<LocalDate, Any?> {
    override fun invoke(value: LocalDate) {
        (this.receiver as ProfileViewModel).onGoalTargetDateChange(value)
    }
}
