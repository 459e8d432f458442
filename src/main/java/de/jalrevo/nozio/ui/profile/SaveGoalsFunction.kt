/*
 * Wraps a ProfileViewModel as a no-argument function that calls save() on every invocation. The
 * receiver must be a ProfileViewModel.
 */
package de.jalrevo.nozio.ui.profile

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SaveGoalsFunction(receiver: Any?) : FunctionReferenceImpl(0, receiver, ProfileViewModel::class.java, "save", "save()V", 0), Function0<Any?> {
    override fun invoke() {
        (this.receiver as ProfileViewModel).save()
    }
}
