/*
 * Opens the picker when the field is pressed: each press resets the picking step to the given
 * starting step, shows the dialog and signals that focus is active.
 */
package telriren

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState

import telriren.internal.ActiveFocusState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Observes press events and opens the picker dialog. Fired when the field is hit.
 */
internal class PressFocusCollector(
    private val initialPicking: Picking,
    private val onSignal: (Signal<Long>) -> Unit,
    private val pickingState: MutableState<Picking>,
    private val dialogState: MutableState<Boolean>,
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Only the press itself acts, so a later release or cancel of the same tap does nothing.
        if (value is PressInteraction.Press) {
            // Confirming on the time step leaves the state at Time, so without this reset a
            // reopened dialog would skip the date step.
            pickingState.value = initialPicking
            dialogState.value = true
            onSignal(Signal.Focus(ActiveFocusState))
        }
    }
}
