/*
 * Tests the date/time field's display formats and its picker dialog. Values are epoch milliseconds
 * set from a fixed UTC midnight. The tests check the text shown under each position's format, the
 * events of a picker session, and the values stored when the default time zone is west of UTC. The
 * time zone test changes the JVM default zone and restores it before it ends.
 */
package telriren

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.DateTimeDocumentField
import telriren.fields.FieldPosition

class DateTimeFieldTest {
    @get:Rule
    val rule = createComposeRule()

    private val march15 = 1710460800000L // 2024-03-15T00:00Z; the tests run in UTC
    /**
     * (14 * 60 + 5) minutes is 845 minutes, or 50,700,000 ms, so afternoon is 14:05 UTC on the
     * same day.
     */
    private val afternoon = march15 + (14 * 60 + 5) * 60_000L

    /**
     * A field's shown text is found by the field id plus "-body-output".
     */
    private fun shown(id: String) = rule.onNodeWithTag("$id-body-output")

    @Test
    fun showsTheValueInThePositionsFormat() {
        // Maps each field id to its position's format, where null means no format. Ids ending in
        // "none" get a null value.
        val formats = mapOf("d" to "MM/DD/YYYY", "t" to "hh:mma", "dt" to "YYYY-MM-DD hh:mm", "plain" to null, "none" to "MM/DD/YYYY", "tnone" to "hh:mm")
        val fields = formats.keys.map { DateTimeDocumentField(it, it, if (it.endsWith("none")) null else afternoon) }
        // Each position's y is its index in the map, so the fields are laid out in map order.
        val page = Page("p1", "P", formats.entries.mapIndexed { y, (id, format) -> FieldPosition(id, y.toDouble(), format) })
        rule.showForm(Document(listOf(File("f1", "F", listOf(page))), fields))
        shown("d").assertTextEquals("03/15/2024")
        // With an "a" in the format, hh is a 12-hour clock: 14:05 shows as 02:05PM.
        shown("t").assertTextEquals("02:05PM")
        // Without an "a", the same hh shows 14.
        shown("dt").assertTextEquals("2024-03-15 14:05")
        // Without a format, only the date shows, as YYYY-MM-DD.
        shown("plain").assertTextEquals("2024-03-15")
        // A null value shows as empty text whatever the format.
        shown("none").assertTextEquals("")
        shown("tnone").assertTextEquals("")
    }

    @Test
    fun pickingADateCommitsItAndDismissingCommitsNothing() {
        val field = DateTimeDocumentField("d", "Date", march15)
        val events = Events()
        rule.showForm(onePage(field, format = "MM/DD/YYYY"), events)
        // Opening and then cancelling gives only focus and blur, both with the unchanged value.
        shown("d").performClick()
        rule.onNodeWithText("Cancel").performClick()
        assertEquals(listOf("focus d $march15", "blur d $march15"), events)

        shown("d").performClick()
        // The day in the picker is matched by a substring of its label.
        rule.onNodeWithText("March 20, 2024", substring = true).performClick()
        rule.onNodeWithText("OK").performClick()
        shown("d").assertTextEquals("03/20/2024")
        // 5 days of 86,400,000 ms is 432,000,000 ms after march15.
        val march20 = march15 + 5 * 86_400_000L
        assertEquals(march20, field.value)
        // drop(2) skips the two events of the cancelled session.
        assertEquals(listOf("focus d $march15", "fieldChange d $march20", "blur d $march20", "change d $march20"), events.drop(2))
    }

    @Test
    fun aFormatWithATimeAsksForTheTimeAfterTheDate() {
        val field = DateTimeDocumentField("dt", "When", afternoon)
        val events = Events()
        rule.showForm(onePage(field, format = "YYYY-MM-DD hh:mm"), events)
        shown("dt").performClick()
        // The first OK confirms the date step. With only focus fired, the dialog moves on to the
        // time step without committing.
        rule.onNodeWithText("OK").performClick()
        assertEquals(listOf("focus dt $afternoon"), events)
        // The second OK confirms the time. Nothing changed, yet a change event still fires with
        // the same value.
        rule.onNodeWithText("OK").performClick()
        assertEquals(afternoon, field.value)
        assertEquals("change dt $afternoon", events.last())
        shown("dt").assertTextEquals("2024-03-15 14:05")
    }

    @Test
    fun westOfUtcThePickedDayIsShownAndStoredAndConfirmingKeepsTheValue() {
        val zone = java.util.TimeZone.getDefault()
        // The default zone is swapped to New York and restored in finally, so the other tests
        // still run in UTC.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"))
        try {
            val july4 = 1751596200000L // 2025-07-04T02:30Z, 2025-07-03 22:30 in New York
            // march15 plus 4 hours is 15 March 04:00Z, which is midnight of 15 March in New York.
            val fields = listOf(DateTimeDocumentField("d", "Date", march15 + 4 * 3_600_000L), DateTimeDocumentField("dt", "When", july4))
            val page = Page("p1", "P", listOf(FieldPosition("d", 0.0, "MM/DD/YYYY"), FieldPosition("dt", 1.0, "YYYY-MM-DD hh:mm")))
            rule.showForm(Document(listOf(File("f1", "F", listOf(page))), fields))
            shown("d").performClick()
            rule.onNodeWithText("March 20, 2024", substring = true).performClick()
            rule.onNodeWithText("OK").performClick()
            // Picking 20 March stores New York midnight: 15 March 04:00Z plus 5 days.
            shown("d").assertTextEquals("03/20/2024")
            assertEquals(march15 + 5 * 86_400_000L + 4 * 3_600_000L, fields[0].value) // 2024-03-20T00:00-04:00

            // The local date, 3 July, shows, one day before the UTC date.
            shown("dt").assertTextEquals("2025-07-03 22:30")
            shown("dt").performClick()
            rule.onNodeWithText("OK").performClick()
            rule.onNodeWithText("OK").performClick()
            // Confirming both steps unchanged keeps the exact instant, not a day moved to either
            // zone.
            assertEquals(july4, fields[1].value)
            shown("dt").assertTextEquals("2025-07-03 22:30")
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }
}
