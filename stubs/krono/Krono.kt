// Stand-in for the outside "krono" date-time library, which no registry serves: only the members
// this project calls. Time zones are handed on to kotlinx-datetime.
package krono

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class Instant(private val epochMillis: Long) {
    fun atSystemZone(): LocalDateTime =
        kotlinx.datetime.Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(TimeZone.currentSystemDefault())
}

/**
 * Fills the braced tokens of a pattern: {YYYY} year, {MM} month, {DD} day, {hh} hour, {mm} minute,
 * {ampm} AM or PM. The hour runs 1 to 12 when the pattern has {ampm}, 0 to 23 otherwise.
 */
class PureDateTimeFormatter(private val pattern: String) {
    fun formatDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): String {
        val twelveHour = pattern.contains("{ampm}")
        val shownHour = if (twelveHour) (hour + 11) % 12 + 1 else hour
        return pattern
            .replace("{YYYY}", year.toString().padStart(4, '0'))
            .replace("{MM}", month.pad())
            .replace("{DD}", day.pad())
            .replace("{hh}", shownHour.pad())
            .replace("{mm}", minute.pad())
            .replace("{ampm}", if (hour < 12) "AM" else "PM")
    }

    private fun Int.pad() = toString().padStart(2, '0')
}
