/*
 * Tests the table field through its compose dialog and through its row helpers. The first test
 * adds, edits, uploads into and deletes rows in the large view, then checks the stored cells and
 * the reported row events. The second checks how shown rows come from the row list, the row order
 * and the deleted flags.
 */
package telriren

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.Option
import telriren.fields.TableDocumentField
import telriren.fields.table.DropCellValue
import telriren.fields.table.TableColumn
import telriren.fields.table.TableRow
import telriren.fields.table.TextCellValue
import telriren.fields.table.add
import telriren.fields.table.cell
import telriren.fields.table.delete
import telriren.fields.table.rows
import telriren.fields.table.set

class TableFieldTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Cells store the ids "r" and "g", while the dropdown shows "Red" and "Green". That is why UI
     * lookups use labels and cell assertions use ids.
     */
    private val colors = listOf(Option("r", false, "Red"), Option("g", false, "Green"))
    private val columns = listOf(TableColumn("item", "text", "Item"), TableColumn("color", "dropdown", "Colour", colors), TableColumn("pic", "image", "Picture"))

    /**
     * Finds a label in an editable text node, such as the dropdown's shown value.
     */
    private val editable = SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)

    private fun table(vararg rows: TableRow) = TableDocumentField("items", "Items", columns, rows.toMutableList())

    @Test
    fun rowsAreAddedEditedAndDeletedInTheDialogAndReported() {
        val field = table(TableRow("row1", mutableMapOf("item" to "Chair", "color" to "r")))
        val events = Events()
        rule.showForm(onePage(field), events, onUpload = { listOf("up.png") })
        rule.onNodeWithTag("items-view").performClick()
        rule.onNode(hasText("Red") and editable).assertExists()

        rule.onNodeWithText("Add row").performClick()
        // Kept in a variable because deletion later hides this row from rows().
        val added = field.rows()[1]
        rule.onNode(hasText("Chair") and hasSetTextAction()).performTextReplacement("Stool")
        rule.onNode(hasText("Red") and editable).performClick()
        rule.onNodeWithText("Green").performClick()
        rule.onNode(hasText("Green") and editable).assertExists()
        // Index 1 is the second Upload node, here the added row's image cell. onUpload's "up.png"
        // lands there as Uploaded.
        rule.onAllNodesWithText("Upload")[1].performClick()
        rule.waitForIdle()
        assertEquals(mapOf("item" to "Stool", "color" to "g"), field.rows()[0].cells)
        assertEquals(listOf(Uploaded("up.png")), added.cells["pic"])

        // Selecting the second toggleable node and then choosing More and Delete removes the added
        // row.
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.onNodeWithText("More").performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.waitForIdle()
        assertEquals(listOf("row1"), field.rows().map { it.id })
        assert(added.deleted)
        // One rowCreate for Add row, one rowUpdate per edit (text, dropdown and upload) and one
        // rowDelete.
        assertEquals(
            listOf("field.value.rowCreate", "field.value.rowUpdate", "field.value.rowUpdate", "field.value.rowUpdate", "field.value.rowDelete"),
            events.raw.map { it.target },
        )
        assertEquals(added, events.raw.last().value)

        rule.onNodeWithTag("items-large-close").performClick()
        rule.waitForIdle()
        // Closing drops the dialog with its Add row button, and the compact view still shows the
        // edit.
        assertEquals(0, rule.onAllNodesWithText("Add row").fetchSemanticsNodes().size)
        rule.onNodeWithText("Stool").assertExists()
    }

    @Test
    fun shownRowsFollowRowOrderWithoutDeletedOnesAndCellsKeepOptionIds() {
        val a = TableRow("a", mutableMapOf("item" to "A"))
        val b = TableRow("b")
        val gone = TableRow("gone", deleted = true)
        val field = TableDocumentField("t", "T", columns, mutableListOf(a, b, gone), mutableListOf("b", "gone", "a"))
        // rows() follows rowOrder and skips deleted rows, giving b then a.
        assertEquals(listOf(b, a), field.rows())

        // Indices address shown rows: row 1 is a and column 1 is the dropdown. Setting an Option
        // stores its id.
        field[1, 1] = colors[1]
        field[1, 0] = "A2"
        assertEquals("g", (field.cell(1, 1) as DropCellValue).value)
        assertEquals("A2", (field.cell(1, 0) as TextCellValue).value)

        field.delete(0)
        assert(b.deleted)
        // delete(0) flags b and removes its id from rowOrder; "gone" keeps its place there.
        assertEquals(listOf("gone", "a"), field.rowOrder)
        val c = TableRow("c")
        add(field, c)
        assertEquals(listOf(a, c), field.rows())
        // value keeps every row, deleted ones included: a, b, gone and c.
        assertEquals(4, field.value.size)
    }
}
