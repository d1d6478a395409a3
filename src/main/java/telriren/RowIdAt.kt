/*
 * Maps a list position to the field's row-order entry at that index.
 */
package telriren

import telriren.fields.TableDocumentField

internal class RowIdAt(
    private val field: TableDocumentField
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = field.rowOrder[index]
}
