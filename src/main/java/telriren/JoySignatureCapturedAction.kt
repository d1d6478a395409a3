package telriren

import androidx.compose.runtime.MutableState
import telriren.internal.InActiveFocusState

internal class JoySignatureCapturedAction(
    private val onSignal: (Signal<String?>) -> Unit,
    private val stateDelegate: MutableState<State>
) : (String?) -> Unit {

    override fun invoke(it: String?) {
        // A captured value moves the field into Preview; a null value clears it back to Empty.
        stateDelegate.value = if (it == null) State.Empty else State.Preview(it)
        onSignal(Signal.Value(it))
        // The value is sent before focus is released, so listeners see the new value by the time
        // focus drops.
        onSignal(Signal.Focus(InActiveFocusState))
    }
}
