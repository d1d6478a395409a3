/*
 * Stores a table field and its settings so the table can be drawn later by invoking this object as
 * a composable function.
 */
package telriren

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import telriren.fields.TableDocumentField
import telriren.fields.table.TableRow

private class JoyTableFieldContent(
    private val field: TableDocumentField,
    private val page: Page?,
    private val file: File?,
    private val previewRows: Int,
    private val mode: Mode,
    private val onUpload: (suspend (FieldEvent) -> List<String?>)?,
    private val onRowAdded: ((TableRow) -> Unit)?,
    private val onRowDeleted: ((TableRow) -> Unit)?,
    private val onRowUpdate: ((TableRow) -> Unit)?,
) :
    @Composable (Composer, Int) -> Unit {
    /**
     * The composer and force arguments are not read; each call draws JoyTableField from the stored
     * constructor values.
     */
    @Composable
    override fun invoke(
        composer: Composer,
        force: Int,
    ) {
        // Arguments go by position, so their order must match JoyTableField's parameters; null
        // callbacks pass through unchanged.
        JoyTableField(
            field,
            page,
            file,
            previewRows,
            mode,
            onUpload,
            onRowAdded,
            onRowDeleted,
            onRowUpdate,
        )
    }
}
