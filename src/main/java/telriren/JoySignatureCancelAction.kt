package telriren

import androidx.compose.runtime.MutableState
import telriren.internal.InActiveFocusState

internal class JoySignatureCancelAction(
    private val s: State,
    private val onSignal: (Signal<String?>) -> Unit,
    private val stateDelegate: MutableState<State>
) : () -> Unit {

    override fun invoke() {
        // Assumes the tap moved the state to Capturing; any other state throws here. A null url
        // restores Empty, otherwise the previous Preview.
        val fallback = if ((s as State.Capturing).url == null) State.Empty else {
            State.Preview(s.url)
        }

        stateDelegate.value = fallback
        onSignal(Signal.Focus(InActiveFocusState))
    }
}
