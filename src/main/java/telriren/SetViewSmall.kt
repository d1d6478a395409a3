/*
 * Switches the shared view state to the small view.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class SetViewSmall(
    private val view: MutableState<UIView>
) : () -> Unit {
    override fun invoke() {
        view.value = UIView.small
    }
}
