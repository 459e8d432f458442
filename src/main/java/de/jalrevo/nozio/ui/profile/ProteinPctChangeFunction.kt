/*
 * Wraps a ProfileViewModel as a one-argument function that passes each text value to
 * onProteinPctChange. Any other receiver makes invoke throw ClassCastException.
 */
package de.jalrevo.nozio.ui.profile

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ProteinPctChangeFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, ProfileViewModel::class.java, "onProteinPctChange", "onProteinPctChange(Ljava/lang/String;)V", 0), Function1<String, Any?> {
    override fun invoke(value: String) {
        (this.receiver as ProfileViewModel).onProteinPctChange(value)
    }
}
