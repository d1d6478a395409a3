package telriren

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import telriren.fields.DocumentField

/** The field's title, shown above its body. */
@Composable
internal fun JoyTitle(field: DocumentField, modifier: Modifier = Modifier) {
    // The title is shown as stored, with no fallback when it is empty.
    Text(text = field.title, modifier = modifier)
}
