/*
 * Shows an image field's pictures and lets the user upload more. JoyImageField works out read-only
 * from the field's disabled flag or a readonly mode and hands the rest to RawImageField. It turns
 * the links RawImageField reports into Uploaded values sent as one Signal.Change. RawImageField
 * keeps the shown links in local state; on Upload it runs the handler in the composition's
 * coroutine scope, appends what the handler returns and reports the whole list.
 */
package telriren

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import telriren.fields.ImageDocumentField
import telriren.utils.loadImage

/** Image field: its images, and an upload whose links are added to the value as one Change. */
@Composable
internal fun JoyImageField(
    field: ImageDocumentField,
    mode: Mode,
    uploadHandler: (suspend () -> List<String>)?,
    onSignal: (Signal<List<Uploaded>>) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        JoyTitle(field, Modifier.testTag("${field.id}-title"))
        // onInput gets every shown link, not only the new ones, so the Change holds the full list:
        // one existing image plus one upload gives two Uploaded values.
        RawImageField(
            id = field.id,
            title = field.title,
            value = field.value,
            readOnly = field.disabled || mode == Mode.readonly,
            uploadHandler = uploadHandler,
            onDelete = IgnoreStrings,
            onInput = { links -> onSignal(Signal.Change(links.map(::Uploaded))) },
            launcher = {},
        )
    }
}

/**
 * Shows the images of value and, unless read-only or without an uploadHandler, an "Upload" button:
 * the links the handler gives are added to the shown ones, and onInput gets them all.
 */
@Composable
fun RawImageField(
    id: String,
    title: String,
    value: List<Uploaded>?,
    readOnly: Boolean,
    uploadHandler: (suspend () -> List<String>)?,
    onDelete: (List<String>) -> Unit,
    onInput: (List<String>) -> Unit,
    launcher: () -> Unit,
) {
    // Keyed on value, so a new value list replaces the links, while the same list keeps the links
    // added by uploads.
    val links = remember(value) { mutableStateOf(value.orEmpty().map { it.link }) }
    // An upload still running when this composable leaves composition is cancelled with the scope,
    // and onInput is then not called.
    val scope = rememberCoroutineScope()
    Row(modifier = Modifier.testTag("$id-body").horizontalScroll(rememberScrollState())) {
        links.value.forEach { link ->
            val image = remember(link) { loadImage(link) }
            // When loadImage gives null for a link, the link is shown as text instead.
            if (image != null) Image(image, contentDescription = title, modifier = Modifier.size(96.dp))
            else Text(link)
        }
        if (!readOnly && uploadHandler != null) {
            OutlinedButton(onClick = {
                launcher()
                scope.launch {
                    links.value += uploadHandler()
                    onInput(links.value)
                }
            }) { Text("Upload") }
        }
    }
}
