/*
 * Starts signature capture when the field is tapped: it sets state to current.toCapturing() and
 * signals active focus.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.fields.SignatureDocumentField
import telriren.internal.ActiveFocusState

internal class JoySignatureTapAction(
    private val field: SignatureDocumentField,
    private val mode: Mode,
    private val current: State,
    private val onSignal: (Signal<String?>) -> Unit,
    private val state: MutableState<State>
) : () -> Unit {

    override fun invoke() {

        // A disabled field or readonly mode returns early, so neither state nor focus changes.
        if (field.disabled || mode == Mode.readonly) return

        state.value = current.toCapturing()
        onSignal(Signal.Focus(ActiveFocusState))
    }
}
