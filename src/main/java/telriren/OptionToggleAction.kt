/*
 * Toggles one option in a shared snapshot selection list and reports the new selection via
 * onSignal, doing nothing for disabled fields or readonly mode.
 */
package telriren

import androidx.compose.runtime.snapshots.SnapshotStateList

import telriren.fields.MultiSelectDocumentField
import telriren.fields.Option

internal class OptionToggleAction(
    private val field: MultiSelectDocumentField,
    private val mode: Mode,
    private val multiple: Boolean,
    private val values: SnapshotStateList<Option>,
    private val option: Option,
    private val onSignal: (Signal<List<Option>>) -> Unit
): () -> Unit {
    override fun invoke() {
        if (!field.disabled && mode != Mode.readonly) {
            // Single selection drops the previous choice before toggling
            if (!multiple) values.clear()
            // In single mode an already chosen option is cleared then re-added, so it stays
            // selected.
            if (values.contains(option)) {
                values.remove(option)
            } else {
                values.add(option)
            }
            onSignal(Signal.Value(values.toList()))
        }
    }
}
