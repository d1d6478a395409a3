/*
 * Tests the dropdown and multi-select fields through a rendered form. Taps go to option labels,
 * and assertions check both the ids stored on the field and the event strings recorded by Events,
 * each giving a kind, a field id and a value. Where a value should wait for blur, a second text
 * field is added so focus can move away. Readonly mode and a disabled field are checked to leave
 * values and events unchanged.
 */
package telriren

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.DropDownDocumentField
import telriren.fields.MultiSelectDocumentField
import telriren.fields.Option
import telriren.fields.TextDocumentField

class ChoiceFieldsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Blue is deleted, so a field holding b must not show it as chosen. Labels differ from ids, so
     * a test can tell a stored id from a shown label.
     */
    private val options = listOf(Option("r", false, "Red"), Option("g", false, "Green"), Option("b", true, "Blue"))

    /**
     * A dropdown pick is stored on the field at once, but its change event waits for blur.
     */
    @Test
    fun dropdownShowsTheChosenLabelAndKeepsItsId() {
        val field = DropDownDocumentField("color", "Colour", options, "r")
        val events = Events()
        rule.showForm(onePage(field, TextDocumentField("other", "Other")), events)
        // The first tap on the chosen label opens the list, and the second picks Green.
        rule.onNodeWithText("Red").performClick()
        rule.onNodeWithText("Green").performClick()
        rule.onNodeWithText("Green").assertExists()
        assertEquals("g", field.value)
        // Committed when the user leaves the field.
        rule.onNodeWithTag("other-body").performClick()
        // The expected order is focus with the old r, fieldChange at the pick, then blur, and only
        // then change with g.
        assertEquals(listOf("focus color r", "fieldChange color g", "blur color g", "change color g"), events.take(4))
    }

    /**
     * In readonly mode the chosen label can be tapped, but the list must not open.
     */
    @Test
    fun dropdownInReadonlyModeDoesNotOpen() {
        val field = DropDownDocumentField("color", "Colour", options, "r")
        rule.showForm(onePage(field), mode = Mode.readonly)
        rule.onNodeWithText("Red").performClick()
        // No Green node means the option list never opened.
        assertEquals(0, rule.onAllNodesWithText("Green").fetchSemanticsNodes().size)
    }

    /**
     * Each multi-select tap commits at once, with no wait for blur.
     */
    @Test
    fun multiSelectTogglesOptionsAndReportsTheirIdsOnEachTap() {
        val field = MultiSelectDocumentField("colors", "Colours", options, listOf("b"))
        val events = Events()
        rule.showForm(onePage(field), events)
        // A deleted option does not show as chosen.
        rule.onNodeWithContentDescription("unselected Blue checkbox").assertExists()
        rule.onNodeWithText("Red").performClick()
        rule.onNodeWithText("Green").performClick()
        // Red, then Green, then Red again: Red toggles on and then off, leaving only g.
        rule.onNodeWithText("Red").performClick()
        rule.onNodeWithContentDescription("selected Green checkbox").assertExists()
        assertEquals(listOf("g"), field.value)
        // The first event is [r], not [b, r], so the deleted b is dropped from the value on the
        // first tap. The filter on "hange" keeps both fieldChange and change.
        assertEquals(
            listOf("fieldChange colors [r]", "change colors [r]", "fieldChange colors [r, g]", "change colors [r, g]"),
            events.filter { it.contains("hange") }.take(4),
        )
    }

    /**
     * A disabled field ignores taps even in fill mode.
     */
    @Test
    fun disabledMultiSelectIgnoresTapsInFillMode() {
        val field = MultiSelectDocumentField("colors", "Colours", options, listOf("g"), disabled = true)
        val events = Events()
        rule.showForm(onePage(field, TextDocumentField("other", "Other")), events)
        rule.onNodeWithText("Red").performClick()
        rule.onNodeWithText("Green").performClick()
        // Moving focus away would commit any pending value, and there must be none.
        rule.onNodeWithTag("other-body").performClick()
        rule.onNodeWithContentDescription("unselected Red checkbox").assertExists()
        rule.onNodeWithContentDescription("selected Green checkbox").assertExists()
        assertEquals(listOf("g"), field.value)
        assertEquals(emptyList<String>(), events.filter { it.contains("hange") })
    }

    /**
     * Readonly mode ignores taps on an enabled field.
     */
    @Test
    fun multiSelectInReadonlyModeIgnoresTaps() {
        val field = MultiSelectDocumentField("colors", "Colours", options)
        rule.showForm(onePage(field), mode = Mode.readonly)
        rule.onNodeWithText("Red").performClick()
        rule.onNodeWithContentDescription("unselected Red checkbox").assertExists()
        assertEquals(emptyList<String>(), field.value)
    }
}
