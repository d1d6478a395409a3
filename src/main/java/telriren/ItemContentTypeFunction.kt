package telriren

class ItemContentTypeFunction(private val items: List<Page>) : (Int) -> Any? {
    // Items carry no content type.
    override fun invoke(index: Int): Any? { items[index]; return null }
}
