/*
 * Renders one cell of a table grid from a row and column index, where -1 marks the header row or
 * the leading numbering column. Width for the numbering column comes from measuring the row
 * count's digits, and width for other columns comes from the column type. Data cells dispatch on
 * the kind of value returned by field.cell to a text, drop-down or image field. Edits are wired
 * back to the field through handler objects that also carry the row and column, and some of them
 * call onRowUpdate. Selection lives in the shared selectedRow list, which the checkboxes read and
 * change.
 */
package telriren

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.dp
import telriren.fields.TableDocumentField
import telriren.fields.table.TableRow
import telriren.fields.table.cell

internal class TableCellContent(
    private val density: Density,
    private val field: TableDocumentField,
    private val measurer: TextMeasurer,
    private val rows: State<List<Boolean>>,
    private val mode: Mode,
    private val uploadHandler: suspend () -> List<String>,
    private val selectedRow: SnapshotStateList<Int>,
    private val onRowUpdate: (TableRow) -> Unit
) {
    /**
     * Row -1 with col -1 gives an empty corner, row -1 alone gives a column title, col -1 alone
     * gives a row label with a checkbox, and any other pair is read as data.
     */
    @Composable
    operator fun invoke(row : Int, col: Int) {
        // The numbering column measures the row count itself, so 250 rows measures "250", which
        // matches the widest 1-based label shown, and then adds a fixed 70 dp.
        val width = if (col < 0) {
            with(density) {
                // The measured size is in pixels, which is why the conversion runs inside the
                // density scope.
                val stringWidth = measurer.measure(rows.value.size.toString()).size.width
                stringWidth.toDp()
            } + 70.dp
        } else colWidth(field.tableColumns[col].type, false)
        // Width is fixed before padding, so every cell in a column lines up whatever its content.
        val cellModifier = Modifier.width(width).padding(horizontal = 8.dp)
        Box(cellModifier) {
            when {
                // First cell is always empty
                col == -1 && row == -1 -> {}
                // Row number and selection checkbox
                col == -1 && row != -1 -> Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                    // Labels are 1-based, so row 0 shows "1", drawn at 60% of the current content
                    // colour's opacity.
                    Text("${row+1}", color = LocalContentColor.current.copy(alpha = .6f))
                    // The box is checked exactly when this row index is in selectedRow, and
                    // remember(row) keeps one handler per row, rebuilding it only if the cell is
                    // reused for a different row.
                    Checkbox(row in selectedRow, remember(row) { SelectRowCheck(selectedRow, row) })
                }
                // Column name
                col != -1 && row == -1 -> Text(field.tableColumns[col].title, cellModifier)
                // Content cell
                else -> when (val c = field.cell(row,col)) {
                    is telriren.fields.table.TextCellValue -> RawTextField(
                        value = c.value ?: "",
                        false,
                        onValueChange = UpdateCellText(c, field, row, col),
                        readOnly = mode == Mode.readonly,
                        onValueCommit = OnRowFocusLost(onRowUpdate, field, row),
                    )
                    is telriren.fields.table.DropCellValue -> RawDropField(
                        options = c.column.options,
                        value = listOfNotNull(c.column.options.find { it.id == c.value }?.value),
                        false,
                        false,
                        false,
                        onChange = SelectDropOption(c, field, row, col, onRowUpdate)
                    )
                    is telriren.fields.table.ImageCellValue -> RawImageField(
                        id = field.id + "-$row:$col",
                        title = c.column.title,
                        value = c.value,
                        readOnly = mode == Mode.readonly,
                        uploadHandler = uploadHandler,
                        onDelete = IgnoreStrings,
                        onInput = LinksToUploads(c, field, row, col, onRowUpdate),
                        launcher = {}
                    )
                }
            }
        }
    }
}
