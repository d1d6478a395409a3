package telriren

import androidx.compose.ui.focus.FocusState
import telriren.internal.ActiveFocusState
import telriren.internal.InActiveFocusState

/** Turns a field's focus changes into Signal.Focus; the first, unfocused state is not a change. */
internal class FocusManager(private val onSignal: (Signal<Nothing>) -> Unit) {
    /**
     * Starts false, so a first unfocused state sends nothing. Only a change of hasFocus sends a
     * signal; repeats are dropped.
     */
    private var focused = false

    val handler: (FocusState) -> Unit = { state ->
        if (state.hasFocus != focused) {
            focused = state.hasFocus
            onSignal(Signal.Focus(if (focused) ActiveFocusState else InActiveFocusState))
        }
    }
}
