package telriren

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.datetime.Clock

/**
 * Represents a Telriren Form.
 *
 * @param document Context to create the form.
 * @param mode Mode of form.
 * @param onUpload Upload callback.
 * @param pageId Id for the page to be displayed.
 * @param navigation To enable in-form navigation.
 * @param onBlur Triggers whenever cursor exits the field.
 * @param onFocus Triggers whenever cursor enters into the field.
 * @param onChange Triggers whenever user changes and commits a value.
 * @param onFieldChange Triggers whenever user changes a value.
 * @param showUnsupportedFields Flag to enable rendering of unsupported fields.
 * @param modifier Standard Modifier queue.
 */
@Composable
fun Form(
    document: Document,
    mode: Mode? = Mode.fill,
    onUpload: (suspend (FieldEvent) -> List<String>)? = null,
    pageId: String? = null,
    navigation: Boolean = true,
    onBlur: ((ChangeEventV1) -> Unit)? = null,
    onFocus: ((ChangeEventV1) -> Unit)? = null,
    onChange: ((ChangeEventV1) -> Unit)? = null,
    onFieldChange: ((ChangeEventV1) -> Unit)? = null,
    showUnsupportedFields: Boolean = false,
    modifier: Modifier = Modifier,
    clock: Clock = Clock.System
) {
    // Remembered without keys: a different document passed later is ignored.
    val doc = remember { document.copy() }
    // Only the first file is searched for a mobile view; an empty file list throws here.
    val view = remember(doc) { doc.files[0].views.find { it.type == "mobile" } }
    val pages = remember(doc, view) { view?.pages ?: doc.files.flatMap { it.pages } }
    // Falls back to the first page when pageId is null or unknown; throws if there are no pages.
    val currentPage = remember(pages, pageId) { mutableStateOf(pages.find { it.id == pageId } ?: pages.first()) }
    val file = remember(currentPage.value, doc, view) {
        when {
            // The file owning the mobile view, otherwise the file owning the shown page.
            view != null -> doc.files.first { it.views.contains(view) }
            else -> doc.files.first { it.pages.contains(currentPage.value) }
        }
    }
    val fields = remember(currentPage.value, doc) {
        derivedStateOf {
            val positions = currentPage.value.fieldPositions
            // A field positioned twice still appears once, placed by its first position; fields
            // with no position on the page are left out.
            val ids = positions.map { it.field }
            val filteredFields = doc.fields.filter { ids.contains(it.id) }
            // keep the order in which the page positions the fields
            filteredFields.sortedBy { field -> positions.indexOfFirst { it.field == field.id } }
        }
    }
    // Created once, so callbacks passed in later compositions are not seen.
    val handlers = remember { EventHandlers(onBlur, onFocus, onChange, onFieldChange) }

    LazyColumn(
        modifier = modifier,
        content = {
            if (navigation) {
                item { JoyPageSelector(pages, currentPage.value, PageSelector(currentPage)) }
            }
            items(
                fields.value.size,
                key = { fields.value[it].id },
            ) { index ->
                FormItemContent(
                    items = fields.value,
                    mode = mode ?: Mode.fill,
                    onUpload = onUpload,
                    doc = doc,
                    file = file,
                    showUnsupportedFields = showUnsupportedFields,
                    handlers = handlers,
                    document = document,
                    clock = clock,
                    currentPage = currentPage,
                    onChange = onChange,
                )(this, index)
            }
        },
    )
}
