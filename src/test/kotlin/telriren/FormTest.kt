/*
 * Tests how Form picks its pages and draws fields. The checks cover which page's fields are drawn
 * and in what order, which view's pages are used, how page navigation works, and when fields of an
 * unknown type appear. The fields and pages are shared by all the tests. The chart field has a
 * type that no field kind covers.
 */
package telriren

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.DocumentField
import telriren.fields.FieldPosition
import telriren.fields.TextDocumentField

class FormTest {
    @get:Rule
    val rule = createComposeRule()

    private val a = TextDocumentField("a", "Alpha")
    private val b = TextDocumentField("b", "Beta")
    private val c = TextDocumentField("c", "Gamma")
    private val chart = DocumentField("chart", "chart", "Chart")
    /**
     * b is placed above a, the reverse of list order, so positions and not list order must set the
     * order.
     */
    private val first = Page("p1", "First", listOf(FieldPosition("b", 0.0), FieldPosition("a", 1.0)))
    private val second = Page("p2", "Second", listOf(FieldPosition("c", 0.0), FieldPosition("chart", 1.0)))

    @Test
    fun drawsTheShownPagesFieldsInTheirPositionOrder() {
        rule.showForm(Document(listOf(File("f", "F", listOf(first, second))), listOf(a, b, c, chart)))
        // Reads a node's top edge in root coordinates; a smaller top is higher on screen.
        val top = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
        assert(top("Beta") < top("Alpha"))
        // Gamma is only on the second page, so only the first page is drawn.
        assertEquals(0, rule.onAllNodesWithText("Gamma").fetchSemanticsNodes().size)
    }

    @Test
    fun takesTheMobileViewsPagesAndStartsOnPageId() {
        val mobile = Page("m2", "Mobile two", listOf(FieldPosition("chart", 0.0)))
        // The file has a print view and a mobile view. The test expects the mobile view's pages to
        // be used and the file's own pages and the print view to be ignored.
        val file = File("f", "F", listOf(first, second), listOf(View("print", listOf(first)), View("mobile", listOf(first, mobile))))
        rule.setContent { Form(Document(listOf(file), listOf(a, b, c, chart)), pageId = "m2", showUnsupportedFields = true) }
        // Page #2 is m2's position in the mobile view's page list, not its id.
        rule.onNodeWithText("Page #2").assertIsDisplayed()
        rule.onNodeWithText("Mobile two").assertIsDisplayed()
        // With showUnsupportedFields true, the chart field shows a placeholder naming its type.
        rule.onNodeWithText("Unsupported Field of type = chart").assertIsDisplayed()
        assertEquals(0, rule.onAllNodesWithText("Gamma").fetchSemanticsNodes().size)
    }

    @Test
    fun showsUnsupportedFieldsOnlyWhenAsked() {
        rule.setContent { Form(Document(listOf(File("f", "F", listOf(second))), listOf(c, chart))) }
        rule.onNodeWithText("Gamma").assertIsDisplayed()
        // Without the flag, supported fields still show, but no placeholder does.
        assertEquals(0, rule.onAllNodesWithText("Unsupported", substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun comparatorOrdersFieldsByTheirPositionsY() {
        val positions = listOf(FieldPosition("a", 5.0), FieldPosition("b", 1.0), FieldPosition("c", 3.0))
        // y values 5, 1 and 3 sort to b, c, a: ascending y.
        assertEquals(listOf(b, c, a), listOf(a, b, c).sortedWith(FormFieldPositionComparator(positions)))
    }

    @Test
    fun navigatesToTheChosenPageAndClosesWithNothingChanged() {
        rule.showForm(Document(listOf(File("f", "F", listOf(first, second))), listOf(a, b, c, chart)), navigation = true)
        // Tapping the page label opens the selector, titled Pages. Closing it leaves the first
        // page shown.
        rule.onNodeWithText("Page #1").performClick()
        rule.onNodeWithText("Pages").assertIsDisplayed()
        rule.onNodeWithContentDescription("close").performClick()
        assertEquals(0, rule.onAllNodesWithText("Pages").fetchSemanticsNodes().size)
        rule.onNodeWithText("Alpha").assertIsDisplayed()

        rule.onNodeWithText("Page #1").performClick()
        // Choosing Second closes the selector and replaces the drawn fields with those of the
        // second page.
        rule.onNodeWithText("Second").performClick()
        assertEquals(0, rule.onAllNodesWithText("Pages").fetchSemanticsNodes().size)
        rule.onNodeWithText("Page #2").assertIsDisplayed()
        rule.onNodeWithText("Gamma").assertIsDisplayed()
        assertEquals(0, rule.onAllNodesWithText("Alpha").fetchSemanticsNodes().size)
    }
}
