/*
 * Moves the newest finished path onto the redo list. paths.last() throws when no stroke is left to
 * undo.
 */
package telriren

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Path

internal class UndoStroke(
    private val paths: SnapshotStateList<Path>,
    private val redo: SnapshotStateList<Path>,
) : () -> Unit {
    override fun invoke() {
        val last = paths.last()
        redo.add(last)
        paths.remove(last)
    }
}
