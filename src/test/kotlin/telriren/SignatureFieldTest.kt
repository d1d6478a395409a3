/*
 * Tests the signature field's capture pad through taps and swipe gestures. Save stores a PNG data
 * URL, Cancel keeps the old value, and Clear followed by Yes empties it. Each session reports
 * focus and blur around any change. The field and the events are instance properties, so JUnit
 * gives each test a fresh pair.
 */
package telriren

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.SignatureDocumentField

class SignatureFieldTest {
    @get:Rule
    val rule = createComposeRule()

    private val field = SignatureDocumentField("sig", "Signature")
    private val events = Events()

    private fun open() = rule.onNodeWithTag("sig-body").performClick()
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * One stroke is a single swipe across the pad, from (20, y) to (200, y + 40).
     */
    private fun stroke(y: Float) = rule.onNodeWithTag("sig-pad").performTouchInput { swipe(Offset(20f, y), Offset(200f, y + 40f)) }
    /**
     * The capture pad is open exactly while a sig-pad node exists.
     */
    private fun captureOpen() = rule.onAllNodesWithTag("sig-pad").fetchSemanticsNodes().isNotEmpty()

    @Test
    fun drawingAndSavingSetsAPngThatCancelKeepsAndClearRemoves() {
        rule.showForm(onePage(field), events)
        open()
        stroke(20f)
        stroke(80f)
        click("Save")
        val saved = field.value!!
        assert(saved.startsWith("data:image/png;base64,"))
        assert(!captureOpen())
        rule.onNodeWithContentDescription("signature").assertExists()
        // Saving ends the session: focus with null, then fieldChange, blur and change with the
        // data URL.
        assertEquals(listOf("focus sig null", "fieldChange sig $saved", "blur sig $saved", "change sig $saved"), events)

        open()
        stroke(50f)
        click("Cancel")
        assertEquals(saved, field.value)
        // A cancelled session reports only focus and blur, with the old value kept.
        assertEquals(listOf("focus sig $saved", "blur sig $saved"), events.drop(4))

        open()
        click("Clear")
        // Clear asks for confirmation. Yes wipes the pad, and Save then stores null.
        click("Yes")
        click("Save")
        assertEquals(null, field.value)
        assertEquals("change sig null", events.last())
    }

    @Test
    fun saveNeedsAStrokeOrANameAndUndoRedoMoveTheLastStroke() {
        rule.showForm(onePage(field), events)
        open()
        stroke(20f)
        click("Undo")
        click("Save")
        // Undo removed the only stroke, so Save on an empty pad keeps the pad open.
        assert(captureOpen())
        click("Redo")
        click("Save")
        // Redo restores the stroke, so this Save succeeds.
        assert(field.value!!.startsWith("data:image/png;base64,"))

        open()
        click("Clear")
        click("No")
        // With no new stroke and no name, this Save keeps the pad open.
        click("Save")
        assert(captureOpen())
        // A typed name alone is enough for Save.
        rule.onNodeWithTag("sig-name").performTextInput("Ann")
        click("Save")
        assert(!captureOpen())
        // Two saves gave two change events; the Saves that were refused reported none.
        assertEquals(2, events.count { it.startsWith("change") })
    }

    @Test
    fun readonlyModeIgnoresTheTap() {
        rule.showForm(onePage(field), events, Mode.readonly)
        open()
        // In readonly mode the tap opens no pad and no events fire, not even focus.
        assert(!captureOpen())
        assertEquals(emptyList<String>(), events)
    }
}
