package telriren

// No-op boolean callback.
internal object IgnoreBoolean : (Boolean) -> Unit {
    /**
     * Shared single instance, used where a boolean change must be accepted but dropped.
     */
    override fun invoke(value: Boolean) = Unit
}
