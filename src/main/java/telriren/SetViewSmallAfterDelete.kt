/*
 * Switches the shared view state to the small view, the same as SetViewSmall.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class SetViewSmallAfterDelete(
    private val view: MutableState<UIView>
) : () -> Unit {
    override fun invoke() {
        view.value = UIView.small
    }
}
