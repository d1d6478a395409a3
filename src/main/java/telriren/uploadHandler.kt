/*
 * Packs the table field, page and file into a FieldEvent and returns the upload callback's result
 * list.
 */
package telriren

import telriren.fields.TableDocumentField

internal suspend fun uploadHandler(
    field: TableDocumentField,
    page: Page?,
    file: File?,
    onUpload: suspend (FieldEvent) -> List<String?>,
): List<String?> {
    return onUpload.invoke(FieldEvent(field, page, file))
}
