package telriren

import androidx.compose.runtime.MutableState
import telriren.internal.InActiveFocusState

internal class JoySignatureCapturedAction(
    private val onSignal: (Signal<String?>) -> Unit,
    private val state: MutableState<State>
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        // A captured value moves the field into Preview; a null value clears it back to Empty.
        state.value = if (value == null) State.Empty else State.Preview(value)
        onSignal(Signal.Value(value))
        // The value is sent before focus is released, so listeners see the new value by the time
        // focus drops.
        onSignal(Signal.Focus(InActiveFocusState))
    }
}
