package telriren

// No-op text callback.
internal object IgnoreString : (String) -> Unit {
    /**
     * Shared single instance, used where a text change must be accepted but dropped.
     */
    override fun invoke(value: String) = Unit
}
