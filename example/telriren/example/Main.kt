// The example: a window showing Form on a sample document that holds every field kind on two
// pages, with an onUpload that gives back a generated image, printing each event it receives.
package telriren.example

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import telriren.Document
import telriren.File
import telriren.Form
import telriren.Page
import telriren.View
import telriren.fields.DateTimeDocumentField
import telriren.fields.DocumentField
import telriren.fields.DropDownDocumentField
import telriren.fields.FieldPosition
import telriren.fields.ImageDocumentField
import telriren.fields.MultiSelectDocumentField
import telriren.fields.NumberDocumentField
import telriren.fields.Option
import telriren.fields.SignatureDocumentField
import telriren.fields.TableDocumentField
import telriren.fields.TextAreaDocumentField
import telriren.fields.TextDocumentField
import telriren.fields.table.TableColumn
import telriren.fields.table.TableRow
import telriren.utils.toByteArray
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Builds a fresh document on each call: eleven fields in one list, placed by id on two pages of a
 * single file. The chart field is a bare DocumentField of type "chart", not one of the typed field
 * classes.
 */
fun sampleDocument(): Document {
    // One option list serves the drop-down, the multi-select and the table's colour column. The
    // table row below stores the option id "red", which the table preview turns back into "Red" by
    // matching option ids.
    val colors = listOf(Option("red", false, "Red"), Option("green", false, "Green"), Option("blue", false, "Blue"))
    val fields = listOf(
        TextDocumentField("name", "Name"),
        NumberDocumentField("age", "Age"),
        TextAreaDocumentField("notes", "Notes"),
        DateTimeDocumentField("birthday", "Birthday"),
        DateTimeDocumentField("meeting", "Meeting"),
        DropDownDocumentField("color", "Favourite colour", colors),
        MultiSelectDocumentField("colors", "Colours you like", colors),
        ImageDocumentField("photo", "Photo"),
        SignatureDocumentField("signature", "Signature"),
        TableDocumentField(
            "items", "Items",
            listOf(
                TableColumn("item", "text", "Item"),
                TableColumn("color", "dropdown", "Colour", colors),
                TableColumn("picture", "image", "Picture"),
            ),
            mutableListOf(TableRow("row1", mutableMapOf("item" to "Chair", "color" to "red"))),
        ),
        DocumentField("chart", "chart", "Chart"),
    )
    // Each of the seven ids gets y equal to its index, so name sits at 0.0 and colors at 6.0. Only
    // meeting gets a format pattern; the others, birthday included, pass null.
    val first = Page(
        "page1", "About you",
        listOf("name", "age", "notes", "birthday", "meeting", "color", "colors").mapIndexed { y, id ->
            FieldPosition(id, y.toDouble(), format = if (id == "meeting") "MM/DD/YYYY hh:mma" else null)
        },
    )
    // The second page uses the same scheme: photo 0.0, signature 1.0, items 2.0, chart 3.0.
    val second = Page(
        "page2", "Files and items",
        listOf("photo", "signature", "items", "chart").mapIndexed { y, id -> FieldPosition(id, y.toDouble()) },
    )
    val pages = listOf(first, second)
    // One pages list serves both the file's own pages and its mobile view, so both lay the fields
    // out alike.
    return Document(listOf(File("file1", "Sample", pages, listOf(View("mobile", pages)))), fields)
}

/** A small generated image (a solid square) as a PNG data URL: what the example's uploads give. */
@OptIn(ExperimentalEncodingApi::class)
fun sampleImage(): String {
    val image = ImageBitmap(64, 64)
    // The rectangle covers the whole 64 by 64 bitmap, so every pixel gets the one colour.
    Canvas(image).drawRect(0f, 0f, 64f, 64f, Paint().apply { color = Color(0xFF1E88E5) })
    // The base64 bytes follow the data URL prefix, giving one string that onUpload returns as a
    // link.
    return "data:image/png;base64," + Base64.encode(image.toByteArray())
}

/**
 * The application runs until the window's close request calls exitApplication.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Form example") {
        MaterialTheme {
            Surface(Modifier.fillMaxSize()) {
                // Every handler only prints its event. onUpload ignores which field asked and
                // returns one new image, so each Upload press on an image field appends a single
                // picture.
                Form(
                    document = sampleDocument(),
                    onUpload = { event -> println("onUpload ${event.field.id}"); listOf(sampleImage()) },
                    onBlur = { println("onBlur $it") },
                    onFocus = { println("onFocus $it") },
                    onChange = { println("onChange $it") },
                    onFieldChange = { println("onFieldChange $it") },
                    showUnsupportedFields = true,
                    modifier = Modifier.padding(16.dp),
                )
            }
        }
    }
}
