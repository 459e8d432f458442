/*
 * Maps a list index to the key computed for that list item.
 */
package de.jalrevo.nozio.ui.search

internal class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
