/*
 * Wraps a ProfileViewModel as a one-argument function that forwards each chosen NutritionPreset to
 * onNutritionPresetChange. Any receiver that is not a ProfileViewModel makes invoke throw
 * ClassCastException.
 */
package de.jalrevo.nozio.ui.profile

import de.jalrevo.nozio.data.repository.NutritionPreset
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class NutritionPresetChangeFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, ProfileViewModel::class.java, "onNutritionPresetChange", "onNutritionPresetChange(Lde/jalrevo/nozio/data/repository/NutritionPreset;)V", 0), Function1<NutritionPreset, Any?> {
    override fun invoke(value: NutritionPreset) {
        (this.receiver as ProfileViewModel).onNutritionPresetChange(value)
    }
}
