/*
 * Wraps a ProfileViewModel as a one-argument function that forwards each chosen GoalType to
 * onGoalTypeChange. The name and JVM signature strings identify that target method.
 */
package de.jalrevo.nozio.ui.profile

import de.jalrevo.nozio.data.repository.GoalType
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GoalTypeChangeFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, ProfileViewModel::class.java, "onGoalTypeChange", "onGoalTypeChange(Lde/jalrevo/nozio/data/repository/GoalType;)V", 0), Function1<GoalType, Any?> {
    override fun invoke(value: GoalType) {
        (this.receiver as ProfileViewModel).onGoalTypeChange(value)
    }
}
