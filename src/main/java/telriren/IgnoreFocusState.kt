/*
 * Provides one shared object that takes a focus state and does nothing with it.
 */
package telriren

import androidx.compose.ui.focus.FocusState

// No-op focus callback.
internal object IgnoreFocusState : (FocusState) -> Unit {
    override fun invoke(state: FocusState) = Unit
}
