/*
 * Turns an index into a key by passing the index and items[index] to key.
 */
package telriren

class ItemKeyFunction(private val key: (index: Int, item: Page) -> Any, private val items: List<Page>) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
