/*
 * Switches the shared view state to the large view.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class SetViewLarge(
    private val view: MutableState<UIView>
) : () -> Unit {
    override fun invoke() {
        view.value = UIView.large
    }
}
