package telriren.tables

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A table of rows by count columns that scrolls both ways: the header row (-1) first, then the
 * rows keyed by lazyRowAction; in each row content(row, col) draws the cells, col -1 first.
 */
@Composable
fun LazyRowArrayTable(
    count: Int,
    rows: Int,
    modifier: Modifier = Modifier,
    lazyRowAction: (Int) -> Any,
    state: LazyListState,
    content: @Composable (row: Int, col: Int) -> Unit,
) {
    // The scroll wraps the whole LazyColumn, so the header and all rows scroll sideways together.
    Box(modifier.horizontalScroll(rememberScrollState())) {
        LazyColumn(state = state) {
            // The header is always list index 0, so shown row r is at list index r + 1.
            item { TableRowCells(-1, count, content) }
            // Keys must be unique, so lazyRowAction must give distinct keys for distinct rows.
            items(rows, key = lazyRowAction) { row -> TableRowCells(row, count, content) }
        }
    }
}

@Composable
private fun TableRowCells(row: Int, count: Int, content: @Composable (row: Int, col: Int) -> Unit) {
    // -1 until count yields count + 1 cells; for example, 3 columns draw 4 cells, the leading one
    // at col -1.
    Row(verticalAlignment = Alignment.CenterVertically) {
        (-1 until count).forEach { col -> content(row, col) }
    }
}
