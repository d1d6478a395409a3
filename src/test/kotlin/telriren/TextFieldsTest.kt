/*
 * Checks the order of the focus, fieldChange, blur and change events that text, number and text
 * area fields report, compared as "kind field value" strings. It also checks that readonly mode
 * and disabled fields ignore typing. Finally it drives TextFieldChangeHandler with signals: a
 * value commits at once while unfocused, and on blur while focused, even when a different handler
 * instance gets the blur.
 */
package telriren

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.NumberDocumentField
import telriren.fields.TextAreaDocumentField
import telriren.fields.TextDocumentField
import telriren.internal.ActiveFocusState
import telriren.internal.InActiveFocusState

class TextFieldsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * A second field to click, so the field under test loses focus.
     */
    private val other = TextDocumentField("other", "Other")

    private fun typeThenLeave(id: String, text: String) {
        rule.onNodeWithTag("$id-body").performClick()
        rule.onNodeWithTag("$id-body").performTextInput(text)
        rule.onNodeWithTag("other-body").performClick()
        // Lets the blur and commit events arrive before the assertions.
        rule.waitForIdle()
    }

    @Test
    fun textFieldReportsFocusEachChangeThenBlurAndCommit() {
        val field = TextDocumentField("name", "Name")
        val events = Events()
        rule.showForm(onePage(field, other), events)
        typeThenLeave("name", "Al")
        rule.onNodeWithTag("name-body").assertTextEquals("Al")
        // Focus reports null because the field is still empty. The change event comes only after
        // the blur.
        assertEquals(listOf("focus name null", "fieldChange name Al", "blur name Al", "change name Al", "focus other null"), events)
        assertEquals("Al", field.value)
        // File f1 and page p1 come from onePage, and the timestamp 1234 comes from fixedClock.
        assertEquals(ChangeEventV1("f1", "p1", "name", "field.update", "Al", 1234), events.raw.first { it.target == "field.update" })
    }

    @Test
    fun numberFieldKeepsANumberAndRefusesOtherText() {
        val field = NumberDocumentField("age", "Age")
        val events = Events()
        rule.showForm(onePage(field, other), events)
        typeThenLeave("age", "42.5")
        rule.onNodeWithTag("age-body").performTextInput("x")
        // The "x" was refused, so the text stays "42.5".
        rule.onNodeWithTag("age-body").assertTextEquals("42.5")
        assertEquals(42.5, field.value)
        // Index 3 follows focus, fieldChange and blur.
        assertEquals("change age 42.5", events[3])
    }

    @Test
    fun textAreaReportsItsTextOnLeaving() {
        val field = TextAreaDocumentField("notes", "Notes")
        val events = Events()
        rule.showForm(onePage(field, other), events)
        typeThenLeave("notes", "line")
        // Only the first four events, because the focus on other follows.
        assertEquals(listOf("focus notes null", "fieldChange notes line", "blur notes line", "change notes line"), events.take(4))
        assertEquals("line", field.value)
    }

    @Test
    fun readonlyModeAndDisabledFieldsTakeNoTyping() {
        val disabled = TextDocumentField("off", "Off", "fixed", disabled = true)
        val text = TextDocumentField("name", "Name", "kept")
        val number = NumberDocumentField("age", "Age", 7.0)
        val area = TextAreaDocumentField("notes", "Notes", "kept")
        val events = Events()
        rule.showForm(onePage(disabled, text, number, area), events, Mode.readonly)
        listOf("off", "name", "age", "notes").forEach { id ->
            runCatching { rule.onNodeWithTag("$id-body").performTextInput("x") }
        }
        assertEquals(listOf("fixed", "kept", 7.0, "kept"), listOf(disabled.value, text.value, number.value, area.value))
        assert(events.none { it.startsWith("fieldChange") })
    }

    @Test
    fun handlerCommitsAValueAtOnceWhenUnfocusedAndOnBlurOtherwise() {
        val field = TextDocumentField("t", "T")
        val events = Events()
        // The positional order is blur, focus, change, fieldChange, and each callback is recorded
        // under its matching kind.
        val handlers = EventHandlers(events.record("blur"), events.record("focus"), events.record("change"), events.record("fieldChange"))
        val file = File("f", "F", emptyList())
        val page = mutableStateOf(Page("p", "P", emptyList()))
        val doc = Document(listOf(file), listOf(field))
        val handler = TextFieldChangeHandler(field, handlers, doc, file, fixedClock, page)
        // While unfocused, a value gives fieldChange and change at once.
        handler(Signal.Value("a"))
        handler(Signal.Focus(ActiveFocusState))
        // With nothing pending, leaving reports only blur.
        handler(Signal.Focus(InActiveFocusState))
        // A new handler for the same field (a recomposition) still sees the pending change.
        handler(Signal.Focus(ActiveFocusState))
        // While focused, only fieldChange is reported; the change waits for the blur.
        handler(Signal.Value("b"))
        TextFieldChangeHandler(field, handlers, doc, file, fixedClock, page)(Signal.Focus(InActiveFocusState))
        // A Change signal reports fieldChange and change together.
        handler(Signal.Change("c"))
        assertEquals(
            listOf(
                "fieldChange t a", "change t a", "focus t a", "blur t a",
                "focus t a", "fieldChange t b", "blur t b", "change t b",
                "fieldChange t c", "change t c",
            ),
            events,
        )
    }
}
