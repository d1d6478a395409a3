/*
 * Tests the image field's upload path. When Upload is tapped, onUpload gets a FieldEvent naming
 * the field, page and file. The links it returns are appended after the field's existing ones and
 * reported as one change. Without onUpload, or in readonly mode, no Upload control appears.
 */
package telriren

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.example.sampleImage
import telriren.fields.ImageDocumentField

class ImageFieldTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun uploadAddsTheReturnedImageShowsItAndReportsTheChange() {
        val field = ImageDocumentField("photo", "Photo", listOf(Uploaded("old.png")))
        val events = Events()
        val asked = mutableListOf<FieldEvent>()
        val image = sampleImage()
        val document = onePage(field)
        // onUpload records each FieldEvent it gets and returns a single image link.
        rule.showForm(document, events, onUpload = { asked += it; listOf(image) })
        rule.onNodeWithText("Upload").performClick()
        // waitForIdle lets the upload's result reach the field before the checks run.
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Photo").assertExists()
        val links = listOf(Uploaded("old.png"), Uploaded(image))
        // One call is made, naming the field with the document's first page and file.
        assertEquals(listOf(FieldEvent(field, document.files[0].pages[0], document.files[0])), asked)
        assertEquals(links, field.value)
        // Both events carry the whole list, old link first, and no blur is needed before change.
        assertEquals(listOf("fieldChange photo $links", "change photo $links"), events)
    }

    @Test
    fun noUploadIsOfferedWithoutOnUploadOrInReadonlyMode() {
        rule.setContent {
            Form(onePage(ImageDocumentField("a", "A")))
            // Two forms in one content: one has no onUpload, the other is readonly with it.
            // Neither may show Upload.
            Form(onePage(ImageDocumentField("b", "B")), Mode.readonly, onUpload = { listOf("x") })
        }
        assertEquals(0, rule.onAllNodesWithText("Upload").fetchSemanticsNodes().size)
    }
}
