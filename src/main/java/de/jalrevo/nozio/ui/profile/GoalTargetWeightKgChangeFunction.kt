/*
 * Wraps a ProfileViewModel as a function that forwards each entered text value to
 * onGoalTargetWeightKgChange. The name and signature strings describe that target.
 */
package de.jalrevo.nozio.ui.profile

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GoalTargetWeightKgChangeFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, ProfileViewModel::class.java, "onGoalTargetWeightKgChange", "onGoalTargetWeightKgChange(Ljava/lang/String;)V", 0), Function1<String, Any?> {
    override fun invoke(value: String) {
        (this.receiver as ProfileViewModel).onGoalTargetWeightKgChange(value)
    }
}
