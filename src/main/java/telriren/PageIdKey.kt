/*
 * Keys each page by its id, ignoring its list index.
 */
package telriren

internal object PageIdKey : (Int, Page) -> Any {
    override fun invoke(index: Int, item: Page) = item.id
}
