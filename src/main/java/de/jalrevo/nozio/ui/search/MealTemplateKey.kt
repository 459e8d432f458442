package de.jalrevo.nozio.ui.search

/**
 * Looks up key(items[index]). A non-Number argument or an out-of-range index throws.
 */
class MealTemplateKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // toInt() truncates, so 2.7 reads item 2.
        return invoke((p1 as Number).toInt())
    }

    fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
