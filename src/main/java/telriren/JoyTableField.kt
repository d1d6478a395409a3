/*
 * Shows a table field as a short preview in the form and opens the full table in a dialog.
 * JoyTableField copies the field's rows into a state list once and derives a further state from it
 * through RowDeletedFlags. It also keeps a list of selected indexes and a small/large view flag,
 * and hands them all to JoyTableFieldDialog, which is composed only while the view is large. The
 * row callbacks and the upload are optional; each is wrapped so that a missing one does nothing or
 * gives no links.
 */
package telriren

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import telriren.fields.TableDocumentField
import telriren.fields.table.DropCellValue
import telriren.fields.table.ImageCellValue
import telriren.fields.table.TableColumn
import telriren.fields.table.TableRow
import telriren.fields.table.TextCellValue
import telriren.fields.table.cell
import telriren.fields.table.rows

/**
 * Table field: its first previewRows rows in the form and a "View" button that opens the full
 * table in a dialog (JoyTableFieldDialog), where rows are added, edited and deleted.
 */
@Composable
internal fun JoyTableField(
    field: TableDocumentField,
    page: Page?,
    file: File?,
    previewRows: Int,
    mode: Mode,
    onUpload: (suspend (FieldEvent) -> List<String?>)?,
    onRowAdded: ((TableRow) -> Unit)?,
    onRowDeleted: ((TableRow) -> Unit)?,
    onRowUpdate: ((TableRow) -> Unit)?,
) {
    val view = remember { mutableStateOf(UIView.small) }
    // Copied once, so rows that reach the field from outside later are not picked up.
    val allRows = remember { mutableStateListOf(*field.rows().toTypedArray()) }
    // derivedStateOf recomputes only when a state it reads changes.
    val rows = remember { derivedStateOf(RowDeletedFlags(allRows)) }
    val selectedRow = remember { mutableStateListOf<Int>() }
    Column(modifier = Modifier.fillMaxWidth().testTag(field.id)) {
        JoyTitle(field, Modifier.testTag("${field.id}-title"))
        Row {
            field.tableColumns.forEach { PreviewCell(it.title, it.type) }
        }
        // Reading allRows recomposes the preview when the dialog adds or deletes a row.
        allRows.take(previewRows).indices.forEach { row ->
            Row {
                // A text cell shows its value, or nothing. A drop-down cell shows the matching
                // option's value, so the sample's "red" shows as "Red" and an unknown id as
                // nothing. An image cell shows its count, such as "2 image(s)", or nothing when
                // its value is null.
                field.tableColumns.indices.forEach { col ->
                    val text = when (val c = field.cell(row, col)) {
                        is TextCellValue -> c.value.orEmpty()
                        is DropCellValue -> c.column.options.find { it.id == c.value }?.value.orEmpty()
                        is ImageCellValue -> c.value?.size?.let { "$it image(s)" }.orEmpty()
                    }
                    PreviewCell(text, field.tableColumns[col].type)
                }
            }
        }
        OutlinedButton(onClick = SetViewLarge(view), modifier = Modifier.testTag("${field.id}-view")) {
            Text("View")
        }
    }
    // AnimatedVisibility animates the dialog in and out, and composes it only while the view is
    // large.
    AnimatedVisibility(visible = view.value == UIView.large) {
        // A null onUpload gives an empty list of links, and null links from the upload handler are
        // dropped.
        val dialog = JoyTableFieldDialog(
            view = view,
            field = field,
            selectedRow = selectedRow,
            density = LocalDensity.current,
            measurer = rememberTextMeasurer(),
            allRows = allRows,
            onRowDeleted = { onRowDeleted?.invoke(it) },
            rows = rows,
            mode = mode,
            uploadHandler = { onUpload?.let { uploadHandler(field, page, file, it).filterNotNull() }.orEmpty() },
            onRowUpdate = { onRowUpdate?.invoke(it) },
            onRowAdded = { onRowAdded?.invoke(it) },
            scope = rememberCoroutineScope(),
        )
        with(dialog) { Content() }
    }
}

@Composable
private fun PreviewCell(text: String, type: String) {
    // Preview widths are halved: 80dp for image columns and 100dp for others. The padding falls
    // inside that width, which leaves 92dp of text for a non-image column.
    Text(text, Modifier.width(colWidth(type, true)).padding(4.dp), maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** A column's width by its type; small for the preview in the form. */
internal fun colWidth(type: String, small: Boolean): Dp =
    (if (type == "image") 160.dp else 200.dp) / (if (small) 2 else 1)

/** Fills one new row, column by column; its plainest form: the title and a "Done" button. */
@Composable
internal fun RowCapture(title: String, columns: List<TableColumn>, mode: Mode, uploadHandler: suspend () -> List<String>, onDone: () -> Unit) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(title)
        Button(onClick = onDone) { Text("Done") }
    }
}
