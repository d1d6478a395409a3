/*
 * Reports the row at the fixed index, read fresh from the field, whenever focus is lost; gaining
 * focus does nothing.
 */
package telriren

import androidx.compose.ui.focus.FocusState

import telriren.fields.TableDocumentField
import telriren.fields.table.rows
import telriren.fields.table.TableRow

internal class OnRowFocusLost(
    private val onRowUpdate: (TableRow) -> Unit,
    private val field: TableDocumentField,
    private val row: Int
) : Function1<FocusState, Unit> {
    override fun invoke(state: FocusState) {
        if (!state.isFocused) {
            onRowUpdate.invoke(field.rows()[row])
        }
    }
}
