/*
 * Orders document fields top to bottom by the y of their matching position entry; a field with no
 * matching position throws NoSuchElementException.
 */
package telriren

import telriren.fields.DocumentField
import telriren.fields.FieldPosition

class FormFieldPositionComparator(private val items: List<FieldPosition>) :
    Comparator<DocumentField> {
    override fun compare(o1: DocumentField, o2: DocumentField): Int {
        val position1 = items.first { o1.id == it.field }
        val position2 = items.first { o2.id == it.field }
        return compareValues(position1.y, position2.y)
    }
}
