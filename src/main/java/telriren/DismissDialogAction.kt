package telriren

import androidx.compose.runtime.MutableState

import telriren.internal.InActiveFocusState

/**
 * Dismisses the picker by hiding the dialog and clearing focus. Leaves the field unfocused.
 */
internal class DismissDialogAction(
    private val onSignal: (Signal<Long>) -> Unit,
    private val dialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Sends no Value signal, so dismissing never commits the picker's current selection.
        dialogState.value = false
        onSignal(Signal.Focus(InActiveFocusState))
    }
}
