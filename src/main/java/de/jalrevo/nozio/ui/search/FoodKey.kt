/*
 * Turns a per-item key function into a lookup by list position, so position n yields
 * key(items[n]).
 */
package de.jalrevo.nozio.ui.search

class FoodKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(position: Any?): Any? {
        return invoke((position as Number).toInt())
    }

    fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
