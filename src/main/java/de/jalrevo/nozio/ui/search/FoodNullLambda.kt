/*
 * A single shared function that returns null for any item.
 */
package de.jalrevo.nozio.ui.search

object FoodNullLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
