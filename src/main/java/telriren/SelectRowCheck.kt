/*
 * Adds the row index to the shared selection when checked and removes that index when unchecked.
 */
package telriren

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SelectRowCheck(
    private val selectedRow: SnapshotStateList<Int>,
    private val row: Int
) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        if (checked) {
            selectedRow.add(row)
        } else {
            selectedRow.remove(row)
        }
    }
}
