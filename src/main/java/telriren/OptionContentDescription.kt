/*
 * Sets an option's value as the accessibility content description when used as a Compose semantics
 * block.
 */
package telriren

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

import telriren.fields.Option

private class OptionContentDescription(private val option: Option) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        // Read on each invocation.
        semanticsPropertyReceiver.contentDescription = option.value
    }
}
