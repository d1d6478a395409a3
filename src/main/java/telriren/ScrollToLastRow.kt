/*
 * Waits 100 ms, then jumps the list to the item whose index equals the current row count.
 */
package telriren

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import telriren.fields.table.TableRow
import kotlinx.coroutines.delay

suspend fun scrollToLastRow(state: LazyListState, allRows: SnapshotStateList<TableRow>) {
    delay(100)
    state.scrollToItem(allRows.size)
}
