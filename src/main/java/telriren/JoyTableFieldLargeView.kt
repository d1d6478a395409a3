/*
 * Composes the expanded view of a table field as a column with a header row, the table body, and
 * an "Add row" button. The header shows the field title, a "More" drop field offering Delete
 * (shown only while exactly one row is selected), and a close icon that hands the view state to
 * SetViewSmall. All mutable state (the selection, the full row list, the rows state, and the view)
 * is owned by the caller and passed in. This view only wires that state to helper handlers. The
 * body and the Add row action share one remembered lazy list state.
 */
package telriren

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import telriren.fields.Option
import telriren.fields.TableDocumentField
import telriren.fields.table.TableRow
import telriren.tables.LazyRowArrayTable
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own; every field is supplied by the caller, and the snapshot lists and
 * states make reads such as selectedRow.size inside invoke recompose when the caller changes them.
 * Instances must be invoked from inside a composition.
 */
internal class JoyTableFieldLargeView(private val field: TableDocumentField,
                          private val selectedRow: SnapshotStateList<Int>,
                          private val density: Density,
                          private val measurer: TextMeasurer,
                          private val allRows: SnapshotStateList<TableRow>,
                          private val onRowDeleted: (TableRow) -> Unit,
                          private val view: MutableState<UIView>,
                          private val rows: State<List<Boolean>>,
                          private val mode: Mode,
                          private val uploadHandler: suspend () -> List<String>,
                          private val onRowUpdate: (TableRow) -> Unit,
                          private val onRowAdded: (TableRow) -> Unit,
                          private val scope: CoroutineScope,) {

    /**
     * Declared as the invoke operator so an instance is called like a composable function, e.g.
     * JoyTableFieldLargeView(...)().
     */
    @Composable
    operator fun invoke() {
        // Main container
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
        ) {
            // Row for Title and buttons
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Title composable
                JoyTitle(field = field, modifier = Modifier.padding(bottom = 4.dp))

                // Row of buttons on the right side
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Dropdown for "Delete" action
                    if (selectedRow.size == 1) {
                        // Width is the measured pixel width of "More", converted to dp with the
                        // current density, plus 40dp. For example, 30px at density 2 gives 15dp +
                        // 40dp = 55dp. It is recomputed on each recomposition while the single-row
                        // condition holds.
                        val deleteWidth = with(density) { measurer.measure(text = "More").size.width.toDp() } + 40.dp

                        // The Box stacks its children at the same CenterStart position, so the
                        // drop field and the "More" label overlap inside a fixed 40dp-high area.
                        Box(modifier = Modifier.width(deleteWidth).height(40.dp), contentAlignment = Alignment.CenterStart) {
                            // The list holds a single "Delete" option. DeleteRowHandler receives
                            // the selection list, which holds exactly one index whenever this
                            // branch runs, together with the full row list and the deletion
                            // callback.
                            RawDropField(
                                listOf("Delete").map {
                                    // The same string is passed as both the first and third Option
                                    // argument.
                                    Option(it, false, it)
                                },
                                emptyList(),
                                false,
                                false,
                                true,
                                DeleteRowHandler(selectedRow, field, allRows, onRowDeleted)
                            )

                            // Declared after the drop field, so it is drawn on top of it in the
                            // Box.
                            Text("More")
                        }
                    }


                    // Close icon button
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "close",
                        modifier = Modifier
                            .testTag("${field.id}-large-close") // Add testTag for UI testing
                            .clickable(onClick = remember { SetViewSmall(view) })
                    )

                }
            }

            // LazyRowArrayTable for displaying table content
            val lazyListState = rememberLazyListState()
            // The row count reads rows.value, not allRows, so the table recomposes
            // whenever that state changes. Count is the number of columns.
            LazyRowArrayTable(
                count = field.tableColumns.size,
                rows = rows.value.size,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.9f),
                lazyRowAction = RowIdAt(field),
                state = lazyListState,
                content = { row, col -> TableCellContent(density, field, measurer, rows, mode, uploadHandler, selectedRow, onRowUpdate)(row, col) }
            )

            // Add Row button below the LazyRowArrayTable
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // NewRowAction gets the same lazyListState instance the table uses and the
                // caller's coroutine scope, so any work it does on that state applies to the table
                // shown above. New rows are passed to onRowAdded through this action.
                Button(
                    onClick = NewRowAction(field, allRows, onRowAdded, scope, lazyListState),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text("Add row")
                }
            }
        }
    }
}
