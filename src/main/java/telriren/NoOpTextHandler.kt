package telriren

/**
 * Default no-op text handler.
 */
internal object NoOpTextHandler : (String) -> Unit {
    /**
     * Discards every string, so callers can invoke it without a null check.
     */
    override fun invoke(text: String) = Unit
}
