/*
 * Turns a per-item content-type function into a lookup by list position, so position n yields
 * contentType(items[n]).
 */
package de.jalrevo.nozio.ui.search

class FoodContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(position: Any?): Any? {
        // The position must be a Number, and its Int value must be a valid index into items, or
        // this throws.
        return invoke((position as Number).toInt())
    }

    fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
