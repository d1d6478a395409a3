package telriren

// No-op callback for a list of strings.
internal object IgnoreStrings : (List<String>) -> Unit {
    /**
     * Shared single instance, used where a list of strings must be accepted but dropped.
     */
    override fun invoke(values: List<String>) = Unit
}
