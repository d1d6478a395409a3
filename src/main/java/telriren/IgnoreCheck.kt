/*
 * Check-change callback that accepts the new checked state and discards it.
 */
package telriren

internal object IgnoreCheck : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        // Do nothing
    }
}
