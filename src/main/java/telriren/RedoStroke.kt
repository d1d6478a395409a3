/*
 * Moves the most recently undone path back onto the finished paths. redo.last() throws when
 * nothing is left to redo.
 */
package telriren

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Path

internal class RedoStroke(
    private val redo: SnapshotStateList<Path>,
    private val paths: SnapshotStateList<Path>,
) : () -> Unit {
    override fun invoke() {
        val last = redo.last()
        paths.add(last)
        redo.remove(last)
    }
}
