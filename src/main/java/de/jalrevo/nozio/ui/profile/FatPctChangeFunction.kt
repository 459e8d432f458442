/*
 * Wraps a ProfileViewModel as a function that forwards each text value to onFatPctChange. The name
 * and signature strings describe that target.
 */
package de.jalrevo.nozio.ui.profile

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class FatPctChangeFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, ProfileViewModel::class.java, "onFatPctChange", "onFatPctChange(Ljava/lang/String;)V", 0), Function1<String, Any?> {
    override fun invoke(value: String) {
        (this.receiver as ProfileViewModel).onFatPctChange(value)
    }
}
