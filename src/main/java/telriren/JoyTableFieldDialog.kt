/*
 * Shows a table field in a dialog that fills 95% of the screen, with a second, smaller dialog for
 * capturing a row layered on top when the local subDialog flag is true. Every constructor value is
 * passed unchanged to JoyTableFieldLargeView, which draws the table and reports row changes
 * through the supplied callbacks. Dismissing the outer dialog calls SetViewSmall(view); dismissing
 * the inner one, or finishing RowCapture, only clears subDialog.
 */
package telriren

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import telriren.fields.TableDocumentField
import telriren.fields.table.TableRow
import kotlinx.coroutines.CoroutineScope

internal class JoyTableFieldDialog(
    private val view: MutableState<UIView>,
    private val field: TableDocumentField,
    private val selectedRow: SnapshotStateList<Int>,
    private val density: Density,
    private val measurer: TextMeasurer,
    private val allRows: SnapshotStateList<TableRow>,
    private val onRowDeleted: (TableRow) -> Unit,
    private val rows: State<List<Boolean>>,
    private val mode: Mode,
    private val uploadHandler: suspend() -> List<String>,
    private val onRowUpdate: (TableRow) -> Unit,
    private val onRowAdded: (TableRow) -> Unit,
    private val scope: CoroutineScope
) {
    /**
     * Declared as an extension on AnimatedVisibilityScope, so it can only be called from inside an
     * animated visibility block.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Held with remember, so the flag lasts across recompositions of Content, and setting it
        // to false drops the nested dialog on the next recomposition.
        var subDialog by remember{ mutableStateOf(false) }

        // Wrapping SetViewSmall in remember keeps one dismiss handler across recompositions.
        // Turning off usePlatformDefaultWidth lets the surface's fraction decide the width,
        // instead of the platform's dialog width cap.
        Dialog(
            onDismissRequest = remember { SetViewSmall(view) },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            )
        ) {

            Surface(
                modifier = Modifier.fillMaxSize(0.95f /*fraction*/)
            ) {
                // The trailing () calls the object that JoyTableFieldLargeView builds, which
                // renders the table inside this surface.
                JoyTableFieldLargeView(
                    field = field,
                    selectedRow = selectedRow,
                    density = density,
                    measurer = measurer,
                    allRows = allRows,
                    onRowDeleted = onRowDeleted,
                    view = view,
                    rows = rows,
                    mode = mode,
                    uploadHandler = uploadHandler,
                    onRowUpdate = onRowUpdate,
                    onRowAdded = onRowAdded,
                    scope = scope
                )()
            }
            if (subDialog){
                Dialog(
                    onDismissRequest = {
                        subDialog = false
                    },
                    properties = DialogProperties(
                        usePlatformDefaultWidth = false,
                    ))
                {
                    Surface(
                        modifier = Modifier.fillMaxSize(0.8f /*fraction*/)
                    ) {
                        // The trailing lambda runs when RowCapture finishes and closes only the
                        // nested dialog, leaving the table dialog open.
                        RowCapture(field.title, field.tableColumns, mode, uploadHandler ){
                            subDialog = false
                        }
                    }
                }
            }
        }
    }
}
