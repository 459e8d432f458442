/*
 * Adapts an item-based content-type function to an index-based one over a fixed list.
 */
package de.jalrevo.nozio.ui.search

internal class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
