/*
 * Key function that ignores its item and always returns null.
 */
package de.jalrevo.nozio.ui.search

internal object NullItemKey : (Any) -> Void? {
    override fun invoke(item: Any): Void? = null
}
