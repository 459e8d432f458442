package de.jalrevo.nozio.ui.search

/**
 * Looks up key(items[index]). A non-Number argument or an out-of-range index throws.
 */
class FoodKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return invoke((p1 as Number).toInt())
    }

    fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
