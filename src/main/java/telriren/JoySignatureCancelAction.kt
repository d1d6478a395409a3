/*
 * Cancels a signature capture by restoring the field's earlier URL as Preview, or Empty if it had
 * none, and then signals that focus is inactive.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.internal.InActiveFocusState

internal class JoySignatureCancelAction(
    private val current: State,
    private val onSignal: (Signal<String?>) -> Unit,
    private val state: MutableState<State>
) : () -> Unit {

    override fun invoke() {
        // Current must be Capturing here, because any other state makes this cast throw.
        val fallback = if ((current as State.Capturing).url == null) State.Empty else {
            State.Preview(current.url)
        }

        state.value = fallback
        onSignal(Signal.Focus(InActiveFocusState))
    }
}
