package telriren

import telriren.fields.DocumentField
import telriren.fields.FieldPosition

/** A document: its files, which lay out the pages, and the fields the pages position. */
data class Document(val files: List<File>, val fields: List<DocumentField>)

/** A file of a document; a view (such as "mobile") may lay the pages out anew. */
data class File(val id: String, val name: String, val pages: List<Page>, val views: List<View> = emptyList())

/**
 * A view's pages carry their own field positions, apart from those of the file's pages.
 */
data class View(val type: String, val pages: List<Page>)

/**
 * Each FieldPosition names a field of Document.fields by its id.
 */
data class Page(val id: String, val name: String, val fieldPositions: List<FieldPosition>)

/** One uploaded file, such as an image, by its link. */
data class Uploaded(val link: String)
